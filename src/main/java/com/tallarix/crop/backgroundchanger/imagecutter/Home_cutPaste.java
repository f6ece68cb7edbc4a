/*
 * Start screen that takes a picture from the gallery or the camera, runs it through UCrop, scales
 * the crop and passes it to Cutpaste_main through static fields of Home_bkgEraser. onClick starts
 * the gallery pick (request 1) or the camera capture (request 1888). onActivityResult turns either
 * result into a UCrop request and, when the crop comes back, loads and scales the bitmap. The
 * camera keeps its target file in storageDir and fileName, which survive recreation through the
 * saved state. While a network is up, onCreate also copies Splash's ad list into three parallel
 * lists, which the nested adapter and holder show and open.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Home_cutPaste extends Activity  
implements View.OnClickListener{
	
	/**
	 * Image options shared with the ad grid adapter. They are built in onCreate before the adapter
	 * is set, show the app icon while loading, for empty uris and on failure, and cache in memory
	 * and on disk.
	 */
	public static DisplayImageOptions displayOptions;
	ImageButton cameraButton,galleryButton,freeButton,moreButton;
	/**
	 * Folder and name of the camera's output file. They are set on each camera click and read back
	 * by getCaptureUri when the capture returns.
	 */
	String fileName,storageDir;
	/**
	 * Request code of the gallery pick. The camera uses 1888 and the crop uses UCrop.REQUEST_CROP,
	 * and onActivityResult tells the results apart by these codes.
	 */
	int galleryRequest = 1;
	TextView headerText;
	FrameLayout mainLayout;
	ImageView  girlImage,closeButton,previewImage;
	ImageLoader imageLoader;
	/**
	 * Uri of the last cropped image, later handed on as Home_bkgEraser.pickedUri.
	 */
	Uri outputUri;
	ActivityState settings = new ActivityState();
	CardView  adsCard;
	/**
	 * Shows one ad per entry. The count comes from the list passed in (Splash.adNames, from
	 * onCreate), while each cell reads Splash.adAppNames and Splash.adNames at the same index, so
	 * the Splash lists must stay the same length.
	 */
	public final class AdGridAdapter extends RecyclerView.Adapter {
		
		private Context context;
		ArrayList<String> imageNames = new ArrayList<String>();

		public AdGridAdapter(Context context, ArrayList<String> imageNames) {
			this.context = context;
			this.imageNames = imageNames;
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Inflated without a parent; the holder constructor then sets the card and image sizes
			// itself.
			View v = (View) LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.gridview_item_ads, null);

			AdGridViewHolder viewHolder = new AdGridViewHolder(v);
			
			return viewHolder;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
			AdGridViewHolder viewHolder = (AdGridViewHolder) holder;
			viewHolder.appNameView.setText(Splash.adAppNames.get(i));
			try {
				// The image address is Splash.imageBaseUrl followed by the ad's name. Load
				// failures show the app icon through displayOptions, and any other exception is
				// only printed, so one bad entry does not stop the grid.
				ImageLoader.getInstance().displayImage(Splash.imageBaseUrl+ Splash.adNames.get(i), viewHolder.adImage, 
						displayOptions,new SimpleImageLoadingListener() {
					});
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
			}
		@Override
		public final int getItemCount() {
			return this.imageNames.size();
		}

	}
	
	/**
	 * Holds one ad cell, sizes it from the screen width and opens the ad's url when the cell is
	 * tapped.
	 */
	public final class AdGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		ImageView adImage;
		CardView adCard;
		TextView appNameView;
		
		public AdGridViewHolder(View v) {
			super(v);
			
			v.setOnClickListener(this);
			
			adImage = (ImageView) v.findViewById(R.id.android_gridview_image_ads);
			appNameView = (TextView) v.findViewById(R.id.appname_gridview_ads);
			adCard = (CardView) v.findViewById(R.id.card_view_ads_item); 
			// Sizes follow the screen width: on a 1080-pixel screen the card is 308 by 322 and the
			// icon 180 by 180. The casts need the card to sit inside a FrameLayout and the icon
			// inside a LinearLayout in gridview_item_ads.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adCard.getLayoutParams();
			layoutParams.width=(int) (ScreenUtils.screenWidth/3.5);
			layoutParams.height=(int) (ScreenUtils.screenWidth/3.35);
			
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) adImage.getLayoutParams();
			layoutParams2.width= (int)(ScreenUtils.screenWidth/6);
			layoutParams2.height= (int)(ScreenUtils.screenWidth/6);
		}
		
		@Override
		public final void onClick(View v) {
			
			// The tapped position indexes Splash.adUrls, which onCreate fills in step with the
			// names.
			int i = getAdapterPosition();
			
			String packageOrurl = Splash.adUrls.get(i);
			
            Uri uri = Uri.parse(packageOrurl);
            
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            
            // The ad opens in its own task and is not kept in history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The fallback sends the same uri again without the flags; if no app takes it
                // either, a toast says so.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageOrurl)));
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(Home_cutPaste.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                
            }
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_splesh_screen);
		// A screen destroyed while the camera was open gets back the capture's path.
		if (savedInstanceState != null) {
			storageDir = savedInstanceState.getString("storageDir");
			fileName = savedInstanceState.getString("fileName");
		}
		headerText = (TextView) findViewById(R.id.tvHeader);
		closeButton = (ImageView) findViewById(R.id.action_close);
		closeButton.setVisibility(View.INVISIBLE);
		previewImage = (ImageView) findViewById(R.id.img_1);
		cameraButton = (ImageButton) findViewById(R.id.btn_camera);
		galleryButton = (ImageButton) findViewById(R.id.btn_gallery);
		freeButton = (ImageButton) findViewById(R.id.btn_free);
		moreButton  = (ImageButton) findViewById(R.id.btn_more);
		mainLayout = (FrameLayout) findViewById(R.id.layout_main);
		galleryButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		freeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		// Storage write permission (which gives read access too, and which the later saves need) is
		// only requested here, again after a refusal, and the result is not awaited, so the
		// gallery and camera paths can run before it is granted.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(this,
						"Storage access is required.",
						Toast.LENGTH_SHORT).show();
			}
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					101);
		}
		// The shared loader gets default settings here, before the ad grid below asks it for
		// images.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(configuration);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.appicon); // resource or drawable
		builder.showImageOnFail(R.drawable.appicon); // resource or drawable
		builder.showImageOnLoading(R.drawable.appicon); // resource or drawable
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		displayOptions = builder.build();
		girlImage = (ImageView) findViewById(R.id.girlimage);
		adsCard = (CardView) findViewById(R.id.card_view_adsgrid);
		
		// The ad grid appears only while a network is connected; otherwise the still image
		// girlimage takes its place.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected() ;
		
		if(isConnected){
			adsCard.setVisibility(View.VISIBLE);
			girlImage.setVisibility(View.GONE);
		
			try {
				
				// The ad lists are cleared first, so each new onCreate fills them anew.
				Splash.adAppNames.clear();
				Splash.adNames.clear();
				Splash.adUrls.clear();
				// Each map in Splash.adList adds one entry to each of the three lists at the same
				// index, taken from its appname, name and url keys.
				for(int i=0 ; i<Splash.adList.size(); i++){
			    	
			    	Splash.adAppNames.add(Splash.adList.get(i).get("appname"));
			    	Splash.adNames.add(Splash.adList.get(i).get("name"));
			    	Splash.adUrls.add(Splash.adList.get(i).get("url"));
			    
			    }
				
				// Three ads per row.
				GridLayoutManager lLayout = new GridLayoutManager(this, 3);
				RecyclerView canglistview = (RecyclerView) findViewById(R.id.recyler_grid_ads);
				canglistview.setHasFixedSize(true);
				
				canglistview.setLayoutManager(lLayout);
				AdGridAdapter canglistAdapter = new AdGridAdapter(Home_cutPaste.this, Splash.adNames);
				canglistview.setAdapter(canglistAdapter);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}

			}else{
				
				girlImage.setVisibility(View.VISIBLE);
				adsCard.setVisibility(View.GONE);
				
			}
		
		// An interstitial is shown only when the ad helper exists and its ad has finished loading.
		if (AdManager.adHelper != null && AdManager.adHelper.interstitialAd.isLoaded()) {
			AdManager.adHelper.showInterstitial();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each of the three blocks checks its own request code, so one result runs at most one of
		// them. Gallery and camera results both go to UCrop with the same cache file as target,
		// which each new crop overwrites, and a result of at most 500 by 800.
		if (requestCode == this.galleryRequest) {
			if (resultCode == RESULT_OK
					&& data != null) {
				UCrop.of(data.getData(),
						Uri.fromFile(new File(Home_cutPaste.this.getCacheDir(), "cropped")))
						.withAspectRatio(0, 0)
						.withMaxResultSize(500, 800)
						.start(Home_cutPaste.this);
			}
		}
		
		// -1 is RESULT_OK. The photo is read from the file named by storageDir and fileName, which
		// were set when the camera started or restored from the saved state.
		if (requestCode == 1888 && resultCode == -1) {
			Uri imageUri = getCaptureUri();
			Uri destinationUri = Uri.fromFile(new File(Home_cutPaste.this.getCacheDir(), "cropped"));
			Log.e("------imageUri----: ", String.valueOf(imageUri));
			UCrop.of(imageUri, destinationUri)
					.withAspectRatio(0, 0)
					.withMaxResultSize(500, 800)
					.start(Home_cutPaste.this);
		}
		
		// The crop result is decoded into Home_bkgEraser.pickedBitmap and widened to at least the
		// screen width before Cutpaste_main starts.
		if ((resultCode == RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {

			// keep the uri of the cropped image
			outputUri = UCrop.getOutput(data);
			try {
				
				Home_bkgEraser.pickedBitmap= MediaStore.Images.Media.getBitmap(getContentResolver(),
						outputUri);
				
				int width = Home_bkgEraser.pickedBitmap.getWidth();
				int height = Home_bkgEraser.pickedBitmap.getHeight();
				
				// A narrow image is stretched to screen width and its height grows in proportion;
				// for example, 400 by 600 on a 1080 screen becomes 1080 by 1620.
				if(width < ScreenUtils.screenWidth){
					
					int dif = ScreenUtils.screenWidth - width;
					
					width = ScreenUtils.screenWidth;
					// width minus dif equals the original width again, so this keeps the aspect
					// ratio; the int division drops any remainder.
					height = height * width / (width - dif);
				}
				
				Home_bkgEraser.pickedBitmap=  ScreenUtils.scaleBitmap(Home_bkgEraser.pickedBitmap, width, height);
				
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
				// On a read failure the screen stays here and Cutpaste_main is not started.
				return;
			}
			
			// These statics hand the picture to Cutpaste_main and are set before it starts;
			// cropDone begins as false for each new picture.
			Home_bkgEraser.pickedUri = outputUri;
			Home_bkgEraser.cropDone=false;
			
			Intent intent=new Intent(this, Cutpaste_main.class);
			startActivity(intent);
			
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btn_gallery:
				// Picks an image from the media store; the result comes back to onActivityResult
				// under galleryRequest.
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				this.startActivityForResult(galleryIntent, galleryRequest);
				break;
			case R.id.btn_camera:
				// The capture goes to the root of external storage under a millisecond timestamp
				// name, so each capture gets a new file.
				storageDir = Environment
						.getExternalStorageDirectory().toString();
				fileName = System.currentTimeMillis() + ".jpg";
				Intent intentForCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentForCamera.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureUri());
				this.startActivityForResult(intentForCamera, 1888);
				break;
			
			case R.id.btn_free:
				// btn_free opens the screen of saved images.
				startActivity(new Intent(Home_cutPaste.this, MyCreation.class));
				break;
			
		case R.id.btn_more:
				
			Intent more = new Intent(Intent.ACTION_VIEW);
			
			// Opens the store's developer page for the name in R.string.developerName.
			more.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.developerName)));
			
			startActivity(more);
			
			break;
		
			default:
				break;

		}
	}
	
	/**
	 * Keeps the camera file's path, so a screen recreated while the camera is open can still find
	 * the photo.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("storageDir", storageDir);
		outState.putString("fileName", fileName);
	}

	/**
	 * Builds a file uri from storageDir and fileName. Both must first be set by a camera click or
	 * restored from the saved state.
	 */
	private Uri getCaptureUri() {
		return Uri.fromFile(new File(storageDir, fileName));
	}
	
	
}
