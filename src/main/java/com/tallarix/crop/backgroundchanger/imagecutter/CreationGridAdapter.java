/*
 * Lists every entry of a folder on external storage that is named after the app's label. Each
 * entry is shown as a 240-pixel square, center-cropped, padded thumbnail. The context, file array
 * and path list are static, so all instances share one list. The constructor must store the
 * context before loadImagePaths runs, because the folder name is read through that context.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public final class CreationGridAdapter extends BaseAdapter {
    public static Context context;
    static File[] files;
    public static ArrayList<String> imagePaths = new ArrayList<>();

    public CreationGridAdapter(Context c) {
        context = c.getApplicationContext();
        loadImagePaths();
    }

    public final int getCount() {
        return imagePaths.size();
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Builds a new image view only when there is none to recycle; a recycled view keeps its
        // size, padding and scale type.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(240, 240));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        // Decodes the whole file on the calling thread each time a cell is bound; a file that
        // cannot be decoded gives a null bitmap and an empty cell.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
        return imageView;
    }

    public static void loadImagePaths() {
        // Cleared first so repeated calls don't duplicate paths. If the folder doesn't exist or
        // can't be listed, the list stays empty.
        imagePaths.clear();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The folder name is the label's string resource when labelRes is set, otherwise
        // nonLocalizedLabel.
        File imagesDir = new File(Environment.getExternalStorageDirectory(), applicationInfo.labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(applicationInfo.labelRes));
        if (imagesDir.isDirectory()) {
            files = imagesDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                imagePaths.add(files[i].getAbsolutePath());
            }
        }
    }
}
