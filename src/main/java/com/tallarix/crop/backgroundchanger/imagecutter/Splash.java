/*
 * Launch screen that loads settings and ads, then sends the user to one of two editors. onCreate
 * sets up the shared image loader options, stores the screen size in ScreenUtils, schedules a
 * repeating 21:00 broadcast to AlarmReceiver and shows an interstitial. When online it also
 * fetches an ad catalogue with Volley. It filters that catalogue into static lists, and
 * populateAds turns them into a three-column grid and a top banner. Grid cells and the banner open
 * the ad's url when tapped. Other screens can close this one by posting message 111 to the static
 * handler.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tallarix.crop.backgroundchanger.imagecutter.app.PhotoEditorApplication;
import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdHelper;
import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;
import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdScreen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity implements View.OnClickListener {

	Intent clickIntent;
	AdHelper adManager = new AdHelper();
	ImageLoader imageLoader;
	/**
	 * Built once in onCreate and read by GridAdAdapter. It shows the app icon for empty, failing
	 * and loading images and caches in memory and on disk.
	 */
	public static DisplayImageOptions imageOptions;
	
	/**
	 * Static so other screens can post to it; each onCreate replaces it with a handler bound to
	 * the newest instance.
	 */
	public static Handler handler;
	
	CardView adCardView;
	ImageView girlImage;
	// for get ads
	public static ArrayList<HashMap<String, String>> adList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds ads with icon type 1 and uid 1, 2 or 3; after shuffling they are put back at the front
	 * of adList.
	 */
	public static ArrayList<HashMap<String, String>> featuredAds = new ArrayList<HashMap<String, String>>();
	/**
	 * Each ad icon URL is this prefix followed by the ad's "name" value.
	 */
	public static String imageBaseUrl = "http://ads.example/promo/image/"; 
	public static String productsUrl ="http://ads.example/promo/get_all_products.php";
	JSONArray products = null;
	/**
	 * Holds ads whose icon type is not 1. It is filled on each successful response but populateAds
	 * does not read it.
	 */
	public static ArrayList<HashMap<String, String>> otherAds = new ArrayList<HashMap<String, String>>();
	/**
	 * adNames, adAppNames and adUrls are parallel lists rebuilt from adList in populateAds. Index
	 * i in each describes the same ad, and both the grid binding and the click handling depend on
	 * that.
	 */
	public static ArrayList<String> adNames = new ArrayList<String>();
	public static ArrayList<String> adAppNames = new ArrayList<String>();
	public static ArrayList<String> adUrls = new ArrayList<String>();
	/**
	 * Grows on every featured ad of every response and is not reset here.
	 */
	int featuredCount = 0;
	
	public static Button touchBlurButton,squareBlurButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Message 111 closes this screen
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 111) {
					Splash.this.finish();
				}
				// Returning false lets the Handler run its own handleMessage as well.
				return false;
			}
		});

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		 DisplayImageOptions.Builder localBuilder = new  DisplayImageOptions.Builder();
		localBuilder.showImageForEmptyUri(R.drawable.appicon);
	    localBuilder.showImageOnFail(R.drawable.appicon);
	    localBuilder.showImageOnLoading(R.drawable.appicon);
	    localBuilder.cacheInMemory(true);
	    localBuilder.cacheOnDisk(true);
		imageOptions = localBuilder.build();
		
		squareBlurButton = (Button)findViewById(R.id.btn_squareBlur);
		touchBlurButton = (Button)findViewById(R.id.btn_touchBlur);
		girlImage = (ImageView)findViewById(R.id.girlimage);
		adCardView = (CardView)findViewById(R.id.card_view_adsgrid);

		// screenWidth must be set before populateAds or any GridAdViewHolder runs, because they
		// size views by dividing it.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		ScreenUtils.screenHeight = displaymetrics.heightPixels;
		ScreenUtils.screenWidth = displaymetrics.widthPixels;

		// Repeats the lookups above; the listeners go on these references.
		squareBlurButton= (Button)findViewById(R.id.btn_squareBlur); 
		touchBlurButton = (Button)findViewById(R.id.btn_touchBlur);
		
		squareBlurButton.setOnClickListener(Splash.this);
		touchBlurButton.setOnClickListener(Splash.this);
		
		// Logic for set notification at a fixed time every day.
		// First check that the day that you stored before differs from the current day or not
		int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Only the day of the month is compared. A stored 14 with today 15 saves 15, but a launch
		// on the same date one month later matches and saves nothing.
		if(PhotoEditorApplication.getSavedDay() != dayOfMonth)
		{
			// update the stored day
			PhotoEditorApplication.saveDay(dayOfMonth);
			new StringBuilder(">>>>>....get date of saved in shared preferences =").append(PhotoEditorApplication.getSavedDay());
		}
			
		//set a new alarm
		// create a calendar object with the current time.
		Calendar calendar = Calendar.getInstance();
		//set to a time to start the alarm
		calendar.set(Calendar.HOUR_OF_DAY, 21);
		// Example: launched at 22:30, 21:00:00 today is already past, so the check below moves the
		// first trigger to 21:00 tomorrow. Launched at 08:00, it fires at 21:00 today.
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// after 21:00 the first reminder is tomorrow's
		if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1);
	
		Intent notificationIntent = new Intent(Splash.this,AlarmReceiver.class);
	    // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every launch, so
	    // setRepeating replaces the earlier alarm instead of adding another.
	    PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    //set this broadcast to run at the same time everyday
	    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
		// end notification logic
		
		
