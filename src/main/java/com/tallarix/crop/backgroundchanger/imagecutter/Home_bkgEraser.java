/*
 * Home screen that takes an image from the camera or the gallery, passes it through UCrop, then
 * scales the result and hands it over in static fields. The crop result sets pickedBitmap,
 * pickedUri and cropDone before it starts BkgEraser. Camera and gallery results arrive under their
 * own request codes, and both start a crop whose result comes back under UCrop.REQUEST_CROP. On
 * creation, the screen asks for storage permission and sets up the image loader and shared display
 * options. It also shows a grid of ads built from Splash's lists when a network connection is
 * active. Other buttons open MyCreation and a Play Store developer page.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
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

import org.json.JSONArray;

public class Home_bkgEraser extends Activity implements View.OnClickListener {
	ImageButton btnCamera, btnGallery, btnFree, btnMore;
	public static DisplayImageOptions imageOptions;
	ImageView imgBanner, girlImage, imgClose;
	/**
	 * Request code for the gallery pick; the camera uses 1888, and cropping uses UCrop's own code.
	 */
	int galleryRequestCode = 1;
	ActivityState helper = new ActivityState();
	Uri croppedUri;
	FrameLayout layoutMain;
	CardView adsCard;
	public static Uri pickedUri;
	public static Bitmap pickedBitmap;
	ImageLoader imageLoader;
	TextView tvHeader;
	/**
	 * Set once a crop has been decoded and scaled; Feather_Effect reads it to choose
	 * BkgEraser.workBitmap over the traced outline.
	 */
	public static boolean cropDone = false;
	JSONArray adsJson = null;
	/**
	 * Folder and file name of the pending camera capture, kept across recreation through
	 * onSaveInstanceState.
	 */
	String captureDir, captureName;
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// A screen destroyed while the camera was open gets back the capture's path.
		if (savedInstanceState != null) {
			captureDir = savedInstanceState.getString("captureDir");
			captureName = savedInstanceState.getString("captureName");
		}
		imgBanner = (ImageView) findViewById(R.id.img_1);
		btnCamera = (ImageButton) findViewById(R.id.btn_camera);
		btnGallery = (ImageButton) findViewById(R.id.btn_gallery);
		btnFree = (ImageButton) findViewById(R.id.btn_free);
		btnMore = (ImageButton) findViewById(R.id.btn_more);
		layoutMain = (FrameLayout) findViewById(R.id.layout_main);
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		imgClose = (ImageView) findViewById(R.id.action_close);
		imgClose.setVisibility(View.INVISIBLE);

		btnGallery.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnFree.setOnClickListener(this);
		btnMore.setOnClickListener(this);

		System.out
				.println("ScreenWidth>>>>>>>>>>>>>>>>>>>>>>>>>>" + ScreenUtils.screenWidth);
		// Scales the width by 750/720, so 720 gives 750 and 1080 gives 1125; the height then
		// equals that width because it multiplies and divides by 750.
		ScreenUtils.scaledWidth = ScreenUtils.screenWidth * 750 / 720;
		ScreenUtils.scaledHeight = (750 * ScreenUtils.scaledWidth) / 750;
		System.out.println("ScreenWidth>>>>>>>>>>>>>>>>>>>>>>>>>>----" + ScreenUtils.screenWidth
				+ "----w-" + ScreenUtils.scaledWidth + "_-------------h" + ScreenUtils.scaledHeight);

		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				ScreenUtils.scaledWidth, ScreenUtils.scaledHeight,
				Gravity.CENTER);

		/*-----------------Storage permission----------------------------*/

		int p = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// If the user already refused once, a toast says why before the system dialog is requested
		// again.
		if (p != PackageManager.PERMISSION_GRANTED) {
			if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "Storage access is required.", Toast.LENGTH_SHORT).show();
			}
			android.support.v4.app.ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1);
		}



		/*-----------------------Initiate Image Loader----------------------------*/

		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton; the adapter below calls getInstance and displayImage, which
		// need this init to have run first.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));





		// Shared options: the app icon is shown while loading, for an empty URI and on failure,
		// with memory and disk caching on.
		DisplayImageOptions.Builder imageoptionBuilder = new	DisplayImageOptions.Builder();
		imageoptionBuilder.showImageForEmptyUri(R.drawable.appicon);
		imageoptionBuilder.showImageOnFail(R.drawable.appicon);
		imageoptionBuilder.showImageOnLoading(R.drawable.appicon);
		imageoptionBuilder.cacheInMemory(true);
		imageoptionBuilder.cacheOnDisk(true);
		imageOptions = imageoptionBuilder.build();
		girlImage = (ImageView)findViewById(R.id.girlimage);
		adsCard = (CardView)findViewById(R.id.card_view_adsgrid);

		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// The ads grid appears only with an active connection, since its images load from
		// Splash.imageBaseUrl; offline, the girl image shows instead.
		boolean isConnected = networkInfo != null && networkInfo.isConnected();
		if (isConnected == true)
		{
			adsCard.setVisibility(View.VISIBLE);
			girlImage.setVisibility(View.GONE);
			loadAds();

		} else {

			girlImage.setVisibility(View.VISIBLE);
			adsCard.setVisibility(View.GONE);

		}
		// Shows an interstitial at creation when one has already loaded.
		if (AdManager.adHelper != null && AdManager.adHelper.interstitialAd.isLoaded()) {
			AdManager.adHelper.showInterstitial();
		}

	}

	private void loadAds() {
		try {

			// Three parallel static lists are filled in step, so index i in adAppNames, adNames
			// and adUrls describes the same ad; they are cleared first so each call fills them anew.
			Splash.adAppNames.clear();
			Splash.adNames.clear();
			Splash.adUrls.clear();
			for (int i = 0; i < Splash.adList.size(); i++) {

				Splash.adAppNames.add(Splash.adList.get(i).get("appname"));
				Splash.adNames.add(Splash.adList.get(i).get("name"));

				Splash.adUrls.add(Splash.adList.get(i).get("url"));

			}
			// Three ads per row.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

			RecyclerView rv = (RecyclerView) findViewById(R.id.recyler_grid_ads);
			rv.setHasFixedSize(true);
			rv.setLayoutManager(gridLayoutManager);
			// The item count follows adNames, so every index the grid binds or clicks must also
			// exist in adAppNames and adUrls.
			AdsAdapter ca = new AdsAdapter(this, Splash.adNames);
			rv.setAdapter(ca);
		} catch (Exception e) {
			// Any exception is only printed, and the grid is left without an adapter if it happens
			// before setAdapter.
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if ((requestCode == galleryRequestCode) && (resultCode == RESULT_OK)) {
			if (data != null) {
				Uri uri = data.getData();
				// Crops into one fixed cache file, so each crop overwrites the last; the result is
				// capped at 500x800 and returns under UCrop.REQUEST_CROP.
				UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped")))
						.withAspectRatio(0, 0)
						.withMaxResultSize(500, 800)
						.start(Home_bkgEraser.this);
			}
		}
		if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {

			// The camera wrote to the file passed as EXTRA_OUTPUT, so the same path is rebuilt
			// from captureDir and captureName instead of being read from data.
			Uri imageUri = createCaptureUri();

			Uri outUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
			Log.e("------imageUri----: ",String.valueOf(imageUri));

			UCrop.of(imageUri, outUri)
					.withAspectRatio(0, 0)
					.withMaxResultSize(500, 800)
					.start(Home_bkgEraser.this);

		}


		// Both the gallery path and the camera path end here after cropping.
		if (resultCode == RESULT_OK
                && requestCode == UCrop.REQUEST_CROP) {

            croppedUri = UCrop.getOutput(data);
            try {
                pickedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), croppedUri);
                int width = pickedBitmap.getWidth();
                int height = pickedBitmap.getHeight();
                // Narrow images are widened to the screen width and grown in height in proportion
                if (width < ScreenUtils.screenWidth)
                {
                    // The height is scaled before the width is replaced: 500x800 on a 1080 px
                    // screen becomes 1080x1728, with integer division truncating. Images already
                    // as wide as the screen keep their size.
                    height = height * ScreenUtils.screenWidth / width;
                    width = ScreenUtils.screenWidth;

                }
                pickedBitmap = ScreenUtils.scaleBitmap(pickedBitmap, width, height);


            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
                // When decoding fails, the screen stays here and cropDone keeps its previous
                // value.
                return;
            }


            pickedUri = croppedUri;




			// pickedUri, pickedBitmap and cropDone are all set before BkgEraser starts.
			cropDone = true;

			startActivity(new Intent(this, BkgEraser.class));
		}
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_camera: {


				captureDir = Environment.getExternalStorageDirectory().toString();
				// A millisecond timestamp gives each capture its own file name in the external
				// storage root.
				captureName = System.currentTimeMillis() + ".jpg";

				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
				startActivityForResult(cameraIntent, 1888);

				break;
			}
			case R.id.btn_gallery: {

				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, galleryRequestCode);
				break;
			}
			case R.id.btn_free: {
				startActivity(new Intent(this, MyCreation.class));
				break;
			}
			case R.id.btn_more: {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the developer page for the name held in the string resource.
				intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.developerName)));
				startActivity(intent);
				break;
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without these, a camera result arriving after recreation would have no path to rebuild
		// the capture URI from.
		outState.putString("captureDir", captureDir);
		outState.putString("captureName", captureName);
	}

	private Uri createCaptureUri() {
		return Uri.fromFile(new File(captureDir, captureName));
	}

	public final class AdsAdapter extends RecyclerView.Adapter {

		/**
		 * Holds Splash.adNames by reference, so its size is the current ad count.
		 */
		ArrayList<String> names = new ArrayList<>();
		private Context context;

		public AdsAdapter(Context context, ArrayList<String> category) {
			this.context = context;
			this.names = category;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.gridview_item_ads, null);
			RecyclerView.ViewHolder viewHolder = new AdViewHolder(itemView);
			return viewHolder;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			final AdViewHolder catViewHolder = (AdViewHolder) holder;
			// The label from adAppNames and the image from imageBaseUrl plus adNames share the
			// same position index.
			catViewHolder.tvAppName.setText(Splash.adAppNames.get(position));

			try {
				ImageLoader.getInstance()
						.displayImage(Splash.imageBaseUrl+ Splash.adNames.get(position),
								catViewHolder.imgAd, imageOptions,
								new SimpleImageLoadingListener() {
								});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public final int getItemCount() {
			return (names.size());

		}
	}

	public final class AdViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		ImageView imgAd;
		TextView tvAppName;
		CardView cardAd;

		public AdViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);

			imgAd = (ImageView) view
					.findViewById(R.id.android_gridview_image_ads);
			tvAppName = (TextView) view.findViewById(R.id.appname_gridview_ads);
			cardAd = (CardView) view.findViewById(R.id.card_view_ads_item);

			FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) cardAd
					.getLayoutParams();
			// Sizes derive from the screen width: on a 1080 px screen, the card is 308x322 and the
			// icon is 180x180.
			cardParams.width = (int) (ScreenUtils.screenWidth / 3.5);
			cardParams.height = (int) (ScreenUtils.screenWidth / 3.35);

			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imgAd
					.getLayoutParams();
			imageParams.width = ScreenUtils.screenWidth / 6;
			imageParams.height = ScreenUtils.screenWidth / 6;

		}

		@Override
		public final void onClick(View view) {

			int position = getAdapterPosition();

			// The position maps to the same index in adUrls, as filled in loadAds.
			String link = Splash.adUrls.get(position);
			Uri intentUri = Uri.parse(link);
			Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
			// NO_HISTORY, MULTIPLE_TASK and NEW_DOCUMENT open the link in a separate task, so it
			// is not kept on this app's back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			// If no activity accepts the flagged intent, it is retried as a plain ACTION_VIEW
			// without the extra flags; if none accepts that either, a toast says so.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(link)));
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(Home_bkgEraser.this, "No app can open this link", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}


}
