/*
 * Full-screen viewer for saved creations, paging through CreationGridAdapter.imagePaths from
 * MyCreation.selectedPosition. Share writes the current page into the MediaStore as a JPEG and
 * offers a chooser. Delete removes the file and its MediaStore row, reloads the paths, rebuilds
 * the pager and finishes when nothing is left. It sets AdManager.showAdOnResume so that Splash
 * shows the shared interstitial on return.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class View_Image extends Activity implements View.OnClickListener
{
	ImageView shareButton,deleteButton,closeButton;
	TextView headerText;
	ImageView mainImageView;
	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view__image);

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		closeButton =(ImageView)findViewById(R.id.action_close);

		closeButton.setVisibility(View.INVISIBLE);

		pagerAdapter = new ImagePagerAdapter(this);

		viewPager.setAdapter(pagerAdapter);

		// This must follow setAdapter, because the ViewPager ignores a current item while it has
		// no pages.
		viewPager.setCurrentItem(MyCreation.selectedPosition);

		headerText = (TextView)findViewById(R.id.tvHeader);

		headerText.setText("Share Image");

		mainImageView= (ImageView)findViewById(R.id.img_view);
		shareButton = (ImageView)findViewById(R.id.btn_share);
		deleteButton = (ImageView)findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		mainImageView.setImageBitmap(MyCreation.selectedBitmap);

		// Splash.onResume reads this flag and clears it.
		AdManager.showAdOnResume = true;

		if (AdManager.adHelper != null && AdManager.adHelper.interstitialAd.isLoaded()) {
			AdManager.adHelper.showInterstitial();
		}


	}


	@Override
	public void onClick(View v)
	{

		switch(v.getId())
		{



		case R.id.btn_share:


			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/jpeg");

			ContentValues values = new ContentValues();
			values.put(Images.Media.TITLE, "title");
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
			// Each share inserts a new MediaStore entry titled "title", and the chooser sends that
			// copy.
			Uri uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,values);

			try (OutputStream outstream = getContentResolver().openOutputStream(uri)) {
				// Decodes the current page from disk rather than reusing selectedBitmap, then
				// stores the result in selectedBitmap. JPEG quality 100 keeps the most detail.
				MyCreation.selectedBitmap = BitmapFactory.decodeFile(CreationGridAdapter.imagePaths.get(viewPager.getCurrentItem()));
				MyCreation.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
			} catch (Exception e) {
				System.err.println(e.toString());
				Toast.makeText(this, "Image not shared", Toast.LENGTH_SHORT).show();
				// Any failure while opening or writing shows the toast and skips the chooser.
				break;
			}

			share.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(share, "Share Image")); 


			break;

		case R.id.btn_delete:
			int cIndex =viewPager.getCurrentItem();

			final String imgPath = CreationGridAdapter.imagePaths.get(cIndex);

			File imageFile = new File(imgPath);

			// The MediaStore cleanup and the reload run only when the file itself was deleted.
			if (imageFile.delete()) {

				// remove the file's entry from the media store as well
				ContentResolver ctResolver = getContentResolver();

				String imageFilePath;

				try 

				{

					// The canonical path is tried first; if it cannot be resolved, the absolute
					// path is used.
					imageFilePath = imageFile.getCanonicalPath();

				} 

				catch (IOException e) 

				{

					imageFilePath = imageFile.getAbsolutePath();

				}

				Uri imageUri = MediaStore.Files.getContentUri("external");

				int numberStringDeleted = ctResolver.delete(imageUri,MediaStore.MediaColumns.DATA +"=?",new String[] { imageFilePath });

				// If no row matched and the absolute path differs, the row may be stored under
				// that form, so it is tried as well.
				if (numberStringDeleted == 0) 

				{

					String absoluteFilePath = imageFile.getAbsolutePath();

					if (!absoluteFilePath.equals(imageFilePath)) 

					{

						ctResolver.delete(imageUri,MediaStore.MediaColumns.DATA + "=?",new String[] { absoluteFilePath });

					}


				}
			} else {
				Toast.makeText(this, "Image not deleted", Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(this, "Delete Successfully..", Toast.LENGTH_SHORT).show();
			// Rebuilds the path list and gives the pager a new adapter so that no page still shows
			// a removed path.
			CreationGridAdapter.loadImagePaths();
			pagerAdapter = new ImagePagerAdapter(this);
			viewPager.removeAllViews();
			viewPager.setAdapter(pagerAdapter);
			// Example: deleting page 3 shows page 2. Deleting page 0 with images left shows the
			// new page 0. Deleting the only image closes the screen.
			if(cIndex-1>=0)
				viewPager.setCurrentItem(cIndex-1);
			else if(cIndex==0 && CreationGridAdapter.imagePaths.size()>0)
				viewPager.setCurrentItem(cIndex);
			else
			{
				finish();
			}

			break;

		default:
			break;

		}

	}
}