//------------------------------------------Interstitial Ad-----------------------------------		
		if (AdManager.adHelper != null && AdManager.adHelper.interstitialAd.isLoaded()) {
			// Reuses the interstitial held by AdManager.adHelper only when it has finished
			// loading; otherwise a new one is requested here.
			AdManager.adHelper.showInterstitial();
		} else {
			// we must create a new Interstitial
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(
					R.string.inter_ad));

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

			// Start loading the ad in the background.
			interstitial.loadAd(adRequestBuilder.build());

			// The listener shows the ad as soon as it loads, so it appears over whatever is on
			// screen when the request completes. A load failure is only passed on to the
			// superclass.
			interstitial
					.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							interstitial.show();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
						}

						@Override
						public void c() {
							super.c();
						}
					});
		}
		
		//------------------------------------Request for All Ads------------------
		
		
		if (isNetworkAvailable()) {
			// The ad card is shown before the request returns; the error listener switches back to
			// the picture.
			adCardView.setVisibility(View.VISIBLE);
			
			girlImage.setVisibility(View.GONE);
			
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The outer catch covers a body that is not JSON and the inner one covers
					// missing fields. In both cases populateAds still runs afterwards with
					// whatever the static lists hold.
					try {
						JSONObject jObj = new JSONObject(response);
						
						try { 
							// The lists are cleared only when success is 1, so any other value
							// leaves the ads from an earlier response in place.
							if (jObj.getInt("success") == 1) {

								// products found
								// Getting Array of Products
								products = jObj.getJSONArray("products");
								featuredAds.clear();
								adList.clear();
								otherAds.clear();
								// looping through All Products
								for (int i = 0; i < products.length(); i++) {
									JSONObject c = products.getJSONObject(i);

									// Skips ads whose url contains this app's package name and ads
									// whose app is installed. The package is taken from the url by
									// dropping everything up to the first "id=" and then
									// everything from the first "&". Example:
									// "details?id=com.sample.app&hl=en" gives "com.sample.app".
									if (!(c.getString("url").contains(getPackageName())) 
											&& (!isPackageInstalled(c.getString("url").replaceFirst(".*?id=", "").split("&")[0]))) {

										// Storing each json item in variable
										String id = c.getString("uid");
										String name = c.getString("name");
										String url = c.getString("url");
										String appName = c.getString("appname");
										String type = c.getString("icon");

										// creating new HashMap
										HashMap<String, String> map = new HashMap<String, String>();

										// adding each child node to HashMap key => value
										map.put("uid", id);
										map.put("name", name);
										map.put("url", url);
										map.put("appname", appName);
										map.put("icontype", type);

										// Icon type 1 goes to the grid lists, and uids 1 to 3
										// among those become featured.
										if (Integer.parseInt(type) == 1) {
											
											if (Integer.parseInt(id) == 1 || Integer.parseInt(id) == 2 || Integer.parseInt(id) == 3 ) {
												featuredCount++;
												featuredAds.add(map);
											} else {
												// adding HashList to ArrayList
												adList.add(map);
											}
										} else {
											// adding HashList to ArrayList
											otherAds.add(map);
										}
									}
								}
								// Each featured ad is inserted at index 0 in turn, so they lead
								// the list in reverse order. Example: featured [A, B, C] with
								// shuffled [X, Y] gives [C, B, A, X, Y].
								Collections.shuffle(adList);
								Collections.shuffle(otherAds);
								for (int i = 0; i < featuredAds.size(); i++) {
									adList.add(0, featuredAds.get(i));
								}
								
							}else {
								// no products found
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}

					// Volley delivers this callback on the main thread, so populateAds can touch
					// views directly.
					populateAds();
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// a failed request shows the picture instead of the empty ad card
					girlImage.setVisibility(View.VISIBLE);
					adCardView.setVisibility(View.GONE);
				}
			};

			// The constructor without a method argument makes a GET request.
			StringRequest jsonReq = new StringRequest(productsUrl, listener, errorListener);

			// add the request object to the queue to be executed
			Volley.newRequestQueue(Splash.this).add(jsonReq);
			
		} else {
			// Offline: nothing is requested and the picture replaces the ad card.
			girlImage.setVisibility(View.VISIBLE);
			adCardView.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Rebuilds the parallel name, app name and url lists from adList, attaches a new grid adapter
	 * and fills the top banner from adList index 1. Any exception is printed and leaves the screen
	 * as far as it got.
	 */
	final void populateAds() {
		adAppNames.clear();
		adNames.clear();
		adUrls.clear();
		
		try {

			for (int i = 0; i < adList.size(); i++) {
				adAppNames.add(adList.get(i).get("appname"));
				adNames.add(adList.get(i).get("name"));
				adUrls.add(adList.get(i).get("url"));
			}

			// Three columns.
			GridLayoutManager lLayout = new GridLayoutManager(
					Splash.this, 3);

			RecyclerView rView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
			rView.setHasFixedSize(true);
			rView.setLayoutManager(lLayout);

			// The adapter's count comes from adNames, while its binding reads the static lists.
			rView.setAdapter(new GridAdAdapter(Splash.this, adNames));
			
			// Code for Top Ads
			try {
				final ImageView appIcon = (ImageView) findViewById(R.id.topadicon);
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lineartopAd);
				linearLayout.setVisibility(View.VISIBLE);
				TextView appName = (TextView) findViewById(R.id.topadname);
				appName.setVisibility(View.VISIBLE);
				appName.setSelected(true);
				TextView instal = (TextView) findViewById(R.id.topadsinstall);
				instal.setVisibility(View.VISIBLE);
				setAlphaAnimation(instal);
				
				LinearLayout.LayoutParams imParams = (LinearLayout.LayoutParams) appIcon
						.getLayoutParams();
				// Sizes scale with the screen width. At 1080 px wide the icon is 216 x 216, the
				// install label 270 x 135 and the name 540 wide.
				imParams.width = ScreenUtils.screenWidth / 5;
				imParams.height = ScreenUtils.screenWidth / 5;
				
				LinearLayout.LayoutParams inParams = (LinearLayout.LayoutParams) instal.getLayoutParams();
				inParams.width = ScreenUtils.screenWidth / 4;
				inParams.height = ScreenUtils.screenWidth / 8;
				
				LinearLayout.LayoutParams apParams = (LinearLayout.LayoutParams) appName
						.getLayoutParams();
				apParams.width = ScreenUtils.screenWidth / 2;
				
				// Index 1 is the second entry. With the ordering from the response above and three
				// featured ads, that is B.
				String url = adList.get(1).get(
						"name");
				try {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(Splash.imageBaseUrl + url, appIcon, imageOptions,
							new SimpleImageLoadingListener() {
								
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				appName.setText(adList.get(1).get("appname"));

				// adList is read at click time, so a later response changes which ad this opens.
				linearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String playstoreUrl = adList.get(1).get(
								"url");
						Uri uri = Uri
								.parse(playstoreUrl);
						Intent goToMarket = new Intent(
								Intent.ACTION_VIEW, uri);
						// If no activity accepts these flags, it retries with a plain VIEW intent
						// and shows a toast only when that also fails.
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(playstoreUrl)));
							} catch (ActivityNotFoundException e2) {
								Toast.makeText(Splash.this, "No app can open this link", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//-------------------Interstitial ads---------------------------------
	@Override
	protected void onResume() {
		super.onResume();

		// Consumes the one-shot flag set by View_Image. The flag is cleared even when no
		// interstitial is loaded, so that return passes without an ad.
		if (AdManager.showAdOnResume) {
			AdManager.showAdOnResume = false;
			if (AdManager.adHelper != null && AdManager.adHelper.interstitialAd.isLoaded()) {
				// Show the ad if it has loaded
				AdManager.adHelper.showInterstitial();
			}
		}


	}

	public void setAlphaAnimation(View view) {

		// Pulses the view between 60% and full opacity. Each 300 ms leg reverses, so a full cycle
		// takes 600 ms and repeats forever.
		AlphaAnimation anim = new AlphaAnimation(0.6f, 1.0f);
		anim.setDuration(300); 
		anim.setRepeatCount(AlphaAnimation.INFINITE);
		anim.setRepeatMode(AlphaAnimation.REVERSE);
		view.startAnimation(anim);
	}

	/**
	 * Sizes its card and icon from ScreenUtils.screenWidth when constructed, and opens the ad's
	 * url when tapped.
	 */
	public final class GridAdViewHolder extends RecyclerView.ViewHolder implements
	View.OnClickListener {
		TextView appNameText;
		ImageView adImage;
		CardView adCard;

		public GridAdViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			adImage = (ImageView) itemView
					.findViewById(R.id.android_gridview_image_ads);
			appNameText = (TextView) itemView
					.findViewById(R.id.appname_gridview_ads);
			adCard = (CardView) itemView.findViewById(R.id.card_view_ads_item);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) adCard
					.getLayoutParams();
			// At 1080 px wide the card is 308 x 322 (1080/3.5 and 1080/3.35, truncated) and the
			// icon below is 180 x 180.
			param.width = (int) ((ScreenUtils.screenWidth) / 3.5);
			param.height = (int) ((ScreenUtils.screenWidth) / 3.35);
			LinearLayout.LayoutParams imParams = (LinearLayout.LayoutParams) adImage
					.getLayoutParams();
			imParams.width = ScreenUtils.screenWidth / 6;
			imParams.height = ScreenUtils.screenWidth / 6;
		}

		@Override
		public void onClick(View v) {
			// The adapter position indexes adUrls, which populateAds keeps in the same order as
			// the grid.
			int adsPosition = getAdapterPosition();

			String playstoreUrl = adUrls.get(adsPosition);
			Uri uri = Uri.parse(playstoreUrl);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(playstoreUrl)));
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(Splash.this, "No app can open this link", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	
	final public class GridAdAdapter extends RecyclerView.Adapter<GridAdViewHolder> {
		ArrayList<String> items = new ArrayList<String>();

		private Context context;

		public GridAdAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public GridAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflate the Layout
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Inflated without a parent, so the root's XML layout params are not applied; the
			// holder resizes the inner card instead.
			View layoutView = inflater.inflate(R.layout.gridview_item_ads, null);

			GridAdViewHolder holder = new GridAdViewHolder(layoutView);

			return holder;
		}

		@Override
		public void onBindViewHolder(final GridAdViewHolder holder, int position) {
			// Set the title of the card
			holder.appNameText.setText(adAppNames.get(position));
			try {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(
						Splash.imageBaseUrl 
						+ adNames.get(position),
						holder.adImage, Splash.imageOptions,
						new SimpleImageLoadingListener() {

							
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			// Return the size of arraylist
			return items.size();
		}
	}

	/**
	 * Returns true when the PackageManager knows the package name; NameNotFoundException means it
	 * is not installed.
	 */
	final boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {

		// Online, back opens AdScreen and leaves this activity in place. Offline, it asks before
		// exiting.
		if (isNetworkAvailable()) {
			startActivity(new Intent(this, AdScreen.class));
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setCancelable(true);
			dialogBuilder.setMessage("Do you wan to Exit?");
			dialogBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					Splash.this.finish();
					// Killing the process after finish ends the whole app, including any other
					// activities.
					android.os.Process.killProcess(android.os.Process
							.myPid());
				}
			});
			dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dialogBuilder.create().show();
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conMgr.getActiveNetworkInfo();
		// No active network counts as offline.
		boolean connected = (networkinfo != null && networkinfo.isConnected());
		return connected;
	}
	
	@Override
	public void onClick(View v) {
		// Each button opens its editor and keeps this screen underneath.
		switch (v.getId()) {
		case R.id.btn_touchBlur:
			clickIntent = new Intent(Splash.this, Home_bkgEraser.class);			
			startActivity(clickIntent);
			break;
		case R.id.btn_squareBlur:
			clickIntent = new Intent(Splash.this, Home_cutPaste.class);			
			startActivity(clickIntent);
			break;
		default:
			break;
		}

	}
	
}
