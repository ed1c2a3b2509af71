/*
 * Runs a single-photo frame editor: the user picks a frame from a strip of thumbnails, loads one
 * photo from the camera or the gallery into a zoomable view behind the frame, and can add drawable
 * stickers, a rendered text bitmap and one of 21 filter effects. The loaded photo is kept in
 * bm_bitmap. Effects write to bm_bitmap_from and only change what the view shows, so cancel can
 * put the original back. Save and share both draw the rl_main view into a JPEG under
 * Pictures/PhotoFrames and record its file Uri in contentUri, which share then hands to a chooser.
 * str_btn_type records which yes/cancel mode is open, while the permission flags and int_camera
 * decide what a permission grant starts next.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bradania.diwaliframesdual.moreapps.MoreApps;
import com.bradania.diwaliframesdual.utility.TouchImageView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PreSingleEditorActivity extends AppCompatActivity implements OnClickListener
{
	/**
	 * Package id that the rate button appends to the store details link.
	 */
	private String APP_NAME="com.bradania.diwaliframesdual";

	/**
	 * Sub-folder of the public Pictures directory. The camera output on API 19 and below goes
	 * here, and so does every saved or shared snapshot.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "PhotoFrames";
	/**
	 * Busy dialog shared by the load, save, share and effect tasks. It is built once near the end
	 * of onCreate, and every task shows and dismisses this same instance.
	 */
	private Dialog progress_dialog;
	private TouchImageView photo_img_one;
	/**
	 * File Uri of the last snapshot written by saveBitmap, or null after a failed write. The
	 * shares task turns it into a FileProvider Uri, and the saves task picks its toast by whether
	 * it is null.
	 */
	private Uri contentUri;
	private Toast t = null;
	private LinearLayout image_row,ll_frames,ll_effects;
	private Button btn_text,btn_emoticons,btn_camera, btn_frame, btn_save, btn_imgDel, btn_effect, btn_yes, btn_cancel,btn_rate,btn_more,btn_share;
	private TouchImageView img_control_text;
	private RelativeLayout left_layout,frame_photo;
	/**
	 * bm_bitmap is the loaded photo before any effect and is the input of every effect.
	 * bm_bitmap_from holds an effect's output only from doInBackground until onPostExecute shows
	 * it.
	 */
	private Bitmap bm_bitmap = null,bm_bitmap_from=null;
	/**
	 * Strip that SetStickerButton fills with sticker thumbnails; frames() and most toolbar buttons
	 * hide it.
	 */
	private LinearLayout rl_stickers;
	/**
	 * height and width are the screen size in pixels from onCreate. get_bitmap makes the text
	 * bitmap this size, and the frame strip scrolls around width / 2. int_camera is 1 when a
	 * storage grant should go on to the camera and 0 when it should open the gallery.
	 */
	private int  height = 0,width=0,int_camera=0;
	private int screenheight;
	/**
	 * Mode whose yes and cancel buttons are showing: "text" or "effect" as set in onClick, and
	 * empty again once a yes or cancel handler has run.
	 */
	private String str_btn_type = "";
	private HorizontalScrollView frame_sv;
	/**
	 * Last text confirmed in the text dialog. When it is not null, the next dialog opens with this
	 * text and the saved style.
	 */
	private String text;
	Toolbar toolbar;
	private Button btn_ef_1,btn_ef_2,btn_ef_3,btn_ef_4,btn_ef_5,btn_ef_6,btn_ef_7,btn_ef_8,btn_ef_9,btn_ef_10,btn_ef_11,btn_ef_12,btn_ef_13,btn_ef_14,btn_ef_15,btn_ef_16,btn_ef_17,btn_ef_18,btn_ef_19,btn_ef_20,btn_ef_21;
	private Drawable selected_d;
	private InterstitialAd interstitial;
	/**
	 * Text style kept between dialogs. int_blod, int_italic and int_underline are 0/1 toggles, and
	 * int_color stays black until the colour picker's OK changes it.
	 */
	private int int_blod=0,int_italic=0,int_underline=0,int_color=Color.BLACK;
	/**
	 * Font last chosen in the text dialog; null means the default family is used with the chosen
	 * style.
	 */
	private Typeface s_typeface=null;
	/**
	 * Set to "1" for a gallery pick and to "2" for a camera capture just before the picker starts.
	 * DownloadAsync reads it to choose how to decode the Uri it is given.
	 */
	private String str_image_type="";
	private static final int ACTION_REQUEST_GALLERY = 99;
	private static final int MEDIA_TYPE_IMAGE = 1;
	private AdView adView;
	/**
	 * Output file Uri handed to the camera on API 19 and below; onActivityResult loads the photo
	 * from it.
	 */
	private Uri mImageCaptureUri;
	private static final int PICK_FROM_CAMERA = 100;
	/**
	 * Cached permission state that the picker dialog checks. onCreate sets it from the system, and
	 * onRequestPermissionsResult updates it.
	 */
	private boolean camera_permission=false,storage_permission=false;
	/**
	 * Absolute path of the temp file the camera writes to above API 19. LoadCameraImage reads the
	 * photo back from this path.
	 */
	private String mCurrentPhotoPath;
	StickerView stickerView;
	/**
	 * Stickers added minus stickers deleted. When it falls below 1 the sticker view is locked; for
	 * example, two additions followed by two deletions bring it to 0 and lock the view.
	 */
	int stickerClicks = 0;
	/**
	 * Number of sticker drawables listed, looked up by the resource names e1 to e60.
	 */
	int int_image_count=60;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editorlayout);
		
		try
		{
			// Lifts the StrictMode thread-policy checks on the UI thread. saveBitmap writes the
			// snapshot file there, and LoadCameraImage reads the photo there.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle("Single Editor");
			
			DisplayMetrics disp = getResources().getDisplayMetrics();
			// screenheight comes from the default display, while height and width come from the
			// resources' display metrics.
			screenheight = getWindowManager().getDefaultDisplay().getHeight();
			height = disp.heightPixels;
			width = disp.widthPixels;

			// The order matters. init and effects bind the buttons, and the sticker, effect and
			// frame containers must all be found before frames() hides two of them and fills the
			// frame strip. setFrame also needs frame_photo, which init finds.
			init();
			effects();
			rl_stickers = findViewById(R.id.rl_stickers);
			left_layout = findViewById(R.id.left_layout);
			stickerView = findViewById(R.id.sticker_view);
			stickerView.setLocked(false);
			StickerComponent();
			frames();
			adZ();
			setFrame();

			// The busy dialog gets no title and the dialog_background drawable. It must exist
			// before any task can show it.
			progress_dialog = new Dialog(this);
			progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress_dialog.setContentView(R.layout.progress_dialog);
			progress_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

			// below code is for run time permission
			if ((ContextCompat.checkSelfPermission(PreSingleEditorActivity.this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(PreSingleEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
			{
				// onCreate always requests both permissions under code 2, so its grants only set the
				// flags and open no picker; the granted one is asked again without a prompt. Code 2
				// must match onRequestPermissionsResult.
				camera_permission = false;
				storage_permission = false;

				ActivityCompat.requestPermissions(PreSingleEditorActivity.this, new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

			} else if((ContextCompat.checkSelfPermission(PreSingleEditorActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
			{
				// Only the camera is missing here. The storage flag follows the current system
				// state, and both permissions are still requested under code 2.
				camera_permission = false;
				storage_permission = true;
				ActivityCompat.requestPermissions(PreSingleEditorActivity.this, new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

			}else if ((ContextCompat.checkSelfPermission(PreSingleEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
			{
				storage_permission = false;
				camera_permission = true;
				ActivityCompat.requestPermissions(PreSingleEditorActivity.this, new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

			}else {
				camera_permission = true;
				storage_permission = true;
			}
		}
		catch (Exception e)
		{
			// A failure anywhere in setup is only printed, so the activity stays open with
			// whatever was set up before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Gives the sticker view three corner controls and a listener that locks the view once no
	 * stickers are left. With constraints turned off, stickers are not held to the view's bounds.
	 */
	private void StickerComponent(){

		BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
		deleteIcon.setIconEvent(new DeleteIconEvent());

		// Delete sits at the left-top, zoom at the right-bottom and flip at the right-top.
		BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
		zoomIcon.setIconEvent(new ZoomIconEvent());

		BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
		flipIcon.setIconEvent(new FlipHorizontallyEvent());

		stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
			@Override
			public void onStickerAdded(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerClicked(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerDeleted(@NonNull Sticker sticker) {

				// Balances the increment in SetStickerButton's click handler, and locks the view
				// when the count reaches zero or drops below it.
				stickerClicks--;
				if (stickerClicks < 1) {
					stickerView.setLocked(true);
				}
			}

			@Override
			public void onStickerDragFinished(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerZoomFinished(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerFlipped(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerDoubleTapped(@NonNull Sticker sticker) {

			}

			@Override
			public void onStickerTouchedDown(@NonNull Sticker sticker) {

			}
		});


		// The icons are installed after the listener, and the view is left unlocked and
		// unconstrained for the user's first sticker.
		stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
		stickerView.setLocked(false);
		stickerView.setConstrained(false);
	}

	/**
	 * Opens the sticker strip and rebuilds its thumbnails each time.
	 */
	private void EmojiSection() {
		rl_stickers.setVisibility(View.VISIBLE);
		SetStickerButton();
	}

	/**
	 * Fills rl_stickers with one thumbnail per drawable from e1 to e60. The new thread only posts
	 * to a Handler created on the calling UI thread, so all inflating and adding of views runs on
	 * the UI thread.
	 */
	private void SetStickerButton() {
		final Handler handler = new Handler();

		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {

							if (rl_stickers != null) {
								// Removing the old rows first keeps a repeated opening from
								// listing each sticker twice.
								rl_stickers.removeAllViews();
							}

							for (int int_next = 1; int_next <= int_image_count; int_next++) {
								image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view_g, null);
								((ImageView) image_row.findViewById(R.id.image_gallery)).setImageResource(getResources().getIdentifier("e" + int_next, "drawable", getPackageName()));
								// Row ids run from int_next + 1, which gives 2 to 61 for the 60
								// stickers.
								image_row.setId(int_next + 1);

								// The final copy of the loop counter lets each click handler look
								// up its own drawable, e.g. row 7 adds e7.
								final int index = int_next;
								image_row.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										final int resID = getResources().getIdentifier("e" + index, "drawable", getPackageName());
										Drawable drawable = getResources().getDrawable(resID);
										// Unlocking before the sticker is added lets it be moved
										// straight away. The counter then rises so that later
										// deletions can lock the view again.
										stickerView.setLocked(false);
										stickerView.addSticker(new DrawableSticker(drawable));
										stickerClicks++;
									}
								});

								rl_stickers.addView(image_row);
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		Thread th = new Thread(r);
		th.start();
	}

	/**
	 * Handles three request codes: 0 comes from the camera button, 1 asks for storage from either
	 * picker button, and 2 asks for both permissions at start-up.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 0)
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				camera_permission = true;
				// A camera grant starts capture straight away, since code 0 is only requested from
				// the camera path.
				captureImage();
			}
		} else if (requestCode == 1)
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				storage_permission = true;
				// int_camera tells which picker button asked for storage. A value of 0 opens the
				// gallery, and 1 starts the camera and resets the flag to 0.
				if(int_camera==0){
					pickFromGallery();
				}else if(int_camera==1){
					int_camera=0;
					captureImage();
				}
			}
		}else if(requestCode == 2)
		{
			if (grantResults.length > 0)
			{
				// Index 0 is the camera result and index 1 the storage result, in the same order
				// as the array requested in onCreate. Any other index is passed over.
				for (int i = 0; i <= grantResults.length; i++)
				{
					if (i == 0)
					{
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
						{
							camera_permission = true;
						} else
						{
							camera_permission = false;
						}
					} else if (i == 1)
					{
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
						{
							storage_permission = true;
						} else
						{
							storage_permission = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the banner, then creates and loads the interstitial that load_ads shows before effects
	 * and before sharing.
	 */
	private void adZ()
	{
		adView = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		interstitial = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));

		requestNewInterstitial();
		// A new interstitial is requested whenever one is closed, so load_ads has one loading for
		// the next time.
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				requestNewInterstitial();
			}
		});
	}

	/**
	 * Binds the editor views and routes every toolbar button to this activity's onClick. The text
	 * overlay and the photo both start disabled and unclickable until text is shown or a photo
	 * loads. bm_bitmap is still null at this point, so the photo view starts empty.
	 */
	private void init()
	{
		ll_frames = findViewById(R.id.frame_layout);
		frame_sv = findViewById(R.id.scv_frame);
		frame_photo = findViewById(R.id.photo_frame);
		img_control_text = findViewById(R.id.image_text);
		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);
		photo_img_one = findViewById(R.id.image_photo);
		// FIT_XY applies until a photo loads. At that point the loaders switch the view to MATRIX
		// so it can be zoomed and panned.
		photo_img_one.setScaleType(ScaleType.FIT_XY);
		photo_img_one.setClickable(false);
		photo_img_one.setEnabled(false);
		photo_img_one.setImageBitmap(bm_bitmap);
		
		btn_camera = findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		
		btn_save = findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		btn_text = findViewById(R.id.btn_text);
		btn_text.setOnClickListener(this);
		
		btn_effect = findViewById(R.id.btn_effects);
		btn_effect.setOnClickListener(this);
		
		btn_frame = findViewById(R.id.btn_frame);
		btn_frame.setOnClickListener(this);

		btn_yes = findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(this);

		btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		btn_share = findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		btn_emoticons = findViewById(R.id.btn_emoticons);
		btn_emoticons.setOnClickListener(this);

		btn_imgDel = findViewById(R.id.btn_ImageDel);
		btn_imgDel.setOnClickListener(this);
		
		btn_rate = findViewById(R.id.btn_rate);
		btn_rate.setOnClickListener(this);
		
		btn_more = findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
	}

	/**
	 * Binds the 21 effect buttons to onClick. Their preview images are set only when show_effects
	 * runs and are cleared again by effectsHide.
	 */
	private void effects()
	{
		ll_effects = findViewById(R.id.effects_list);

		btn_ef_1 = findViewById(R.id.effect_1);
		btn_ef_1.setOnClickListener(this);
		btn_ef_2 = findViewById(R.id.effect_2);
		btn_ef_2.setOnClickListener(this);
		btn_ef_3 = findViewById(R.id.effect_3);
		btn_ef_3.setOnClickListener(this);
		btn_ef_4 = findViewById(R.id.effect_4);
		btn_ef_4.setOnClickListener(this);
		btn_ef_5 = findViewById(R.id.effect_5);
		btn_ef_5.setOnClickListener(this);
		btn_ef_6 = findViewById(R.id.effect_6);
		btn_ef_6.setOnClickListener(this);
		btn_ef_7 = findViewById(R.id.effect_7);
		btn_ef_7.setOnClickListener(this);
		btn_ef_8 = findViewById(R.id.effect_8);
		btn_ef_8.setOnClickListener(this);
		btn_ef_9 = findViewById(R.id.effect_9);
		btn_ef_9.setOnClickListener(this);
		btn_ef_10 = findViewById(R.id.effect_10);
		btn_ef_10.setOnClickListener(this);
		btn_ef_11 = findViewById(R.id.effect_11);
		btn_ef_11.setOnClickListener(this);
		btn_ef_12 = findViewById(R.id.effect_12);
		btn_ef_12.setOnClickListener(this);
		btn_ef_13 = findViewById(R.id.effect_13);
		btn_ef_13.setOnClickListener(this);
		btn_ef_14 = findViewById(R.id.effect_14);
		btn_ef_14.setOnClickListener(this);
		btn_ef_15 = findViewById(R.id.effect_15);
		btn_ef_15.setOnClickListener(this);
		btn_ef_16 = findViewById(R.id.effect_16);
		btn_ef_16.setOnClickListener(this);
		btn_ef_17 = findViewById(R.id.effect_17);
		btn_ef_17.setOnClickListener(this);
		btn_ef_18 = findViewById(R.id.effect_18);
		btn_ef_18.setOnClickListener(this);
		btn_ef_19 = findViewById(R.id.effect_19);
		btn_ef_19.setOnClickListener(this);
		btn_ef_20 = findViewById(R.id.effect_20);
		btn_ef_20.setOnClickListener(this);
		btn_ef_21 = findViewById(R.id.effect_21);
		btn_ef_21.setOnClickListener(this);
	}
	
	/**
	 * Shows frame number Utility.int_single_num from the ps_ drawables as the background of the
	 * photo area. For frame 3 it loads ps_3 and passes 2 to frameSetting.
	 */
	private void setFrame()
	{	
		int identifier = getResources().getIdentifier("ps_" + Utility.int_single_num, "drawable", getPackageName());
		frame_photo.setBackgroundResource(identifier);
		frameSetting(Utility.int_single_num - 1);
	}
	
	private void frameSetting(int int_next)
	{	
	}

	/**
	 * Opens the camera-or-gallery chooser. Each button either starts its picker at once when the
	 * cached flags allow it, or asks for the missing permission and leaves
	 * onRequestPermissionsResult to start the picker. The dialog is dismissed either way.
	 */
	private void pick_image(Context ctx)
	{
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.camera_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ImageView img_cam = dialog.findViewById(R.id.dialog_img_camera);
		ImageView img_gallery = dialog.findViewById(R.id.dialog_img_gallery);

		img_cam.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The camera path needs both flags. The camera permission is asked for first, and
				// storage is asked for only once the camera flag is set.
				if ((camera_permission) && (storage_permission))
				{
					sendGoogleAnalytic("Camera Image for frame : 1");
					captureImage();
				} else if (!camera_permission)
				{
					if ((ContextCompat.checkSelfPermission(PreSingleEditorActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
					{
						// Requesting under code 0 makes a grant start captureImage at once.
						ActivityCompat.requestPermissions(PreSingleEditorActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
					}
				} else if (!storage_permission)
				{
					// Setting int_camera to 1 makes a storage grant under code 1 go on to
					// captureImage instead of the gallery.
					int_camera=1;
					if ((ContextCompat.checkSelfPermission(PreSingleEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
					{
						ActivityCompat.requestPermissions(PreSingleEditorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
				dialog.dismiss();
			}
		});

		img_gallery.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (storage_permission)
				{
					sendGoogleAnalytic("Gallery Image for frame : 1");
					pickFromGallery();
				} else
				{
					// Resetting int_camera makes a storage grant open the gallery even if an
					// earlier camera attempt had set it to 1.
					int_camera=0;
					if ((ContextCompat.checkSelfPermission(PreSingleEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
					{
						ActivityCompat.requestPermissions(PreSingleEditorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
				dialog.dismiss();
			}
		});

		dialog.setOnKeyListener(new Dialog.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
			{
				// The back key closes the whole editor, not just the dialog. Every key press shows
				// the wait toast and is consumed by returning true.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					finish();
					dialog.dismiss();
				}
				Toast.makeText(PreSingleEditorActivity.this, "Please wait", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		dialog.show();
	}

	// galllery image
	private void pickFromGallery() {
		// Marks the request as a gallery pick, so DownloadAsync decodes the returned Uri through
		// the content resolver.
		str_image_type="1";
		Intent initialIntent = new Intent(Intent.ACTION_GET_CONTENT);
		initialIntent.setType("image/*");
		startActivityForResult(Intent.createChooser(initialIntent, "Choose a Picture"), ACTION_REQUEST_GALLERY);
	}

	// camera capture image
	private void captureImage()
	{

		// Marks the request as a camera capture. On API 19 and below the camera writes to a public
		// file Uri. Above that, the photo goes to a temp file in the app's own pictures directory,
		// passed as a FileProvider content Uri.
		str_image_type="2";
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mImageCaptureUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} else
		{
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// If no app can take the picture, nothing is started and no error is shown.
			if (takePictureIntent.resolveActivity(getPackageManager()) != null)
			{
				// Create the File where the photo should go
				File photoFile = null;
				try
				{
					photoFile = createImageFile();
				} catch (IOException ex)
				{
					// Error occurred while creating the File

				}
				// Continue only if the File was successfully created
				if (photoFile != null)
				{
					// The authority string must match the app's FileProvider declaration; the
					// shares task uses the same string.
					Uri photoURI = FileProvider.getUriForFile(this, "com.bradania.diwaliframesdual.fileprovider", photoFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
				}
			}
		}

	}

	/**
	 * Creates an empty temp file named JPEG_ plus a timestamp and a generated suffix, ending in
	 * .png, in the app's external pictures directory. It records the file's absolute path for
	 * LoadCameraImage.
	 */
	private File createImageFile() throws IOException
	{
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName,".png",storageDir);

		// Remember the path to load the captured image later
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The capture Uri (API 19 and below) and the capture path (API 20 and above) survive the
		// activity being recreated while the camera app is in front.
		outState.putParcelable("file_uri", mImageCaptureUri);
		outState.putString("photo_path", mCurrentPhotoPath);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Both camera targets come back, so onActivityResult can still find the photo after the
		// activity has been recreated.
		mImageCaptureUri = savedInstanceState.getParcelable("file_uri");
		mCurrentPhotoPath = savedInstanceState.getString("photo_path");
	}


	/**
	 * Creating file uri to store image
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * returning image
	 */
	private static File getOutputMediaFile(int type) {

		// External sdcard location
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// If the directory cannot be created, null is returned instead of a file.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());

		File mediaFile;
		// Only MEDIA_TYPE_IMAGE is handled; it gives
		// Pictures/PhotoFrames/IMG_<yyyyMMdd_HHmmss>.jpg, and any other type gives null.
		if (type == MEDIA_TYPE_IMAGE)
		{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator+ "IMG_" + timeStamp + ".jpg");
		} else
		{
			return null;
		}

		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored, and any exception while starting the load shows a toast.
		try {
			// A camera result takes the path that matches where captureImage sent the photo. On
			// API 19 and below that is the public file Uri, loaded through the async task; above
			// that, the temp file path is read directly.
			if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
				
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
				{
					loadAsync(mImageCaptureUri);
				}else
				{
					LoadCameraImage();
				}
			}else if (requestCode == ACTION_REQUEST_GALLERY && resultCode == RESULT_OK) 
			{

				// A gallery result carries the picked image's Uri in the returned intent, and
				// DownloadAsync reads it at full size.
				loadAsync(data.getData());
			}
		} catch (Exception e) {
			Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the captured file from mCurrentPhotoPath on the UI thread and passes it, with 500, to
	 * Utility.getResizedBitmap. It then turns the result 90 degrees clockwise and makes the photo
	 * view zoomable. Every capture gets this rotation, and an IOException leaves the view as it
	 * was.
	 */
	private void LoadCameraImage()
	{

		// The path has no scheme, so parsing it as a Uri and taking getPath() gives back the same
		// path.
		Uri photoURI = Uri.parse(mCurrentPhotoPath);
		File file = new File(photoURI.getPath());
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			bm_bitmap = Utility.getResizedBitmap(BitmapFactory.decodeStream(fis),500);
			fis.close();
			int width=bm_bitmap.getWidth();
			int height=bm_bitmap.getHeight();

			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// With the rotation matrix, createBitmap swaps the sides; for example, a 400 by 300
			// image comes out 300 by 400.
			bm_bitmap=Bitmap.createBitmap(bm_bitmap,0,0,width,height,matrix,true);
			photo_img_one.setImageBitmap(bm_bitmap);
			// A maximum zoom of 4 together with MATRIX scaling lets the photo be zoomed and panned
			// inside the frame, and enabling the view turns its touch input on.
			photo_img_one.setMaxZoom(4f);
			photo_img_one.setScaleType(ScaleType.MATRIX);
			photo_img_one.setClickable(true);
			photo_img_one.setEnabled(true);
		} catch (IOException e) 
		{
		}
	}

	//creating asynctask
	
	class DownloadAsync extends AsyncTask<Uri,Void,Bitmap> implements DialogInterface.OnCancelListener
	{
		/**
		 * Uri being loaded, kept so the failure toast can name it.
		 */
		private Uri mUri;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			progress_dialog.show();
		}

		/**
		 * Decodes according to str_image_type. A gallery Uri is read through the content resolver
		 * at full size. A camera file path is decoded with inSampleSize 8, so each side is an
		 * eighth: 4000 by 3000 decodes to 500 by 375. Any exception, or any other type, leaves bmp
		 * null.
		 */
		@Override
		protected Bitmap doInBackground(Uri... params) 
		{
			mUri = params[0];
			Bitmap bmp = null;
			try 
			{
				if(str_image_type.equalsIgnoreCase("1")) 
				{
					bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
				}
				else if(str_image_type.equalsIgnoreCase("2")) 
				{
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 8;
					bmp = BitmapFactory.decodeFile(mUri.getPath(),opt);
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) 
		{
			super.onPostExecute(bmp);

			// The dialog closes before the result is checked, so it also goes away when loading
			// fails.
			progress_dialog.dismiss();

			if (bmp != null) 
			{
				try
				{
					// Only the resized copy is kept in bm_bitmap, and every later effect and
					// effect cancel works from it.
					bm_bitmap = Utility.getResizedBitmap(bmp,500);
					photo_img_one.setImageBitmap(bm_bitmap);
					photo_img_one.setMaxZoom(4f);
					photo_img_one.setScaleType(ScaleType.MATRIX);
					photo_img_one.setClickable(true);
					photo_img_one.setEnabled(true);
				}catch(Exception e){}
			} 
			else
			{
				// A null bitmap leaves the view empty, because loadAsync had already cleared it
				// before the task started.
				Toast.makeText(PreSingleEditorActivity.this, "Failed to load image " + mUri, Toast.LENGTH_SHORT).show();
			}
		}

		// Cancels the task when a dialog is cancelled.
		@Override
		public void onCancel(DialogInterface di) {
			cancel(true);
		}

		// Called if the task is cancelled.
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * The current bitmap is recycled, and the view and bm_bitmap are then cleared so neither the
	 * view nor an effect uses a recycled bitmap while the new one loads, or after it fails to.
	 */
	private void loadAsync(Uri mUri) {
		// Recycle the currently shown bitmap before loading a new one
		Drawable drawable = photo_img_one.getDrawable();
		// Only a BitmapDrawable holds a bitmap that can be recycled; any other drawable is simply
		// dropped below.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			if (((BitmapDrawable) photo_img_one.getDrawable()).getBitmap() != null) {
				((BitmapDrawable) photo_img_one.getDrawable()).getBitmap().recycle();
			}
		}
		photo_img_one.setImageDrawable(null);
		if (bm_bitmap != null && bm_bitmap.isRecycled()) {
			bm_bitmap = null;
		}

		new DownloadAsync().execute(mUri);

	}

	/**
	 * Shows the frame strip, hides the effect and sticker strips, and rebuilds the frame
	 * thumbnails. Every yes and cancel handler returns to this state.
	 */
	private void frames()
	{
		ll_frames.setVisibility(View.VISIBLE);
		ll_effects.setVisibility(View.GONE);
		rl_stickers.setVisibility(View.GONE);
		frame_images();
	}

	/**
	 * Switches to the effect strip and gives the 21 effect buttons their preview images, u1 to u21
	 * in order.
	 */
	private void show_effects()
	{
		ll_frames.setVisibility(View.GONE);
		ll_effects.setVisibility(View.VISIBLE);
		rl_stickers.setVisibility(View.GONE);

		btn_ef_1.setBackgroundResource(R.drawable.u1);
		btn_ef_2.setBackgroundResource(R.drawable.u2);
		btn_ef_3.setBackgroundResource(R.drawable.u3);
		btn_ef_4.setBackgroundResource(R.drawable.u4);
		btn_ef_5.setBackgroundResource(R.drawable.u5);
		btn_ef_6.setBackgroundResource(R.drawable.u6);
		btn_ef_7.setBackgroundResource(R.drawable.u7);
		btn_ef_8.setBackgroundResource(R.drawable.u8);
		btn_ef_9.setBackgroundResource(R.drawable.u9);
		btn_ef_10.setBackgroundResource(R.drawable.u10);
		btn_ef_11.setBackgroundResource(R.drawable.u11);
		btn_ef_12.setBackgroundResource(R.drawable.u12);
		btn_ef_13.setBackgroundResource(R.drawable.u13);
		btn_ef_14.setBackgroundResource(R.drawable.u14);
		btn_ef_15.setBackgroundResource(R.drawable.u15);
		btn_ef_16.setBackgroundResource(R.drawable.u16);
		btn_ef_17.setBackgroundResource(R.drawable.u17);
		btn_ef_18.setBackgroundResource(R.drawable.u18);
		btn_ef_19.setBackgroundResource(R.drawable.u19);
		btn_ef_20.setBackgroundResource(R.drawable.u20);
		btn_ef_21.setBackgroundResource(R.drawable.u21);
	}

	/**
	 * Clears the preview images from all 21 effect buttons; resource 0 removes the background.
	 */
	private void effectsHide()
	{
		btn_ef_1.setBackgroundResource(0);
		btn_ef_2.setBackgroundResource(0);
		btn_ef_3.setBackgroundResource(0);
		btn_ef_4.setBackgroundResource(0);
		btn_ef_5.setBackgroundResource(0);
		btn_ef_6.setBackgroundResource(0);
		btn_ef_7.setBackgroundResource(0);
		btn_ef_8.setBackgroundResource(0);
		btn_ef_9.setBackgroundResource(0);
		btn_ef_10.setBackgroundResource(0);
		btn_ef_11.setBackgroundResource(0);
		btn_ef_12.setBackgroundResource(0);
		btn_ef_13.setBackgroundResource(0);
		btn_ef_14.setBackgroundResource(0);
		btn_ef_15.setBackgroundResource(0);
		btn_ef_16.setBackgroundResource(0);
		btn_ef_17.setBackgroundResource(0);
		btn_ef_18.setBackgroundResource(0);
		btn_ef_19.setBackgroundResource(0);
		btn_ef_20.setBackgroundResource(0);
		btn_ef_21.setBackgroundResource(0);
	}

	/**
	 * Dispatches every toolbar, yes/cancel and effect button by identity. Mode buttons set
	 * str_btn_type and change which buttons show, and yes or cancel then acts on that mode. Each
	 * effect button starts one effects task with its number as a string, which selects the filter.
	 */
	@Override
	public void onClick(View view)
	{
		if(view == btn_camera)
		{
			// The sticker view is locked and its strip hidden while a photo is being chosen, and
			// the text overlay is disabled.
			stickerView.setLocked(true);
			rl_stickers.setVisibility(View.GONE);
			pick_image(PreSingleEditorActivity.this);
			
			img_control_text.setEnabled(false);
			img_control_text.setClickable(false);
		}
		else if(view==btn_emoticons){
			// Stickers are not a yes/cancel mode. The strip opens, the left layout hides and the
			// effect previews are cleared, but str_btn_type is left as it was.
			stickerView.setLocked(false);
			rl_stickers.setVisibility(View.VISIBLE);
			left_layout.setVisibility(View.GONE);
			effectsHide();
			sendGoogleAnalytic("Emoji Button Pressed");
			EmojiSection();
		}
		else if(view == btn_text)
		{
			stickerView.setLocked(true);
			sendGoogleAnalytic("Text Button Pressed");
			// Text mode brings the overlay above the photo and enables it. btn_hide then leaves
			// yes and cancel in the toolbar, and the text dialog opens.
			str_btn_type="text";
			
			rl_stickers.setVisibility(View.GONE);
			left_layout.setVisibility(View.VISIBLE);
			
			img_control_text.bringToFront();
			img_control_text.refreshDrawableState();
			
			img_control_text.setEnabled(true);
			img_control_text.setClickable(true);
			btn_hide();
			
			dialog_Text();
		}
		else if(view == btn_save)
		{
			// Stickers are locked before saves takes its snapshot in onPreExecute. The snapshot is
			// of rl_main as it is drawn at that moment.
			stickerView.setLocked(true);
			left_layout.setVisibility(View.VISIBLE);
			rl_stickers.setVisibility(View.GONE);
			sendGoogleAnalytic("Save Button Pressed");
			new saves().execute("");
		}
		else if(view == btn_effect)
		{
			stickerView.setLocked(true);
			left_layout.setVisibility(View.VISIBLE);
			rl_stickers.setVisibility(View.GONE);
			// An interstitial is shown first if one has finished loading.
			load_ads();
			sendGoogleAnalytic("Effect Button Pressed");
			// Effect mode: btn_hide_effects leaves yes, cancel and the effect button, and
			// show_effects fills the effect strip.
			str_btn_type="effect";
            
        	img_control_text.setEnabled(false);
    		img_control_text.setClickable(false);
    		btn_hide_effects();
    		
    		show_effects();
		}
		else if(view == btn_rate)
		{
			left_layout.setVisibility(View.VISIBLE);
			rl_stickers.setVisibility(View.GONE);
			sendGoogleAnalytic("Rate Button Pressed");
			// Opens the store details page for APP_NAME in a new task.
			Intent rt = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME));
			rt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(rt);
		}
		else if(view == btn_more)
		{
			left_layout.setVisibility(View.VISIBLE);
			rl_stickers.setVisibility(View.GONE);
			sendGoogleAnalytic("More Apps Button Pressed");
			Intent m_apps=new Intent(PreSingleEditorActivity.this,MoreApps.class);
			startActivity(m_apps);
		}
		else if(view == btn_share)
		{
			stickerView.setLocked(true);
			left_layout.setVisibility(View.VISIBLE);
			rl_stickers.setVisibility(View.GONE);
			load_ads();
			sendGoogleAnalytic("Share Button Pressed");
			// The shares task writes the snapshot in its onPreExecute and opens the chooser when
			// it finishes.
			new shares().execute("");
		}
		else if(view == btn_yes)
		{
			// Yes keeps what is showing: rendered text stays on the overlay, and a filtered image
			// stays in the photo view.
			if(str_btn_type.equalsIgnoreCase("text"))
			{
				sendGoogleAnalytic("Text Yes Button Pressed");
				btn_show();
			}
			else if(str_btn_type.equalsIgnoreCase("emoticons"))
			{
				sendGoogleAnalytic("Emoji Yes Button Pressed");
				btn_show_emoticons();
			}
			else if(str_btn_type.equalsIgnoreCase("effect"))
			{
				sendGoogleAnalytic("Effect Yes Button Pressed");
				btn_show_effects();
			}
		}
		else if(view == btn_cancel)
		{
			// Cancel in text mode clears the overlay. Cancel in effect mode puts bm_bitmap, the
			// unfiltered photo, back in the view.
			if(str_btn_type.equalsIgnoreCase("text"))
			{
				sendGoogleAnalytic("Text Cancel Button Pressed");
				btn_cancel();
			}
			else if(str_btn_type.equalsIgnoreCase("emoticons"))
			{
				sendGoogleAnalytic("Emoji Cancel Button Pressed");
				btn_cancel_emoticons();
			}
			else if(str_btn_type.equalsIgnoreCase("effect"))
			{
				sendGoogleAnalytic("Effect Cancel Button Pressed");
				btn_cancel_effects();
			}
		}
		
		// Effects 
		else if(view == btn_ef_1)
		{
			// Each effect runs on bm_bitmap rather than on what is shown. So choosing effect 5
			// after effect 1 gives effect 5 on the original photo, not on effect 1's result.
			new effects().execute("1");
			sendGoogleAnalytic("Effect 1 Pressed");
		}
		else if(view == btn_ef_2)
		{
			new effects().execute("2");
			sendGoogleAnalytic("Effect 2 Pressed");
		}
		else if(view == btn_ef_3)
		{
			new effects().execute("3");
			sendGoogleAnalytic("Effect 3 Pressed");
		}
		else if(view == btn_ef_4)
		{
			new effects().execute("4");
			sendGoogleAnalytic("Effect 4 Pressed");
		}
		else if(view == btn_ef_5)
		{
			new effects().execute("5");
			sendGoogleAnalytic("Effect 5 Pressed");
		}
		else if(view == btn_ef_6)
		{
			new effects().execute("6");
			sendGoogleAnalytic("Effect 6 Pressed");
		}
		else if(view == btn_ef_7)
		{
			new effects().execute("7");
			sendGoogleAnalytic("Effect 7 Pressed");
		}
		else if(view == btn_ef_8)
		{
			new effects().execute("8");
			sendGoogleAnalytic("Effect 8 Pressed");
		}
		else if(view == btn_ef_9)
		{
			new effects().execute("9");
			sendGoogleAnalytic("Effect 9 Pressed");
		}
		else if(view == btn_ef_10)
		{
			new effects().execute("10");
			sendGoogleAnalytic("Effect 10 Pressed");
		}
		else if(view == btn_ef_11)
		{
			new effects().execute("11");
			sendGoogleAnalytic("Effect 11 Pressed");
		}
		else if(view == btn_ef_12)
		{
			new effects().execute("12");
			sendGoogleAnalytic("Effect 12 Pressed");
		}
		else if(view == btn_ef_13)
		{
			new effects().execute("13");
			sendGoogleAnalytic("Effect 13 Pressed");
		}
		else if(view == btn_ef_14)
		{
			new effects().execute("14");
			sendGoogleAnalytic("Effect 14 Pressed");
		}
		else if(view == btn_ef_15)
		{
			new effects().execute("15");
			sendGoogleAnalytic("Effect 15 Pressed");
		}
		else if(view == btn_ef_16)
		{
			new effects().execute("16");
			sendGoogleAnalytic("Effect 16 Pressed");
		}
		else if(view == btn_ef_17)
		{
			new effects().execute("17");
			sendGoogleAnalytic("Effect 17 Pressed");
		}
		else if(view == btn_ef_18)
		{
			new effects().execute("18");
			sendGoogleAnalytic("Effect 18 Pressed");
		}
		else if(view == btn_ef_19)
		{
			new effects().execute("19");
			sendGoogleAnalytic("Effect 19 Pressed");
		}
		else if(view == btn_ef_20)
		{
			new effects().execute("20");
			sendGoogleAnalytic("Effect 20 Pressed");
		}
		else if(view == btn_ef_21)
		{
			new effects().execute("21");
			sendGoogleAnalytic("Effect 21 Pressed");
		}
	}

	/**
	 * Fills the frame strip with the thumbnails ts_1 to ts_15, posted through a Handler to the UI
	 * thread in the same way as SetStickerButton. Clicking a thumbnail highlights it, scrolls the
	 * strip toward it, sets the matching fs_ drawable as the frame and stores its number in
	 * Utility.int_single_num.
	 */
	private void frame_images()
	{
		final Handler handler = new Handler();

		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					handler.post(new Runnable() 
					{
						@Override
						public void run()
						{
							/** Clear All Views **/
							if(ll_frames != null)
							{
								ll_frames.removeAllViews();
							}
							
							// Fifteen frames are listed, and their row ids 2 to 16 let the click
							// handler find every row again.
							for(int int_next = 1; int_next <= 15; int_next++)
							{
								image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);

								((ImageView)image_row.findViewById(R.id.image_gallery)).setImageResource(getResources().getIdentifier("ts_"+int_next, "drawable", getPackageName()));
								
								image_row.setId(int_next + 1);
								
								final int index=int_next;
								image_row.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										int resID = 0;
										for(int int_i = 1; int_i <= 15; int_i++)
										{
											// All rows are cleared before the clicked one is
											// marked, so exactly one of the fifteen stays
											// highlighted.
											ll_frames.findViewById(int_i + 1).setBackgroundResource(0);
										}
										
										v.setBackgroundResource(R.drawable.selected_image);
										// For a thumbnail with left 900 and width 200 on a
										// 1080-pixel-wide screen this gives 900 - 540 + 30 + 100 = 490.
										final int int_scroll = v.getLeft() - (width / 2) + 30 + v.getWidth() / 2;
										frame_sv.post(new Runnable() {
					                        @Override
					                        public void run() {
					                        	frame_sv.smoothScrollTo(int_scroll, 0);
					                        }
					                    });
									
										resID = getResources().getIdentifier("fs_" + index, "drawable", getPackageName());
										frame_photo.setBackgroundResource(resID);
										
										// The frame number is stored one-based, as setFrame
										// reads it when the activity is created.
										Utility.int_single_num = index;
										
										frameSetting(Utility.int_single_num - 1);

										// Logs the one-based frame number, e.g. 4 for the fourth
										// thumbnail.
										sendAnalytic(index);
									}
								});
								
								ll_frames.addView(image_row);
							}
						}
					});
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};

		Thread th = new Thread(r);
		th.start();
	}

	/**
	 * Shows the interstitial only if it has finished loading; otherwise the action goes ahead
	 * without an ad.
	 */
	private void load_ads()
	{
		if (interstitial.isLoaded())
		{
			interstitial.show();
		}
	}

	// for interstial ad
	private void requestNewInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);
	}

	/**
	 * Leaves only yes, cancel and the effect button in the toolbar while effect mode is open. The
	 * banner stays visible and the text overlay stays disabled.
	 */
	private void btn_hide_effects()
	{
		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);
		btn_yes.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		btn_effect.setVisibility(View.VISIBLE);
		btn_camera.setVisibility(View.GONE);
		btn_emoticons.setVisibility(View.GONE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.GONE);
		btn_text.setVisibility(View.GONE);
		btn_share.setVisibility(View.GONE);
		btn_rate.setVisibility(View.GONE);
		btn_more.setVisibility(View.GONE);
		btn_imgDel.setVisibility(View.GONE);
	}

	/**
	 * Closes a mode: it clears str_btn_type, disables the text overlay, returns to the frame strip
	 * and restores the main toolbar and the banner. The frame and image-delete buttons stay
	 * hidden.
	 */
	private void btn_show_emoticons()
	{
		str_btn_type="";

		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);

		frames();

		btn_yes.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_camera.setVisibility(View.VISIBLE);
		btn_effect.setVisibility(View.VISIBLE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_emoticons.setVisibility(View.VISIBLE);
		btn_text.setVisibility(View.VISIBLE);
		btn_share.setVisibility(View.VISIBLE);
		btn_imgDel.setVisibility(View.GONE);
		btn_rate.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Confirms an effect. The filtered image stays in the photo view, while bm_bitmap keeps the
	 * unfiltered photo for the next effect.
	 */
	private void btn_show_effects()
	{
		str_btn_type="";
		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);

		frames();

		btn_yes.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_camera.setVisibility(View.VISIBLE);
		btn_effect.setVisibility(View.VISIBLE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_emoticons.setVisibility(View.VISIBLE);
		btn_text.setVisibility(View.VISIBLE);
		btn_share.setVisibility(View.VISIBLE);
		btn_imgDel.setVisibility(View.GONE);
		btn_rate.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancel leaves any added stickers in place and only resets the toolbar, in the same way a
	 * confirm does.
	 */
	private void btn_cancel_emoticons()
	{
		str_btn_type = "";

		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);
		frames();

		btn_yes.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_camera.setVisibility(View.VISIBLE);
		btn_effect.setVisibility(View.VISIBLE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_emoticons.setVisibility(View.VISIBLE);
		btn_text.setVisibility(View.VISIBLE);
		btn_share.setVisibility(View.VISIBLE);
		btn_imgDel.setVisibility(View.GONE);
		btn_rate.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
	}

	private void btn_cancel_effects()
	{
		str_btn_type = "";

		// Putting bm_bitmap back undoes a shown effect, because effects never change bm_bitmap.
		photo_img_one.setImageBitmap(bm_bitmap);
		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);
		frames();

		btn_yes.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_camera.setVisibility(View.VISIBLE);
		btn_effect.setVisibility(View.VISIBLE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_emoticons.setVisibility(View.VISIBLE);
		btn_text.setVisibility(View.VISIBLE);
		btn_share.setVisibility(View.VISIBLE);
		btn_imgDel.setVisibility(View.GONE);
		btn_rate.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Text-mode toolbar: yes and cancel appear, while the banner and the other mode buttons hide.
	 * The text button's visibility is left as it was.
	 */
	private void btn_hide()
	{
		img_control_text.bringToFront();
		img_control_text.refreshDrawableState();
		img_control_text.setEnabled(true);
		img_control_text.setClickable(true);
		
		btn_yes.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		btn_camera.setVisibility(View.GONE);
		btn_effect.setVisibility(View.GONE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.GONE);
		btn_emoticons.setVisibility(View.GONE);
		btn_share.setVisibility(View.GONE);
		btn_imgDel.setVisibility(View.GONE);
		btn_rate.setVisibility(View.GONE);
		btn_more.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
	}

	/**
	 * Confirms the text. The rendered text stays on the overlay, which is disabled and made
	 * unclickable, and the main toolbar comes back.
	 */
	private void btn_show()
	{	
		str_btn_type="";

		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);
    
		frames();

		btn_yes.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_camera.setVisibility(View.VISIBLE);
		btn_effect.setVisibility(View.VISIBLE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_emoticons.setVisibility(View.VISIBLE);
		btn_share.setVisibility(View.VISIBLE);
		btn_imgDel.setVisibility(View.GONE);
		btn_rate.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
	}

	private void btn_cancel()
	{
		str_btn_type = "";
		// Dropping the overlay's image removes the text from the picture. text and the style
		// fields keep their values for the next dialog.
		img_control_text.setImageBitmap(null);
		img_control_text.setEnabled(false);
		img_control_text.setClickable(false);
		frames();

		btn_yes.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_camera.setVisibility(View.VISIBLE);
		btn_effect.setVisibility(View.VISIBLE);
		btn_frame.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_emoticons.setVisibility(View.VISIBLE);
		btn_share.setVisibility(View.VISIBLE);
		btn_imgDel.setVisibility(View.GONE);
		btn_rate.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the busy dialog, writes the snapshot on the UI thread, then offers the saved JPEG
	 * through a share chooser. doInBackground does no work, and nothing is offered if the write
	 * failed.
	 */
	private class shares extends AsyncTask<String, Void, Boolean> 
	{
		@Override
		protected void onPreExecute() {
			progress_dialog.show();
			// The share goes through the same snapshot path as save, so sharing also leaves a copy
			// in Pictures/PhotoFrames. Views are drawn here, on the UI thread.
			getScreenSnapShot();
		}

		@Override
		protected Boolean doInBackground(String... urls)
		{	
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{	
			if(progress_dialog.isShowing())
			{
				progress_dialog.dismiss();
			}

			if(contentUri != null) 
			{
				// The file Uri from saveBitmap is turned into a content Uri under the app's
				// FileProvider authority, and the read grant lets the chosen app open it.
				Uri screenShotUri = FileProvider.getUriForFile(PreSingleEditorActivity.this, "com.bradania.diwaliframesdual.fileprovider", new File(contentUri.getPath()));
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/jpeg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM,screenShotUri);
				sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(sharingIntent, "Share"));
			}
		}
	}

	/**
	 * Writes the snapshot in onPreExecute, then waits about one second in the background so the
	 * busy dialog stays up. Finally it reports through a centred toast whether contentUri was set.
	 */
	private class saves extends AsyncTask<String, Void, Boolean> 
	{
		@Override
		protected void onPreExecute()
		{
			progress_dialog.show();
			getScreenSnapShot();
		}

		@Override
		protected Boolean doInBackground(String... urls)
		{	
			try 
			{
				Thread.sleep(1000);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{	
			if(progress_dialog.isShowing()) 
			{
				progress_dialog.dismiss();
			}
         
			// After saveBitmap, contentUri is null only when that write failed, so it decides
			// which message is shown.
			t = Toast.makeText(getApplicationContext(), contentUri != null ? "Your image has been saved successfully" : "Your image could not be saved", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0); 
			t.show();
		}
	}
	
	/**
	 * Applies one numbered filter to bm_bitmap in the background and shows the result.
	 * int_effect_chk is set to 1 before filtering; if it reads 2 afterwards, the unfiltered
	 * bm_bitmap is shown instead of the result.
	 */
	private class effects extends AsyncTask<String, Void, Boolean> 
	{
		/**
		 * A new EffectActivity is made for each task and used only for its filter methods and its
		 * int_effect_chk flag.
		 */
		EffectActivity effect = new EffectActivity();

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... param)
		{
			effect.int_effect_chk=1;
			// The string from onClick selects both the filter and its settings; the values "1" to
			// "21" are handled.
			if(param[0].equalsIgnoreCase("1"))
			{
				bm_bitmap_from = effect.doGreyscale(bm_bitmap);
			}
			else if(param[0].equalsIgnoreCase("2"))
			{
				bm_bitmap_from = effect.doGamma(bm_bitmap, 0.6, 0.6, 0.6);
			}
			else if(param[0].equalsIgnoreCase("3"))
			{
				bm_bitmap_from = effect.doGamma(bm_bitmap, 1.8, 1.8, 1.8);
			}
			else if(param[0].equalsIgnoreCase("4"))
			{
				bm_bitmap_from = effect.doColorFilter(bm_bitmap, 0.5, 0.5, 0.5);
			}
			else if(param[0].equalsIgnoreCase("5"))
			{
				bm_bitmap_from = effect.createSepiaToningEffect(bm_bitmap, 1, 0.5 ,0.5, 0);
			}
			else if(param[0].equalsIgnoreCase("6"))
			{
				bm_bitmap_from = effect.decreaseColorDepth(bm_bitmap, 32);
			}
			else if(param[0].equalsIgnoreCase("7"))
			{
				bm_bitmap_from = effect.doBrightness(bm_bitmap, 20);
			}
			else if(param[0].equalsIgnoreCase("8"))
			{
				bm_bitmap_from = effect.doBrightness(bm_bitmap, 65);
			}
			else if(param[0].equalsIgnoreCase("9"))
			{
				bm_bitmap_from = effect.applyGaussianBlur(bm_bitmap);
			}
			else if(param[0].equalsIgnoreCase("10"))
			{
				bm_bitmap_from = effect.sharpen(bm_bitmap, 11);
			}
			else if(param[0].equalsIgnoreCase("11"))
			{
				bm_bitmap_from = effect.applyMeanRemoval(bm_bitmap);
			}
			else if(param[0].equalsIgnoreCase("12"))
			{
				bm_bitmap_from = effect.smooth(bm_bitmap, 30);
			}
			else if(param[0].equalsIgnoreCase("13"))
			{
				bm_bitmap_from = effect.emboss(bm_bitmap);
			}
			else if(param[0].equalsIgnoreCase("14"))
			{
				bm_bitmap_from = effect.engrave(bm_bitmap);
			}
			else if(param[0].equalsIgnoreCase("15"))
			{
				bm_bitmap_from = effect.boost(bm_bitmap, 1, 145);
			}
			else if(param[0].equalsIgnoreCase("16"))
			{
				bm_bitmap_from = effect.boost(bm_bitmap, 2, 40);
			}			
			else if(param[0].equalsIgnoreCase("17"))
			{
				bm_bitmap_from = effect.boost(bm_bitmap, 3, 30);
			}
			else if(param[0].equalsIgnoreCase("18"))
			{
				bm_bitmap_from = effect.tintImage(bm_bitmap, 90);
			}	
			else if(param[0].equalsIgnoreCase("19"))
			{
				bm_bitmap_from = effect.applyFleaEffect(bm_bitmap);
			}
			else if(param[0].equalsIgnoreCase("20"))
			{
				bm_bitmap_from = effect.applySnowEffect(bm_bitmap);
			}
			else if(param[0].equalsIgnoreCase("21"))
			{
				bm_bitmap_from = effect.applyReflection(bm_bitmap);
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{	
			if(progress_dialog.isShowing()) 
			{
				progress_dialog.dismiss();
			}
			
			if(effect.int_effect_chk == 2)
			{
				photo_img_one.setImageBitmap(bm_bitmap);
			}
			else
				photo_img_one.setImageBitmap(bm_bitmap_from);
			
			// bm_bitmap_from is cleared once the result is shown, so it holds a result only
			// between doInBackground and this point.
			bm_bitmap_from = null;
		}	
	}
	
	// Convert android view into bitmap and save it
	void getScreenSnapShot() 
	{
		// Draws rl_main into its drawing cache and saves that bitmap. The save must happen before
		// the cache is turned off and destroyed below, because the bitmap comes from that cache.
		View v1 = findViewById(R.id.rl_main);
		v1.setDrawingCacheEnabled(true);
		v1.buildDrawingCache(true);
		
		Bitmap b = v1.getDrawingCache();
		saveBitmap(b);
		
		v1.setDrawingCacheEnabled(false);
		v1.destroyDrawingCache();
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 100 to
	 * Pictures/PhotoFrames/IMG_<yyyyMMdd_HHmmss>.jpg, sets contentUri to that file and asks the
	 * media scanner to index it. A failed directory creation is only logged; the write that
	 * follows then fails and takes the IOException path.
	 */
	public void saveBitmap(Bitmap bitmap)
	{
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "+ IMAGE_DIRECTORY_NAME + " directory");
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());

		String mImageName = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

		File imageFile = new File(mImageName);
		FileOutputStream fos = null;
		try 
		{
			fos = new FileOutputStream(imageFile);
			// A false return from compress is treated as a failed write, the same as an exception.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
				throw new IOException("JPEG not written");
			fos.flush();
			fos.close();
		} 
		catch (IOException e)
		{
			// A failed write clears contentUri and skips the broadcast, so nothing offers the
			// missing file.
			try { if (fos != null) fos.close(); } catch (IOException ignored) { }
			contentUri = null;
			return;
		}

		// The scan broadcast lets the new file show up in gallery apps.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		File f = new File(mImageName);

		contentUri = Uri.fromFile(f);

		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Builds the text dialog with 16 font buttons, bold, italic, underline and colour controls,
	 * and an edit box that previews the style. The style lives in activity fields, so it carries
	 * over between dialogs. Confirming renders the text with get_bitmap and shows it on the
	 * overlay, while cancel just closes the dialog.
	 */
	private void dialog_Text()
	{
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.text_layout);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);

		Button btnColor = dialog.findViewById(R.id.color_btn);
		Button btnBlod = dialog.findViewById(R.id.bold_btn);
		Button btnItalic = dialog.findViewById(R.id.italic_btn);
		Button btnUnderline = dialog.findViewById(R.id.underline_btn);

		Button btn_yes = dialog.findViewById(R.id.btn_yes);
		Button btn_cancel = dialog.findViewById(R.id.btn_cancle);

		Button btn_font_1 = dialog.findViewById(R.id.style_btn1);
		Button btn_font_2 = dialog.findViewById(R.id.style_btn2);
		Button btn_font_3 = dialog.findViewById(R.id.style_btn3);
		Button btn_font_4 = dialog.findViewById(R.id.style_btn4);
		Button btn_font_5 = dialog.findViewById(R.id.style_btn5);
		Button btn_font_6 = dialog.findViewById(R.id.style_btn6);
		Button btn_font_7 = dialog.findViewById(R.id.style_btn7);
		Button btn_font_8 = dialog.findViewById(R.id.style_btn8);
		Button btn_font_9 = dialog.findViewById(R.id.style_btn9);
		Button btn_font_10 = dialog.findViewById(R.id.style_btn10);
		Button btn_font_11 = dialog.findViewById(R.id.style_btn11);
		Button btn_font_12 = dialog.findViewById(R.id.style_btn12);
		Button btn_font_13 = dialog.findViewById(R.id.style_btn13);
		Button btn_font_14 = dialog.findViewById(R.id.style_btn14);
		Button btn_font_15 = dialog.findViewById(R.id.style_btn15);
		Button btn_font_16 = dialog.findViewById(R.id.style_btn16);

		// All 16 fonts are loaded from assets each time the dialog opens, and each button previews
		// its own font.
		final Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/AlexBrush-Regular.ttf");
		final Typeface font2 = Typeface.createFromAsset(getAssets(),"fonts/Allura-Regular.otf");
		final Typeface font3 = Typeface.createFromAsset(getAssets(),"fonts/black_jack.ttf");
		final Typeface font4 = Typeface.createFromAsset(getAssets(),"fonts/cac_champagne.ttf");
		final Typeface font5 = Typeface.createFromAsset(getAssets(),"fonts/DancingScript-Regular.otf");
		final Typeface font6 = Typeface.createFromAsset(getAssets(),"fonts/daniel.ttf");
		final Typeface font7 = Typeface.createFromAsset(getAssets(),"fonts/GoodDog.otf");
		final Typeface font8 = Typeface.createFromAsset(getAssets(),"fonts/GrandHotel-Regular.otf");
		final Typeface font9 = Typeface.createFromAsset(getAssets(),"fonts/GreatVibes-Regular.otf");
		final Typeface font10 = Typeface.createFromAsset(getAssets(),"fonts/horrendo.ttf");
		final Typeface font11 = Typeface.createFromAsset(getAssets(),"fonts/KaushanScript-Regular.otf");
		final Typeface font12 = Typeface.createFromAsset(getAssets(),"fonts/LearningCurve_OT.otf");
		final Typeface font13 = Typeface.createFromAsset(getAssets(),"fonts/Pacifico-Regular.ttf");
		final Typeface font14 = Typeface.createFromAsset(getAssets(),"fonts/Sofia-Regular.otf");
		final Typeface font15 = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Regular.otf");
		final Typeface font16 = Typeface.createFromAsset(getAssets(),"fonts/Windsong.ttf");

		btn_font_1.setTypeface(font1);
		btn_font_2.setTypeface(font2);
		btn_font_3.setTypeface(font3);
		btn_font_4.setTypeface(font4);
		btn_font_5.setTypeface(font5);
		btn_font_6.setTypeface(font6);
		btn_font_7.setTypeface(font7);
		btn_font_8.setTypeface(font8);
		btn_font_9.setTypeface(font9);
		btn_font_10.setTypeface(font10);
		btn_font_11.setTypeface(font11);
		btn_font_12.setTypeface(font12);
		btn_font_13.setTypeface(font13);
		btn_font_14.setTypeface(font14);
		btn_font_15.setTypeface(font15);
		btn_font_16.setTypeface(font16);
		
		final EditText ed_text_main = dialog.findViewById(R.id.main_edittext);
		ed_text_main.setBackgroundColor(Color.TRANSPARENT);

		// DroidSans is the edit box's face when no text has been confirmed yet.
		final Typeface tf_d = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		
		// Reopening after a confirmed text restores that text together with the saved colour, the
		// bold/italic face and the underline.
		if(text != null)
		{
			ed_text_main.setText(text);
			ed_text_main.setTextColor(int_color);
			if((int_blod == 1) && (int_italic == 1))
			{
				ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
			}
			else if(int_blod == 1)
			{
				ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
			}
			else if(int_italic == 1)
			{
				ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
			}

			if(int_underline == 1)
			{
				ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
		}
		else
			ed_text_main.setTypeface(tf_d);
		
		// The dialog cannot be dismissed by back or by a touch outside it, only by its two
		// buttons.
		dialog.setCancelable(false);
		dialog.show();
		
		btnColor.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				colorpicker(ed_text_main);
			}
		});

		// Bold flips int_blod and reapplies the face: the chosen font in the matching style, or
		// the default family when no font has been chosen, combined with italic when that is on.
		btnBlod.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(int_blod == 0)
				{
					int_blod = 1;

					if(null != s_typeface)
					{
						if(int_italic == 1)
						{
							ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
						}
						else
						{
							ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
						}
					}
					else if(int_italic == 1)
					{
						ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
					}
					else
					{
						ed_text_main.setTypeface(null, Typeface.BOLD);
					}
				}
				else if(int_blod == 1)
				{
					int_blod = 0;

					if(null != s_typeface)
					{
						if(int_italic == 1)
						{
							ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
						}
						else
						{
							ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
						}
					}
					else if(int_italic == 1)
					{
						ed_text_main.setTypeface(null, Typeface.ITALIC);
					}
					else
					{
						ed_text_main.setTypeface(null, Typeface.NORMAL);
					}
				}
			}
		});

		// Italic works the same way with the two flags swapped. Turning it off with no chosen font
		// returns the edit box to DroidSans.
		btnItalic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(int_italic == 0)
				{
					int_italic = 1;

					if(null != s_typeface)
					{
						if(int_blod == 1)
						{
							ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
						}
						else
						{
							ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
						}
					}
					else if(int_blod == 1)
					{
						ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
					}
					else
					{
						ed_text_main.setTypeface(null, Typeface.ITALIC);
					}
				}
				else if(int_italic == 1)
				{
					int_italic = 0;

					if(null != s_typeface)
					{
						if(int_blod == 1)
						{
							ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
						}
						else
						{
							ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
						}
					}
					else if(int_blod == 1)
					{
						ed_text_main.setTypeface(tf_d, Typeface.BOLD);
					}
					else
					{
						ed_text_main.setTypeface(tf_d, Typeface.NORMAL);
					}
				}
			}
		});

		// Underline flips int_underline and sets or clears only the underline paint flag, leaving
		// the other flags alone.
		btnUnderline.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(int_underline == 0)
				{
					int_underline = 1;
					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}
				else if(int_underline == 1)
				{
					int_underline = 0;
					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				}
			}
		});
		
		// Each font button applies its font with the current bold and italic flags, then records
		// it in s_typeface for get_bitmap and for later toggles.
		btn_font_1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font1, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font1, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font1, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font1);
				}

				s_typeface = font1;
			}
		});
		
		btn_font_2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font2, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font2, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font2, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font2);
				}

				s_typeface = font2;
			}
		});
		
		btn_font_3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font3, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font3, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font3, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font3);
				}

				s_typeface = font3;
			}
		});
		
		btn_font_4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font4, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font4, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font4, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font4);
				}

				s_typeface = font4;
			}
		});
		
		btn_font_5.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font5, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font5, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font5, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font5);
				}

				s_typeface = font5;
			}
		});
		
		btn_font_6.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font6, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font6, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font6, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font6);
				}

				s_typeface = font6;
			}
		});
		
		btn_font_7.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font7, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font7, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font7, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font7);
				}

				s_typeface = font7;
			}
		});
		
		btn_font_8.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font8, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font8, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font8, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font8);
				}

				s_typeface = font8;
			}
		});
		
		btn_font_9.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font9, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font9, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font9, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font9);
				}

				s_typeface = font9;
			}
		});
		
		btn_font_10.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font10, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font10, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font10, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font10);
				}

				s_typeface = font10;
			}
		});
		
		btn_font_11.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font11, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font11, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font11, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font11);
				}

				s_typeface = font11;
			}
		});
		
		btn_font_12.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font12, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font12, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font12, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font12);
				}

				s_typeface = font12;
			}
		});
		
		btn_font_13.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font13, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font13, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font13, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font13);
				}

				s_typeface = font13;
			}
		});
		
		btn_font_14.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font14, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font14, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font14, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font14);
				}

				s_typeface = font14;
			}
		});
		
		btn_font_15.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font15, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font15, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font15, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font15);
				}

				s_typeface = font15;
			}
		});
		
		btn_font_16.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				if((int_blod == 1) && (int_italic == 1))
				{
					ed_text_main.setTypeface(font16, Typeface.BOLD_ITALIC);
				}
				else if(int_blod == 1)
				{
					ed_text_main.setTypeface(font16, Typeface.BOLD);
				}
				else if(int_italic == 1)
				{
					ed_text_main.setTypeface(font16, Typeface.ITALIC);
				}
				else
				{
					ed_text_main.setTypeface(font16);
				}

				s_typeface = font16;
			}
		});	

		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();

				// The text is stored before rendering, so the next dialog can restore it.
				text= ed_text_main.getText().toString();

				// The rendered screen-sized bitmap becomes the overlay image, which can be zoomed
				// up to 4 times.
				selected_d = new BitmapDrawable(get_bitmap(text));

				img_control_text.setImageDrawable(selected_d);
				img_control_text.setMaxZoom(4f);
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{		
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Renders the text into a transparent bitmap the size of the screen, in the saved colour, font
	 * and style, at text size 100. It is centred across the width and shifted 6 pixels right and
	 * 40 down. StaticLayout wraps the lines at the bitmap's width.
	 */
	public Bitmap get_bitmap(String str)
	{
		Bitmap b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		c.drawBitmap(b, 0, 0,null);

		TextPaint tp = new TextPaint();

		// A colour of 0, which is fully transparent, falls back to opaque black.
		if(int_color != 0)
		{
			tp.setColor(int_color);
		}
		else
		{
			tp.setColor(Color.BLACK);
		}
            
		// Bold and italic are requested from the typeface and also drawn by the paint. Italic adds
		// a -0.25 skew and bold turns on fake bold, so the styles still show when a font has no
		// such style.
		if(null != s_typeface)
		{
			if((int_italic == 1) && (int_blod == 1))
			{
				tp.setTypeface(Typeface.create(s_typeface, Typeface.BOLD_ITALIC));
				tp.setTextSkewX(-0.25f);
			}
			else if(int_blod == 1)
			{
				tp.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
				tp.setFakeBoldText(true);
			}
			else if(int_italic == 1)
			{
				tp.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
				tp.setTextSkewX(-0.25f);
			}
			else
			{
				tp.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
			}
		}
		else
		{
			// With no chosen font, an empty family name gives the default family in the requested
			// style.
			if((int_italic == 1) && (int_blod == 1))
			{
				tp.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
				tp.setTextSkewX(-0.25f);
			}
			else if(int_blod == 1)
			{
				tp.setTypeface(Typeface.create("", Typeface.BOLD));
				tp.setFakeBoldText(true);
			}
			else if(int_italic == 1)
			{
				tp.setTypeface(Typeface.create("", Typeface.ITALIC));
				tp.setTextSkewX(-0.25f);
			}
			else
			{
				tp.setTypeface(Typeface.create("", Typeface.NORMAL));
			}
		}

		if(int_underline == 1)
		{
			tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		else
		{
			// setFlags(0) clears every paint flag, which is why anti-aliasing has to be turned on
			// after this step.
			tp.setFlags(0);
		}

		tp.setAntiAlias(true);
		tp.setTextSize(100);

		// A spacing multiplier of 1 with no extra spacing keeps the font's own line height, and
		// false leaves out the extra top and bottom padding.
		StaticLayout mTextLayout = new StaticLayout(str, tp, b.getWidth(), Alignment.ALIGN_CENTER, 1.0F, 0.0F, false); 
		c.translate(6f,40f);

		mTextLayout.draw(c);
		return b;
	}

	/**
	 * Opens the colour picker starting on blue. OK stores the colour in int_color and previews it
	 * in the edit box, while cancel leaves both unchanged.
	 */
	public void colorpicker(final EditText ed)
    {
    	AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() 
        {
            public void onOk(AmbilWarnaDialog dialog, int color) 
            {
            	int_color = color;
            	ed.setTextColor(int_color);
            }
            public void onCancel(AmbilWarnaDialog dialog)
            {
                // cancel was selected by the user
            }
        });

        dialog.show();
    }

	@Override
	public void onBackPressed()
	{
		// Back closes the editor straight away, without asking and without saving.
		finish();
	}

	private void set_images(float translationX, float translationY)
	{
		photo_img_one.setTranslationX(0);
		photo_img_one.setTranslationY(0);
		photo_img_one.setTranslationX(translationX);
		photo_img_one.setTranslationY(translationY);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Logs the screen each time the activity becomes visible, not only when it is created.
		TrackEvent("SingleEditor");
	}

	/**
	 * Sends a screen event with the screen name to Firebase Analytics and to Flurry. The Flurry
	 * event is started as a timed event and ended straight away.
	 */
	private void TrackEvent(String screen_name)
	{
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screen_name);
		mFirebaseAnalytics.logEvent("screen", bundle);

		Map<String, String> params = new HashMap<String, String>();
		params.put("screen_name",screen_name);
		FlurryAgent.logEvent("screen", params, true);

		FlurryAgent.endTimedEvent("screen");
	}

	/**
	 * Logs an editor option to both services with frame_no set to Utility.int_pres_num + 1, e.g.
	 * "3" when int_pres_num is 2.
	 */
	private void sendGoogleAnalytic(String option)
	{
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString("category_name", "SingleEditor");
		bundle.putString("frame_no", "" + (Utility.int_pres_num + 1));
		bundle.putString("option", option);
		mFirebaseAnalytics.logEvent("editor", bundle);

		Map<String, String> params = new HashMap<String, String>();
		params.put("category_name", "SingleEditor");
		params.put("frame_no", "" + (Utility.int_pres_num + 1));
		params.put("option",option);
		FlurryAgent.logEvent("editor",params,true);
		FlurryAgent.endTimedEvent("editor");
	}

	/**
	 * Logs a frame choice to both services with frame_no as text, e.g. "Editor Frame No: 7" for
	 * the seventh thumbnail.
	 */
	private void sendAnalytic(int int_i)
	{
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString("category_name", "SingleEditor");
		bundle.putString("frame_no", "Editor Frame No: " + int_i);
		mFirebaseAnalytics.logEvent("editor_frame", bundle);

		Map<String, String> params = new HashMap<String, String>();
		params.put("category_name", "SingleEditor");
		params.put("frame_no", "Editor Frame No: " + int_i);
		FlurryAgent.logEvent("editor_frame",params,true);
		FlurryAgent.endTimedEvent("editor_frame");
	}
}
