/*
 * Shows the chosen image over a blurred copy of itself, lets the user place draggable text tags
 * and asset stickers on it, then shares the result or saves it and opens Add_Text with the saved
 * file. onCreate decodes the image named by the "uri" extra, applies its EXIF rotation and wires
 * every button. The sticker button shows a horizontal RecyclerView of categories; tapping a
 * category fills the GridView with that category's asset images, and tapping one of those hands
 * its bitmap to the static stickerView. Share and save both snapshot tRatioRelativeLayout through
 * its drawing cache and draw the stickers on top when there are any. mActiveEditText is the one
 * tag that the tag listeners share, and dispatchTouchEvent hides the keyboard when a touch lands
 * outside the focused field.
 */
package com.tallarix.crop.backgroundchanger.imagecutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.e_2;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.tallarix.crop.backgroundchanger.imagecutter.app.PhotoEditorApplication;
import com.tallarix.crop.backgroundchanger.imagecutter.custom.BitmapDecoder;
import com.tallarix.crop.backgroundchanger.imagecutter.custom.RatioRelativeLayout;
import com.tallarix.crop.backgroundchanger.imagecutter.custom.StickerBtn;
import com.tallarix.crop.backgroundchanger.imagecutter.custom.TouchImageView;
import com.tallarix.crop.backgroundchanger.imagecutter.eclass.AdManager;
import com.tallarix.crop.backgroundchanger.imagecutter.model.StickerItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Add_sticker2 extends Activity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity instance; onCreate replaces it with a new empty list
     * each time the screen is created.
     */
    public static ArrayList<View> textViews;
    /**
     * Static sticker layer shared with the nested adapters; its stickers persist across instances
     * until clearStickers is called, which is why save and close clear it.
     */
    public static StickerBtn stickerView;
    GridView gridView;
    StickerGridAdapter gridViewAdapter;
    private FrameLayout layout;
    private LinearLayout mRootLayout;
    private FrameLayout mainLayout;
    private Uri picUri;
    private int screenWidth;
    private ImageView closeButton;
    private TouchImageView photoView;
    private RatioRelativeLayout tRatioRelativeLayout;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    boolean flag = false;
    int size = 1000;
    /**
     * Target width and height for decoding the picture: the screen width in pixels, or 0 if the
     * width reads negative.
     */
    int pxSize = 0;
    /**
     * Toggle state for the sticker button: true while the category strip is showing.
     */
    private boolean isStickerVisible = false;
    private ImageView blurred_img;
    private Bitmap pic = null;
    private ImageView save;
    PhotoEditorApplication app;
    String[] fontFiles = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf"};
    /**
     * The text tag that most recently received a touch or was created; the tag listeners read and
     * replace it, so it always refers to one tag at a time.
     */
    EditText mActiveEditText;
    TextView tvHeader;
    private ImageView imgTag;
    private ImageView share;
    private ImageView stickerButton;
    /**
     * View Y of the tag when the finger went down; ACTION_MOVE compares the current Y against it
     * to decide whether the tag actually moved.
     */
    float tagDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker2);
        this.mainLayout = (FrameLayout) findViewById(R.id.framecontainer);
        this.closeButton = (ImageView) findViewById(R.id.action_close);
        this.closeButton.setOnClickListener(this);
        this.layout = (FrameLayout) findViewById(R.id.mainFrame);
        stickerView = (StickerBtn) findViewById(R.id.sticker_view);
        // The sticker layer, grid and strip all start hidden; they are shown only by the sticker
        // button and the category taps.
        stickerView.setVisibility(View.GONE);
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.gridView.setVisibility(View.GONE);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setVisibility(View.GONE);
        this.mRootLayout = (LinearLayout) findViewById(R.id.mRootLayout);
        this.photoView = (TouchImageView) findViewById(R.id.imgSize);
        // Limits pinch zoom on the photo to between half and one and a half times its fitted size.
        this.photoView.setMinZoom(0.5f);
        this.photoView.setMaxZoom(1.5f);
        this.tRatioRelativeLayout = (RatioRelativeLayout) findViewById(R.id.frame);
        this.blurred_img = (ImageView) findViewById(R.id.bgImage);
        this.imgTag = (ImageView) findViewById(R.id.imgTag);
        this.tvHeader = (TextView) findViewById(R.id.tvHeader);
        this.tvHeader.setText("Add Sticker");
        textViews = new ArrayList<>();
        // With "realPath" true, the "uri" extra is a plain file path string; otherwise it is read
        // again below as a parcelable Uri, and the string read here is not used.
        boolean isRealPath = getIntent().getBooleanExtra("realPath", false);
        Log.e("is_real_path", String.valueOf(isRealPath));
        String uriString = getIntent().getStringExtra("uri");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.screenWidth = displaymetrics.widthPixels;
        if (this.screenWidth < 0) {
            this.pxSize = 0;
        } else {
            this.pxSize = this.screenWidth;
        }
        if (isRealPath) {
            this.picUri = Uri.fromFile(new File(uriString));
        } else {
            this.picUri = (Uri) getIntent().getParcelableExtra("uri");
        }
        Log.e("is_real_path", "" + this.picUri.getPath());
        Log.e("is_real_path", "" + this.pxSize);
        try {
            // Opens the Uri twice and passes both streams, with pxSize as the target width and
            // height, to the decoder.
            this.pic = BitmapDecoder.decodeSampledBitmap(getContentResolver().openInputStream(this.picUri), getContentResolver().openInputStream(this.picUri), this.pxSize, this.pxSize);
            Log.e("is_real_path", "" + this.pic);
            try {
                // Reads the EXIF orientation through the Uri's path; if that fails, the catch
                // below keeps the decoded bitmap unrotated and it is still shown.
                int orientation = new ExifInterface(this.picUri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                // Only the three rotation tags are handled; any other orientation leaves the
                // matrix as identity, so createBitmap returns an unrotated bitmap of the same
                // size.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90.0f);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180.0f);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270.0f);
                }
                Log.e("this", "inside this");
                this.pic = Bitmap.createBitmap(this.pic, 0, 0, this.pic.getWidth(), this.pic.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("this no no", "inside this");
            }
            this.photoView.setImageBitmap(this.pic);
            // The background is first given the sharp bitmap so that its drawable can be read back
            // just below as the input to the blur.
            this.blurred_img.setImageBitmap(this.pic);
            this.blurred_img.setImageBitmap(fastBlur(((BitmapDrawable) this.blurred_img.getDrawable()).getBitmap()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("this no no no", "inside this");
        }
        final FrameLayout tagFrame = (FrameLayout) findViewById(R.id.tagframe);
        // Each tap on the tag button creates a new editable text tag, makes it the active one,
        // adds it to tagFrame and attaches its focus, touch, drag and editor-action listeners.
        this.imgTag.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public final void onClick(View view) {
                final View tagView = ((LayoutInflater) Add_sticker2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.taglayout, null);
                final EditText tagEditText = (EditText) tagView.findViewById(R.id.edtTag);
                // Clearing the previous tag's focus fires its focus listener, which removes its
                // delete icon and border highlight before the new tag takes over.
                if (Add_sticker2.this.mActiveEditText != null) {
                    Add_sticker2.this.mActiveEditText.clearFocus();
                }
                Add_sticker2.this.mActiveEditText = tagEditText;
                tagView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                Add_sticker2.this.mActiveEditText.requestFocus();
                Add_sticker2.this.mActiveEditText.setBackground(Add_sticker2.this.getResources().getDrawable(R.drawable.edtborder));
                tagFrame.addView(Add_sticker2.this.mActiveEditText);
                // Raised so that the tags draw and receive touches above the photo.
                tagFrame.bringToFront();
                ((InputMethodManager) Add_sticker2.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                Add_sticker2.this.mActiveEditText.setBackground(Add_sticker2.this.getResources().getDrawable(R.drawable.tagborder));
                Add_sticker2.this.mActiveEditText.setCompoundDrawables(null, null, null, null);
                ((FrameLayout) Add_sticker2.this.findViewById(R.id.tagframe)).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.e("1111", "1>" + Add_sticker2.this.mActiveEditText.getText().toString());
                            Add_sticker2.this.mActiveEditText.setBackground(Add_sticker2.this.getResources().getDrawable(R.drawable.tagborder));
                            Add_sticker2.this.mActiveEditText.setCompoundDrawables(null, null, null, null);
                            if (Add_sticker2.this.mActiveEditText.isFocused()) {
                                Rect outRect = new Rect();
                                Add_sticker2.this.mActiveEditText.getGlobalVisibleRect(outRect);
                                // The focused tag loses focus and the keyboard is hidden only when
                                // the press falls outside the tag's on-screen rectangle.
                                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    Log.e("22222222", "222222");
                                    Add_sticker2.this.mActiveEditText.setBackground(Add_sticker2.this.getResources().getDrawable(R.drawable.tagborder));
                                    Add_sticker2.this.mActiveEditText.setCompoundDrawables(null, null, null, null);
                                    Add_sticker2.this.mActiveEditText.clearFocus();
                                    tagEditText.setSelected(false);
                                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }
                        }
                        return false;
                    }
                });
                // Losing focus by any route, including the save button and the editor action,
                // returns the tag to the plain border with no delete icon.
                Add_sticker2.this.mActiveEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            Log.e("focus", "focus loosed");
                            Add_sticker2.this.mActiveEditText.setBackground(Add_sticker2.this.getResources().getDrawable(R.drawable.tagborder));
                            Add_sticker2.this.mActiveEditText.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
                // Any touch on a tag makes it the active one and shows the delete icon as its
                // right compound drawable; returning true consumes every touch, so the EditText's
                // own touch handling does not run for these events.
                tagEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        Add_sticker2.this.mActiveEditText.clearFocus();
                        tagEditText.clearFocus();
                        Add_sticker2.this.mActiveEditText = tagEditText;
                        Add_sticker2.this.mActiveEditText.requestFocus();
                        Log.e(">>>>", Add_sticker2.this.mActiveEditText.getText().toString());
                        Drawable closeIcon = Add_sticker2.this.getResources().getDrawable(R.drawable.ic_delete);
                        closeIcon.setBounds(0, 0, closeIcon.getIntrinsicWidth(), closeIcon.getIntrinsicHeight());
                        Add_sticker2.this.mActiveEditText.setCompoundDrawables(null, null, closeIcon, null);
                        Add_sticker2.this.mActiveEditText.setBackground(Add_sticker2.this.getResources().getDrawable(R.drawable.edtborder));
                        // The delete dialog opens only on finger-up when the raw X is at or right
                        // of getRight minus the icon width; with a right edge of 600 and a 48 px
                        // icon, that is any raw X of 552 or more.
                        if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= ((float) (Add_sticker2.this.mActiveEditText.getRight() - Add_sticker2.this.mActiveEditText.getCompoundDrawables()[2].getBounds().width()))) {
                            AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(Add_sticker2.this, android.R.style.Theme_Material_Light_Dialog_Alert) : new AlertDialog.Builder(Add_sticker2.this);
                            builder.setTitle("Alert!");
                            builder.setMessage("Are You want to Remove the text?");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Confirming removes tagView from tagFrame; Cancel only closes
                                    // the dialog.
                                    tagFrame.removeView(tagView);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            Add_sticker2.hideKeyboard(Add_sticker2.this);
                        }
                        int eid = event.getAction();
                        DisplayMetrics displaymetrics2 = new DisplayMetrics();
                        Add_sticker2.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics2);
                        int h3 = displaymetrics2.heightPixels;
                        int w3 = displaymetrics2.widthPixels;
                        switch (eid) {
                            case MotionEvent.ACTION_DOWN:
                                // On press, records the tag's Y and the distance between the
                                // finger and the tag's top, so that the tag keeps its offset under
                                // the finger while it is dragged.
                                Add_sticker2.this.tagDownY = v.getY();
                                Add_sticker2.this.flag = false;
                                Add_sticker2.this.tagOffsetY = event.getRawY() - v.getY();
                                Add_sticker2.this.tagDragStartTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                Add_sticker2.this.flag = true;
                                // New top equals finger Y minus the saved offset: pressing at raw
                                // Y 500 on a tag at Y 200 gives an offset of 300, so moving to 550
                                // places the tag at 250.
                                float dragSy = event.getRawY() - Add_sticker2.this.tagOffsetY;
                                // flag ends up true only once the tag has moved more than 3 px
                                // from where it was on press.
                                if (Math.abs(Add_sticker2.this.tagDownY - v.getY()) <= 3.0f) {
                                    Add_sticker2.this.flag = false;
                                } else {
                                    Add_sticker2.this.flag = true;
                                }
                                // The move is applied only when the new Y lies strictly between 0
                                // and the frame height minus the tag height; with a frame of 800
                                // and a tag of 100, the valid range is 0 to 700, exclusive.
                                if (!(dragSy <= 0.0f || dragSy >= ((float) (tagFrame.getHeight() - Add_sticker2.this.mActiveEditText.getHeight())))) {
                                    v.setY(dragSy);
                                    break;
                                }
                        }
                        return true;
                    }
                });
                Add_sticker2.this.mActiveEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Any of the listed IME actions, or a hardware Enter key, ends editing;
                        // other actions return false so that the default handling runs.
                        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            Add_sticker2.hideKeyboard(Add_sticker2.this);
                            Add_sticker2.this.mActiveEditText.clearFocus();
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        this.share = (ImageView) findViewById(R.id.imgShare);
        this.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The drawing cache gives a bitmap of the layout's current rendering; when
                // stickers exist, drawStickers takes that bitmap and its result is shared instead.
                Add_sticker2.this.tRatioRelativeLayout.setDrawingCacheEnabled(true);
                Bitmap newBitmap = Add_sticker2.stickerView.getTotalSize() > 0 ? Add_sticker2.stickerView.drawStickers(Add_sticker2.this.tRatioRelativeLayout.getDrawingCache()) : Add_sticker2.this.tRatioRelativeLayout.getDrawingCache();
                Add_sticker2 activity = Add_sticker2.this;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage adds the bitmap to the MediaStore and returns its content URI
                // string, or null if the insert failed, in which case the user gets a toast and
                // nothing is sent.
                String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), newBitmap, "Title", null);
                // Turned off right after the insert, because the capture is no longer needed.
                Add_sticker2.this.tRatioRelativeLayout.setDrawingCacheEnabled(false);
                if (inserted == null) {
                    Toast.makeText(activity, "Image not shared", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri temp = Uri.parse(inserted);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, temp);
                share.setType("image/*");
                // Lets the receiving app read the MediaStore URI that is passed in the intent.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Add_sticker2.this.startActivity(share);
            }
        });
        getResources().getString(R.string.app_name);
        this.save = (ImageView) findViewById(R.id.imgSave);
        this.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clearing focus before the capture triggers the tag focus listener, so the
                // snapshot shows no delete icon or editing border.
                View curractivefocus = Add_sticker2.this.getCurrentFocus();
                if (curractivefocus != null) {
                    curractivefocus.clearFocus();
                }
                // Clears the selected flag on every sticker before they are drawn into the saved
                // image.
                for (int i = 0; i < StickerBtn.stickers.size(); i++) {
                    StickerBtn.stickers.get(i).selected = false;
                }
                Add_sticker2.this.tRatioRelativeLayout.setDrawingCacheEnabled(true);
                Add_sticker2.this.tRatioRelativeLayout.getDrawingCache();
                Bitmap newBitmap = Add_sticker2.stickerView.getTotalSize() > 0 ? Add_sticker2.stickerView.drawStickers(Add_sticker2.this.tRatioRelativeLayout.getDrawingCache()) : Add_sticker2.this.tRatioRelativeLayout.getDrawingCache();
                // Saves the composite to the shared temp file; a null result means the file could
                // not be written, and then only an error is logged.
                String realUri = Add_sticker2.saveTempBitmap(newBitmap);
                if (realUri != null) {
                    Intent addTextIntent = new Intent(Add_sticker2.this, Add_Text.class);
                    try {
                        addTextIntent.putExtra("uri", realUri);
                        // realPath true tells Add_Text that "uri" holds a file path rather than a
                        // parcelable Uri, matching how this activity reads its own extras.
                        addTextIntent.putExtra("realPath", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        addTextIntent.putExtra("uri", realUri);
                        addTextIntent.putExtra("realPath", false);
                    }
                    Add_sticker2.this.startActivity(addTextIntent);
                } else {
                    Log.e("Error", "Error wile fetching image from gallery");
                }
                // Runs whether or not the save worked: the static sticker list is emptied and this
                // screen is closed.
                Add_sticker2.stickerView.clearStickers();
                Add_sticker2.this.finish();
            }
        });
        this.stickerButton = (ImageView) findViewById(R.id.imgSticker);
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A second tap hides both the category strip and the sticker grid and returns.
                if (Add_sticker2.this.isStickerVisible) {
                    Add_sticker2.this.isStickerVisible = false;
                    Add_sticker2.this.gridView.setVisibility(View.GONE);
                    Add_sticker2.this.recyclerView.setVisibility(View.GONE);
                    return;
                }
                Add_sticker2.this.isStickerVisible = true;
                Add_sticker2.this.recyclerView.setVisibility(View.VISIBLE);
                // Builds sixteen category entries, each pairing a thumbnail drawable with a
                // number; a category tap later uses the item's count field as the grid size.
                List<StickerItem> stickerItemList = new ArrayList<>();
                stickerItemList.add(new StickerItem(R.drawable.c1, 101));
                stickerItemList.add(new StickerItem(R.drawable.c2, 101));
                stickerItemList.add(new StickerItem(R.drawable.c3, 51));
                stickerItemList.add(new StickerItem(R.drawable.c4, 51));
                stickerItemList.add(new StickerItem(R.drawable.c5, 51));
                stickerItemList.add(new StickerItem(R.drawable.c6, 51));
                stickerItemList.add(new StickerItem(R.drawable.c7, 51));
                stickerItemList.add(new StickerItem(R.drawable.c8, 51));
                stickerItemList.add(new StickerItem(R.drawable.c9, 51));
                stickerItemList.add(new StickerItem(R.drawable.c10, 51));
                stickerItemList.add(new StickerItem(R.drawable.c11, 51));
                stickerItemList.add(new StickerItem(R.drawable.c12, 51));
                stickerItemList.add(new StickerItem(R.drawable.c13, 51));
                stickerItemList.add(new StickerItem(R.drawable.c14, 51));
                stickerItemList.add(new StickerItem(R.drawable.c15, 51));
                stickerItemList.add(new StickerItem(R.drawable.c16, 51));
                // A new adapter and layout manager are created every time the strip is opened.
                Add_sticker2.this.recyclerViewAdapter = new RecyclerViewAdapter(stickerItemList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(Add_sticker2.this, LinearLayoutManager.HORIZONTAL, false);
                Add_sticker2.this.recyclerView.setLayoutManager(mLayoutManager);
                Add_sticker2.this.recyclerView.setAdapter(Add_sticker2.this.recyclerViewAdapter);
            }
        });
        this.app = new PhotoEditorApplication();
        // nextInt(2) returns 0 or 1, so an interstitial is shown on about half of the openings,
        // and only when the helper exists and its ad has loaded.
        if (new Random().nextInt(2) == 1 && AdManager.adHelper != null && AdManager.adHelper.interstitialAd.isLoaded()) {
            AdManager.adHelper.showInterstitial();
        }
        // Marked as checked on every opening, whether or not an ad was shown.
        AdManager.adChecked = true;
    }

    /**
     * Time the current tag drag began; set on ACTION_DOWN.
     */
    long tagDragStartTime;
    /**
     * Distance from the tag's top to the finger at press time, reused through the drag so the tag
     * does not jump.
     */
    float tagOffsetY;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close menu item empties and hides the sticker layer, just like the close button in
        // onClick.
        if (item.getItemId() == R.id.action_close) {
            stickerView.clearStickers();
            stickerView.setVisibility(View.GONE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Cancelable, so a tap outside or the back key closes the dialog without finishing; only
        // Yes finishes the activity.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(true);
        adb.setMessage("Discard Changes?");
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Add_sticker2.this.finish();
            }
        });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        adb.create().show();
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view.
     */
    private static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    // Stack blur with a fixed radius of 100, used for the background image.
    private static Bitmap fastBlur(Bitmap sentBitmap) {
        // The stack blur runs a horizontal pass into the r, g and b arrays and then a vertical
        // pass back into pix; each pass keeps running sums instead of re-summing the 201-pixel
        // window at every pixel.
        int radius = 100;
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();
        // Requests the same width and height, so this step copies the bitmap without resizing it;
        // the mutable copy below is what gets overwritten.
        Bitmap sentBitmap2 = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
        Bitmap bitmap = sentBitmap2.copy(sentBitmap2.getConfig(), true);
        int w2 = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[(w2 * h)];
        Log.e("pix", w2 + " " + h + " " + pix.length);
        bitmap.getPixels(pix, 0, w2, 0, 0, w2, h);
        // Last valid column and row indices, used to clamp window reads at the image edges.
        int wm2 = w2 - 1;
        int hm = h - 1;
        int wh = w2 * h;
        // Window size is 2 * 100 + 1 = 201 pixels.
        int div = (radius * 2) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w2, h)];
        // Weights rise from 1 at the window edges to radius + 1 = 101 at the center, so they sum
        // to 101 * 101 = 10201, which is divsum.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup table for the weighted sum divided by divsum: the largest sum is 255 * 10201 =
        // 2601255, which is below the table length 256 * 10201, so every index is in range.
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / divsum;
        }
        // Ring buffer holding the RGB of the 201 pixels in the current window.
        int[][] stack = new int[div][3];
        int yw = 0;
        int yi = 0;
        for (int y = 0; y < h; y++) {
            int bsum = 0;
            int gsum = 0;
            int rsum = 0;
            int boutsum = 0;
            int goutsum = 0;
            int routsum = 0;
            int binsum = 0;
            int ginsum = 0;
            int rinsum = 0;
            // Fills the window for the start of the row; column indices are clamped to 0 and wm2,
            // so pixels beyond the left edge repeat column 0.
            for (int i2 = -radius; i2 <= radius; i2++) {
                int p = pix[Math.min(wm2, Math.max(i2, 0)) + yi];
                int[] sir = stack[i2 + radius];
                // Splits the packed pixel into its red, green and blue bytes; alpha is not
                // blurred.
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 65280) >> 8;
                sir[2] = p & 255;
                int rbs = (radius + 1) - Math.abs(i2);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // in-sums cover the pixels right of center and out-sums cover the center and left,
                // so sliding one step can update the weighted sum by adding the in-sum and
                // subtracting the out-sum.
                if (i2 > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            for (int x = 0; x < w2; x++) {
                // Writes the averaged value for this pixel before the window slides to the next
                // one.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                int rsum2 = rsum - routsum;
                int gsum2 = gsum - goutsum;
                int bsum2 = bsum - boutsum;
                // Slot of the pixel leaving the window, which is reused to store the pixel
                // entering it.
                int[] sir2 = stack[((stackpointer - radius) + div) % div];
                int routsum2 = routsum - sir2[0];
                int goutsum2 = goutsum - sir2[1];
                int boutsum2 = boutsum - sir2[2];
                // Incoming column indices are the same for every row, so they are worked out once
                // on the first row and cached; at the right edge they clamp to wm2.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm2);
                }
                int p2 = pix[yw + vmin[x]];
                sir2[0] = (p2 & 16711680) >> 16;
                sir2[1] = (p2 & 65280) >> 8;
                sir2[2] = p2 & 255;
                int rinsum2 = rinsum + sir2[0];
                int ginsum2 = ginsum + sir2[1];
                int binsum2 = binsum + sir2[2];
                rsum = rsum2 + rinsum2;
                gsum = gsum2 + ginsum2;
                bsum = bsum2 + binsum2;
                // Advancing the pointer moves the new center pixel from the in-side to the
                // out-side of the sums.
                stackpointer = (stackpointer + 1) % div;
                int[] sir3 = stack[stackpointer % div];
                routsum = routsum2 + sir3[0];
                goutsum = goutsum2 + sir3[1];
                boutsum = boutsum2 + sir3[2];
                rinsum = rinsum2 - sir3[0];
                ginsum = ginsum2 - sir3[1];
                binsum = binsum2 - sir3[2];
                yi++;
            }
            yw += w2;
        }
        // Vertical pass over the horizontally blurred channels, one column at a time.
        for (int x2 = 0; x2 < w2; x2++) {
            int boutsum3 = 0;
            int binsum3 = 0;
            int goutsum3 = 0;
            int ginsum3 = 0;
            int routsum3 = 0;
            int rinsum3 = 0;
            int gsum3 = 0;
            int rsum3 = 0;
            int bsum3 = 0;
            // Starts the read offset 100 rows above the top; max(0, yp) repeats row 0 for rows
            // above the image.
            int yp = -radius * w2;
            for (int i3 = -radius; i3 <= radius; i3++) {
                int yi2 = Math.max(0, yp) + x2;
                int[] sir4 = stack[i3 + radius];
                sir4[0] = r[yi2];
                sir4[1] = g[yi2];
                sir4[2] = b[yi2];
                int rbs2 = (radius + 1) - Math.abs(i3);
                rsum3 += r[yi2] * rbs2;
                gsum3 += g[yi2] * rbs2;
                bsum3 += b[yi2] * rbs2;
                if (i3 > 0) {
                    rinsum3 += sir4[0];
                    ginsum3 += sir4[1];
                    binsum3 += sir4[2];
                } else {
                    routsum3 += sir4[0];
                    goutsum3 += sir4[1];
                    boutsum3 += sir4[2];
                }
                // yp stops advancing once i3 reaches hm, so for a short image the window keeps
                // reading the last row instead of going past the end.
                if (i3 < hm) {
                    yp += w2;
                }
            }
            int stackpointer2 = radius;
            int yi3 = x2;
            for (int y2 = 0; y2 < h; y2++) {
                // Keeps the original alpha byte and replaces only the RGB with the averaged
                // values.
                int alpha = (pix[yi3] & -16777216) | (dv[rsum3] << 16) | (dv[gsum3] << 8) | dv[bsum3];
                pix[yi3] = alpha;
                int rsum4 = rsum3 - routsum3;
                int gsum4 = gsum3 - goutsum3;
                int bsum4 = bsum3 - boutsum3;
                int[] sir5 = stack[((stackpointer2 - radius) + div) % div];
                int routsum4 = routsum3 - sir5[0];
                int goutsum4 = goutsum3 - sir5[1];
                int boutsum4 = boutsum3 - sir5[2];
                // vmin is reused here to hold row offsets already multiplied by w2, computed on
                // the first column; its length is max(w2, h), so both passes fit.
                if (x2 == 0) {
                    vmin[y2] = Math.min(y2 + radius + 1, hm) * w2;
                }
                int p3 = x2 + vmin[y2];
                sir5[0] = r[p3];
                sir5[1] = g[p3];
                sir5[2] = b[p3];
                int rinsum4 = rinsum3 + sir5[0];
                int ginsum4 = ginsum3 + sir5[1];
                int binsum4 = binsum3 + sir5[2];
                int rsum5 = rsum4 + rinsum4;
                int gsum5 = gsum4 + ginsum4;
                int bsum5 = bsum4 + binsum4;
                stackpointer2 = (stackpointer2 + 1) % div;
                int[] sir6 = stack[stackpointer2];
                int routsum5 = routsum4 + sir6[0];
                int goutsum5 = goutsum4 + sir6[1];
                int boutsum5 = boutsum4 + sir6[2];
                int rinsum5 = rinsum4 - sir6[0];
                int ginsum5 = ginsum4 - sir6[1];
                int binsum5 = binsum4 - sir6[2];
                yi3 += w2;
                rsum3 = rsum5;
                gsum3 = gsum5;
                bsum3 = bsum5;
                routsum3 = routsum5;
                goutsum3 = goutsum5;
                boutsum3 = boutsum5;
                rinsum3 = rinsum5;
                ginsum3 = ginsum5;
                binsum3 = binsum5;
            }
        }
        Log.e("pix", w2 + " " + h + " " + pix.length);
        bitmap.setPixels(pix, 0, w2, 0, 0, w2, h);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // The close button empties and hides the sticker layer; the image and the text tags stay.
        if (v == this.closeButton) {
            stickerView.clearStickers();
            stickerView.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focusView = getCurrentFocus();
        // On move or finger-up while an EditText has focus, the raw touch is converted into the
        // field's parent coordinates before the bounds test.
        if (focusView != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && focusView instanceof EditText) {
            int[] location = new int[2];
            focusView.getLocationOnScreen(location);
            // Screen X plus the left edge minus the on-screen X: with a left of 20, an on-screen X
            // of 50 and a raw X of 80, x2 is 50, which is inside when the right edge is beyond 50.
            float x2 = ev.getRawX() + ((float) focusView.getLeft()) - ((float) location[0]);
            float y = ev.getRawY() + ((float) focusView.getTop()) - ((float) location[1]);
            if (x2 < ((float) focusView.getLeft()) || x2 > ((float) focusView.getRight()) || y < ((float) focusView.getTop()) || y > ((float) focusView.getBottom())) {
                hideKeyboard(this);
            }
        }
        // A press outside the focused field's visible rectangle clears its focus and hides the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView2 = getCurrentFocus();
            if (focusView2 instanceof EditText) {
                Rect outRect = new Rect();
                focusView2.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    focusView2.clearFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    Log.e("cccccccccccccccc", "xxxxxxxxxxx");
                }
            }
        }
        // Always passes the event on, so child views still receive every touch after these checks.
        return super.dispatchTouchEvent(ev);
    }

    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        AssetManager mngr = context.getAssets();
        // try-with-resources closes the asset stream; the result is null when the asset cannot be
        // opened, because the IOException is swallowed, or when it cannot be decoded.
        try (InputStream in = mngr.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    public static String saveTempBitmap(Bitmap bitmap) {
        // Every save writes the same file, temp/IMG_temp.png under external storage, so each call
        // overwrites the last image.
        File file = new File(Environment.getExternalStorageDirectory() + "/temp");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file.getAbsolutePath() + "/IMG_temp.png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Returns the absolute path and also stores it as a Uri in AdManager; both close and open
        // failures return null instead.
        String imageUri = file2.getAbsolutePath();
        AdManager.savedImageUri = Uri.parse(imageUri);
        return imageUri;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Grid of one sticker category's asset images, where category names the asset folder and count
     * sets how many cells are shown.
     */
    final class StickerGridAdapter extends BaseAdapter {
        int position;
        Context context;
        LayoutInflater inflater;
        int count;
        int category;

        StickerGridAdapter(Context context, int count, int category) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.count = count;
            this.category = category;
        }

        @Override
        public final int getCount() {
            return this.count;
        }

        @Override
        public final Object getItem(int position) {
            return Integer.valueOf(this.count);
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        /**
         * Caches the cell's image view in the view tag so that recycled cells skip findViewById.
         */
        private final class GridViewHolder {
            ImageView imgSticker;

            private GridViewHolder() {
            }
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.sticker_category_item_view, parent, false);
                holder = new GridViewHolder();
                holder.imgSticker = (ImageView) convertView.findViewById(R.id.imgSticker);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            RequestManager req = e_2.a(Add_sticker2.this);
            // Cell position p loads asset "<category>/<p>.png", so category 3, cell 0 loads
            // "3/0.png"; numbering starts at 0.
            String path = "file:///android_asset/" + this.category + "/" + position + ".png";
            req.from(String.class).load(path).into(holder.imgSticker);
            Log.e("path", "file:///android_asset/" + this.category + "/" + ++this.position + ".png");
            // Tapping a cell hides the grid, shows the sticker layer and passes the same asset,
            // decoded by loadAssetBitmap, to setWaterMark.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Add_sticker2.this.gridView.setVisibility(View.GONE);
                    StickerGridAdapter.this.position = position;
                    Add_sticker2.stickerView.setVisibility(View.VISIBLE);
                    Log.e(">>>>>>>>>>>>>>>------Jane ", "Doe");
                    Add_sticker2.stickerView.setWaterMark(Add_sticker2.loadAssetBitmap(Add_sticker2.this, StickerGridAdapter.this.category + "/" + position + ".png"));
                }
            });
            return convertView;
        }
    }

    /**
     * Horizontal strip of category thumbnails; tapping one fills the grid with that category's
     * stickers.
     */
    public final class RecyclerViewAdapter extends RecyclerView.Adapter {
        List<StickerItem> list;

        public RecyclerViewAdapter(List<StickerItem> list) {
            this.list = list;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            StickerItem mainObject = this.list.get(position);
            RequestManager req = e_2.a(Add_sticker2.this);
            Integer num = mainObject.imageRes;
            // The thumbnail resource is loaded with an app-version signature, so the cached images
            // are keyed to the installed app version.
            req.from(Integer.class).signature(ApplicationVersionSignature.obtain(Add_sticker2.this)).load(num).into(listViewHolder.imgSticker);
            listViewHolder.imgSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Add_sticker2.this.gridView.setVisibility(View.VISIBLE);
                    // Category folder number is position + 1, so the first thumbnail opens asset
                    // folder "1"; the item's count gives the number of grid cells.
                    Add_sticker2.this.gridViewAdapter = Add_sticker2.this.new StickerGridAdapter(Add_sticker2.this, RecyclerViewAdapter.this.list.get(position).count, position + 1);
                    Add_sticker2.this.gridView.setAdapter(Add_sticker2.this.gridViewAdapter);
                    Log.e("position", "" + position);
                }
            });
        }

        @Override
        public final int getItemCount() {
            return this.list.size();
        }

        public final class ListViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgSticker;

            public ListViewHolder(View view) {
                super(view);
                this.imgSticker = (ImageView) view.findViewById(R.id.imgSticker);
            }
        }
    }
}
