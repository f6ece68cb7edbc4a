/*
 * Shows the saved images in two grids: a GridView backed by CreationGridAdapter and a three-column
 * RecyclerView backed by the nested CreationAdapter. Both read their paths from the static list
 * CreationGridAdapter.imagePaths. Tapping an item in either grid decodes that file and stores its
 * position, path and bitmap in the static selected fields before View_Image starts. onResume
 * empties the path list and builds both adapters again, so the grids are rebuilt each time the
 * screen comes back.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;

public class MyCreation extends AppCompatActivity {
	
	/**
	 * These statics hand the tapped image to View_Image; they are set just before it starts, from
	 * whichever grid was tapped.
	 */
	public static Bitmap selectedBitmap;
	public static int selectedPosition;
	public static String selectedPath;
	GridView gridView;
	
	RecyclerView recyclerView;

	/**
	 * Count and contents are read from CreationGridAdapter.imagePaths at each call, not from a
	 * copy.
	 */
	public final class CreationAdapter extends RecyclerView.Adapter {
			
			
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycreation_recyclerview, viewGroup, false);
			return new CreationViewHolder(view);
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			
			CreationViewHolder holder = (CreationViewHolder)viewHolder;
			
			// Cells are square and a third of the screen width, e.g. 360 by 360 on a 1080-pixel
			// screen, with 5 pixels of padding on each side.
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.screenWidth/3, ScreenUtils.screenWidth/3);
			
			// The whole file is decoded on every bind. decodeFile returns null for a file it
			// cannot read, which leaves the cell empty.
			Bitmap myBitmap = BitmapFactory.decodeFile(CreationGridAdapter.imagePaths.get(position));
			
			holder.thumbnail.setImageBitmap(myBitmap);
			holder.thumbnail.setLayoutParams(params);
			holder.thumbnail.setPadding(5, 5, 5, 5);
			holder.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// position is the index captured when this cell was bound.
					selectedPosition = position;
					selectedPath = CreationGridAdapter.imagePaths.get(position);
					Log.e(">>><<<<<<<<Path : ", "" + selectedPath);
					Bitmap bm = BitmapFactory.decodeFile(CreationGridAdapter.imagePaths.get(position));
					selectedBitmap = bm;
					Intent pick = new Intent(MyCreation.this, View_Image.class);
					startActivity(pick);
				}
			});			
		}
		
		@Override
		public final int getItemCount() {
			return CreationGridAdapter.imagePaths.size();
		}
		
		public final class CreationViewHolder extends RecyclerView.ViewHolder {
			
			public ImageView thumbnail;
			
			public CreationViewHolder(View itemView) {
				super(itemView);
				thumbnail = (ImageView) itemView.findViewById(R.id.img_mycreation);
				
			}
		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		setTitle("My Creation");
		gridView = (GridView) findViewById(R.id.gridview);
		
		gridView.setAdapter(new CreationGridAdapter(MyCreation.this));
		
		
		recyclerView =(RecyclerView) findViewById(R.id.myCreation_recycler_view);
		// Same hand-off as the recycler cells: position, path and decoded bitmap go into the
		// statics before View_Image starts.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				selectedPath = CreationGridAdapter.imagePaths.get(position);
				Log.e(">>><<<<<<<<Path : ", "" + selectedPath);
				Bitmap bm = BitmapFactory.decodeFile(CreationGridAdapter.imagePaths.get(position));
				selectedBitmap = bm;
				Intent pick = new Intent(MyCreation.this, View_Image.class);
				startActivity(pick);
			}
		});
		
		
		CreationAdapter adapter =new CreationAdapter();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		
		// An interstitial is shown only when the ad helper exists and its ad has finished loading.
		if (AdManager.adHelper != null && AdManager.adHelper.interstitialAd.isLoaded()) {
			AdManager.adHelper.showInterstitial();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		// The shared list is emptied before a new CreationGridAdapter is built, and both grids
		// then read their counts and paths from that list. onResume follows onCreate, so on first
		// start the adapters are built a second time here.
		CreationGridAdapter.imagePaths.clear();
		gridView.setAdapter(new CreationGridAdapter(MyCreation.this));
		
		CreationAdapter adapter =new CreationAdapter();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
	}
}
