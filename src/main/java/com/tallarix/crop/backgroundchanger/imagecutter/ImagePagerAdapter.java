/*
 * Feeds a ViewPager one page per path in the static list CreationGridAdapter.imagePaths, so the
 * page count and contents follow that list. instantiateItem inflates the swipe layout, decodes the
 * file at that index into its image and returns the page view itself as the key, which
 * isViewFromObject and destroyItem depend on.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final  class ImagePagerAdapter extends PagerAdapter{
	private LayoutInflater inflater;
	private Context context;
	 public ImagePagerAdapter(Context context){
		 this.context=context;
	 }

	@Override
	public final int getCount() {
		// Read on every call, so reloading imagePaths changes the count; the pager only picks that
		// up when it gets a new adapter, as View_Image does after a delete.
		return CreationGridAdapter.imagePaths.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		  inflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		  View itemView = inflater.inflate(R.layout.swipe, container,
		    false);

		  // Locate the ImageView in the swipe layout
		  ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		  TextView text = (TextView)itemView.findViewById(R.id.textView);
		  // Capture position and set to the ImageView
		  imageView.setImageBitmap(BitmapFactory.decodeFile(CreationGridAdapter.imagePaths.get(position)));
		  // The label is zero-based, so the first page reads "Image :0".
		  text.setText("Image :"+position);
		  // Add the page to the ViewPager
		  container.addView(itemView);

		  return itemView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of the swipe layout to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}

	@Override
	public final void finishUpdate(View view) {
		view.refreshDrawableState();
	}
}
