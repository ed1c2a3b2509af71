/*
 * Builds a one-photo editor screen: the chosen fs_ frame drawable becomes the photo container's
 * background, a photo from the camera or gallery is shown over it, and the user can filter it, add
 * styled text and emoji stickers, then save or share the result. onCreate binds the views, fills
 * the frame strip, sets up ads and sticker icons, and asks for camera and storage access. A picked
 * photo comes back through onActivityResult, is decoded into bm_bitmap and is shown in
 * photo_img_one. Effects run in an AsyncTask that reads bm_bitmap and only displays its output, so
 * Cancel can put the original back. The toolbar switches between a main button set and a
 * Yes/Cancel pair, and str_btn_type remembers which tool those two act on. Save and share both
 * write the rl_main view's drawing cache as a JPEG in the public Pictures/PhotoFrames folder, and
 * share then passes that file to other apps through a FileProvider.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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

public class SingleEditorActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Container whose background is the selected fs_N frame drawable. setFrame and the frame
     * thumbnails both set it, and a name getIdentifier cannot find resolves to 0, which clears the
     * background instead.
     */
    private RelativeLayout frame_photo;
    /**
     * Shows the current photo or an effect's output. It starts disabled and unclickable, with
     * FIT_XY and no bitmap; each successful load switches it to MATRIX scaling, enables touch and
     * sets a maximum zoom of 4.
     */
    private TouchImageView photo_img_one;
    private Button btn_yes, btn_cancel, btn_save,btn_more, btn_camera, btn_rate, btn_text, btn_imgDel, btn_frame, btn_effect, btn_share, btn_emoticons;
    /**
     * APP_NAME builds the store link for the rate button. str_image_type tells DownloadAsync how
     * to decode: "1" is set by pickFromGallery and reads through the content resolver, "2" is set
     * by captureImage and decodes a file path; any other value yields no bitmap.
     */
    private String APP_NAME = "com.bradania.diwaliframesdual", str_image_type = "";
    /**
     * Subfolder of the public Pictures directory used both for camera output up to KitKat and for
     * saved composites; it is also the log tag when that folder cannot be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "PhotoFrames";
    /**
     * adView is the banner that the show helpers make visible again after text mode hid it;
     * interstitial is created in adZ and reloaded each time one is closed.
     */
    private AdView adView;
    private InterstitialAd interstitial;
    /**
     * bm_bitmap is the loaded photo after Utility.getResizedBitmap and the input to every effect;
     * effect Cancel puts it back on screen. bm_bitmap_from holds one effect's output only between
     * doInBackground and onPostExecute, which clears it again.
     */
    private Bitmap bm_bitmap = null, bm_bitmap_from = null;
    /**
     * ACTION_REQUEST_GALLERY and PICK_FROM_CAMERA tell the two picker results apart in
     * onActivityResult; MEDIA_TYPE_IMAGE is the only type for which getOutputMediaFile returns a
     * file.
     */
    private static final int ACTION_REQUEST_GALLERY = 99, PICK_FROM_CAMERA = 100, MEDIA_TYPE_IMAGE = 1;
    private int int_image1 = 0, int_image2 = 0, int_image3 = 0, int_image4 = 0, int_image5 = 0, int_image6 = 0, int_image7 = 0, int_image8 = 0, int_image9 = 0, int_image10 = 0, int_image11 = 0, int_image12 = 0, int_image13 = 0, int_image14 = 0, int_image15 = 0, int_image16 = 0, int_image17 = 0, int_image18 = 0, int_image19 = 0, int_image20 = 0;
    private int height = 0, width = 0;
    /**
     * Mode that the Yes and Cancel toolbar buttons act on. onClick sets "text" or "effect" when a
     * tool opens; every show and cancel helper resets it to empty, after which Yes and Cancel do
     * nothing.
     */
    private String str_btn_type = "";
    private Toast t = null;
    /**
     * One progress dialog shared by photo loading, effects, save and share. It is created in
     * onCreate, so none of those tasks may start before then.
     */
    private Dialog progress_dialog;
    /**
     * Text style state kept across openings of the text dialog. The three flags are 0 or 1 toggles
     * and int_color starts black until the colour picker sets it; get_bitmap reads all of them,
     * together with s_typeface, when it renders the text.
     */
    private int int_blod = 0, int_italic = 0, int_underline = 0, int_color = Color.BLACK;
    private Typeface s_typeface = null;
    /**
     * Last text confirmed in the text dialog. It stays null until the first Yes, and that decides
     * whether a reopened dialog is prefilled with the text and its style or starts plain in
     * DroidSans.
     */
    private String text;
    Toolbar toolbar;
    /**
     * mImageCaptureUri is the file URI handed to the camera up to KitKat. contentUri is the file
     * URI of the last successful save, or null after a failed one; save and share both read it.
     */
    private Uri mImageCaptureUri, contentUri;
    /**
     * Cached grant state, set in onCreate and updated by onRequestPermissionsResult. The picker
     * dialog checks these flags rather than asking the system each time.
     */
    private boolean camera_permission = false, storage_permission = false;
    /**
     * Which picker to open once a storage request with code 1 is granted: 0 opens the gallery,
     * while 1 opens the camera and is reset to 0 first.
     */
    private int int_camera = 0;
    /**
     * Absolute path of the temp file the camera writes to after KitKat. createImageFile sets it
     * and LoadCameraImage reads it back.
     */
    private String mCurrentPhotoPath;
    private RelativeLayout left_layout, control_layout;
    private LinearLayout ll_delete, ll_frames, ll_effects, image_row, rl_stickers;
    /**
     * Overlay that holds the rendered text bitmap. It takes touches only while the text tool is
     * open; every exit disables it, and only text Cancel also clears its image.
     */
    private TouchImageView img_control_text;
    private Drawable selected_d;
    /**
     * Horizontal scroller around ll_frames, scrolled so that a tapped thumbnail moves toward the
     * centre.
     */
    private HorizontalScrollView frame_sv;
    private int screenheight;
    private Button btn_ef_1, btn_ef_2, btn_ef_3, btn_ef_4, btn_ef_5, btn_ef_6, btn_ef_7, btn_ef_8, btn_ef_9, btn_ef_10, btn_ef_11, btn_ef_12, btn_ef_13, btn_ef_14, btn_ef_15, btn_ef_16, btn_ef_17, btn_ef_18, btn_ef_19, btn_ef_20, btn_ef_21;

    StickerView stickerView;
    /**
     * stickerClicks counts stickers added minus stickers deleted, and the delete listener locks
     * the view when it drops below 1. int_image_count is how many drawables, named e1 upward, the
     * emoji strip shows.
     */
    int stickerClicks = 0;
    int int_image_count = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editorlayout);
        try {

            // permitAll lifts the thread policy for the main thread, so disk work done there is
            // not reported, such as saveBitmap running from the save and share tasks'
            // onPreExecute.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setTitle("Single Editor");

            DisplayMetrics dis = getResources().getDisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            // height and width size the text bitmap; width also centres the frame strip's scroll.
            screenheight = display.getHeight();
            height = dis.heightPixels;
            width = dis.widthPixels;
            // Order matters: init and effects look up the views that later calls use. rl_stickers
            // must be found before frames(), which hides it, and stickerView before
            // StickerComponent configures it.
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
            progress_dialog = new Dialog(this);
            progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress_dialog.setContentView(R.layout.progress_dialog);
            progress_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

            // Request codes: 0 = camera only, 1 = storage only, 2 = both. onCreate always asks
            // with code 2, so its grants only set the flags and open no picker. For code 2, the
            // array order sets camera at index 0 and storage at index 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                camera_permission = false;
                storage_permission = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                camera_permission = false;
                storage_permission = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storage_permission = false;
                camera_permission = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                camera_permission = true;
                storage_permission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the corner controls every sticker gets and listens for deletions. Delete sits at the
     * left-top corner, zoom at the right-bottom and horizontal flip at the right-top. The view is
     * left unlocked and unconstrained, so stickers may be dragged past its edges.
     */
    private void StickerComponent() {

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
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

                // Keeps stickerClicks in step with the stickers on screen. Once the last one goes,
                // the view is locked until the next sticker is added, which unlocks it again.
                stickerClicks--;

                if (stickerClicks < 1)
                    stickerView.setLocked(true);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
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
        });

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));


        stickerView.setLocked(false);
        stickerView.setConstrained(false);

    }


    /**
     * Shows the sticker strip and refills it. The emoji button calls this every time, so the strip
     * is rebuilt on each press.
     */
    private void EmojiSection() {
        rl_stickers.setVisibility(View.VISIBLE);
        SetStickerButton();

    }

    private void SetStickerButton() {
        // The Handler is created on the calling UI thread, so the worker thread only posts back to
        // it and all inflation and view changes run on the UI thread. The strip is emptied first,
        // so repeated calls do not stack duplicate rows.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            if (rl_stickers != null) {
                                rl_stickers.removeAllViews();
                            }
                            for (int i = 1; i <= int_image_count; i++) {
                                // Row i shows drawable e<i>, so with int_image_count at 60 that is
                                // e1 to e60. A name that does not resolve gives 0, which leaves
                                // that row's image empty.
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view_g, null);

                                ((ImageView) image_row.findViewById(R.id.image_gallery)).setImageResource(getResources().getIdentifier("e" + i, "drawable", getPackageName()));
                                // Each row's id is one above its index, the same scheme as the
                                // frame strip; the ids are only unique inside their own strip.
                                image_row.setId(i + 1);
                                final int index = i;
                                // Add the chosen sticker on click
                                image_row.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The resource id is looked up again at click time from
                                        // the captured index. Adding unlocks the view first, since
                                        // most other tools lock it, and raises stickerClicks so
                                        // the delete listener knows stickers remain.
                                        final int fImg = getResources().getIdentifier("e" + index, "drawable", getPackageName());

                                        Drawable res = getResources().getDrawable(fImg);

                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(res));

                                        stickerClicks = stickerClicks + 1;

                                    }
                                });

                                rl_stickers.addView(image_row);

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The code 0 request only comes from the camera choice in the picker, so a grant
                // opens the camera straight away.
                camera_permission = true;
                captureImage();
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storage_permission = true;
                // int_camera, set by the picker before it asked, decides what follows: 0 from the
                // gallery choice opens the gallery, 1 from the camera choice opens the camera and
                // is put back to 0.
                if (int_camera == 0) {
                    pickFromGallery();
                } else if (int_camera == 1) {
                    int_camera = 0;
                    captureImage();
                }
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0) {
                for (int i = 0; i <= grantResults.length; i++) {
                    if (i == 0) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            camera_permission = true;
                        } else {
                            camera_permission = false;
                        }
                    } else if (i == 1) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            storage_permission = true;
                        } else {
                            storage_permission = false;
                        }
                    }
                }

            }
        }
    }


    /**
     * Loads the banner and prepares the first interstitial. The close listener asks for a new
     * interstitial after each one closes, so load_ads can show another later; until a load
     * completes, load_ads shows nothing.
     */
    private void adZ() {
        // Load ads into Banner Ads
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Set up the interstitial ad
        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));

        requestNewInterstitial();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }

        });

    }

    /**
     * Binds the frame container, the text overlay, the photo view and the toolbar buttons, and
     * routes every button to onClick. The overlay and the photo start disabled, so neither takes
     * touches until the text tool opens or a photo loads.
     */
    private void init() {

        ll_frames = findViewById(R.id.frame_layout);
        frame_sv = findViewById(R.id.scv_frame);
        frame_photo = findViewById(R.id.photo_frame);

        img_control_text = findViewById(R.id.image_text);
        img_control_text.setEnabled(false);
        img_control_text.setClickable(false);

        photo_img_one = findViewById(R.id.image_photo);
        photo_img_one.setScaleType(ScaleType.FIT_XY);
        photo_img_one.setClickable(false);
        photo_img_one.setEnabled(false);
        // bm_bitmap is still null at this point, so the photo view starts empty.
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
     * Binds the 21 effect buttons to onClick. Their thumbnails are not set here: show_effects sets
     * them and effectsHide clears them.
     */
    private void effects() {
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
     * Opens with frame number Utility.int_single_num, which this class reads here and writes when
     * a thumbnail is chosen. The drawable name is fs_ followed by that number, so 3 gives fs_3.
     */
    private void setFrame() {

        int fImg = getResources().getIdentifier("fs_" + Utility.int_single_num, "drawable", getPackageName());
        frame_photo.setBackgroundResource(fImg);
        frameSetting(Utility.int_single_num - 1);
    }

    private void frameSetting(int f) {

    }


    /**
     * Dialog offering the camera or the gallery. Each choice either opens its picker when the
     * cached flags allow it, or asks for the missing permission with code 0 or 1 and lets
     * onRequestPermissionsResult carry on; the dialog is dismissed in every case.
     */
    private void pick_image(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camera_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView dialog_img_camera, dialog_img_gallery;
        dialog_img_camera = dialog.findViewById(R.id.dialog_img_camera);
        dialog_img_gallery = dialog.findViewById(R.id.dialog_img_gallery);
        dialog_img_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs both flags. A missing camera grant is asked for first with
                // code 0; a missing storage grant is asked for with code 1 and int_camera set to
                // 1, so that grant continues into the camera.
                if (camera_permission && storage_permission) {
                    sendGoogleAnalytic("Camera Image for frame : 1");
                    captureImage();
                } else if (!camera_permission) {
                    if (ContextCompat.checkSelfPermission(SingleEditorActivity.this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SingleEditorActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                } else if (!storage_permission) {
                    int_camera = 1;
                    if (ContextCompat.checkSelfPermission(SingleEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SingleEditorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog_img_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storage_permission) {
                    sendGoogleAnalytic("Gallery Image for frame : 1");
                    pickFromGallery();
                } else if (ContextCompat.checkSelfPermission(SingleEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // int_camera 0 makes a later storage grant open the gallery.
                    int_camera = 0;
                    ActivityCompat.requestPermissions(SingleEditorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    dialog.dismiss();
                }
                Toast.makeText(SingleEditorActivity.this, "Please wait", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        dialog.show();
    }

    private void pickFromGallery() {

        // Marks this as a gallery load before the chooser opens, because DownloadAsync reads
        // str_image_type on its worker thread once the result arrives.
        str_image_type = "1";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), ACTION_REQUEST_GALLERY);

    }


    /**
     * Marks this as a camera load, then picks the output target by system version. Up to KitKat
     * the camera gets a file URI in the public PhotoFrames folder; after that it gets a
     * FileProvider content URI for a temp file in the app's own Pictures directory. On the newer
     * path, nothing starts and no message shows if no camera app resolves the intent or the file
     * cannot be created.
     */
    private void captureImage() {

        str_image_type = "2";

        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mImageCaptureUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, PICK_FROM_CAMERA);

        } else {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {

                    // The authority string must match the app's FileProvider declaration, and
                    // shares uses the same one. getUriForFile throws for a file outside the
                    // provider's configured paths.
                    Uri photoURI = FileProvider.getUriForFile(this, "com.bradania.diwaliframesdual.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                }
            }

        }

    }

    /**
     * createTempFile puts random characters between the prefix and the suffix, so two captures
     * within the same second still get separate files in the app's own Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the path for loading the captured photo
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onActivityResult can still find the photo if the activity is recreated
        // while the camera app is in front.
        outState.putParcelable("file_uri", mImageCaptureUri);
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys match onSaveInstanceState. A missing key gives null, as when no capture has
        // started yet.
        mImageCaptureUri = savedInstanceState.getParcelable("file_uri");
        mCurrentPhotoPath = savedInstanceState.getString("photo_path");
    }


    /**
     * Used only on the camera path up to KitKat, where a plain file URI is passed to the camera
     * app.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Returns null when the folder cannot be made, or for any type other than MEDIA_TYPE_IMAGE.
     * File names carry the time to the second in yyyyMMdd_HHmmss form.
     */
    private static File getOutputMediaFile(int type) {

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == PICK_FROM_CAMERA) {
                if (resultCode == RESULT_OK) {
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                        loadAsync(mImageCaptureUri);
                    } else {
                        LoadCameraImage();
                    }
                }
            } else if (requestCode == ACTION_REQUEST_GALLERY && resultCode == RESULT_OK) {
                loadAsync(data.getData());
            }
        } catch (Exception e) {
            Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Decodes the whole photo at full size, passes it through Utility.getResizedBitmap with 500,
     * then turns it a fixed 90 degrees clockwise without regard to how it was taken. Uri.parse
     * keeps a plain absolute path as the URI's path, so getPath gives the same file back. An
     * IOException leaves the previous image in place.
     */
    private void LoadCameraImage() {

        Uri uri = Uri.parse(mCurrentPhotoPath);
        File f = new File(uri.getPath());
        try {
            FileInputStream fis = new FileInputStream(f);
            bm_bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            bm_bitmap = Utility.getResizedBitmap(bm_bitmap, 500);

            // These locals shadow the screen-size fields and hold the resized bitmap's own size.
            // The rotation swaps them, so a W by H bitmap comes out H by W.
            int width = bm_bitmap.getWidth();
            int height = bm_bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bm_bitmap = Bitmap.createBitmap(bm_bitmap, 0, 0, width, height, matrix, true);

            photo_img_one.setImageBitmap(bm_bitmap);
            photo_img_one.setMaxZoom(4.0f);
            photo_img_one.setScaleType(ScaleType.MATRIX);
            photo_img_one.setClickable(true);
            photo_img_one.setEnabled(true);

        } catch (IOException e) {

        }
    }

    /**
     * Frees the bitmap on screen before the next one is decoded, then hands the URI to
     * DownloadAsync.
     */
    private void loadAsync(Uri data) {
        // release the previous bitmap
        Drawable drawable = photo_img_one.getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable &&
                    ((BitmapDrawable) photo_img_one.getDrawable()).getBitmap() != null) {
                ((BitmapDrawable) photo_img_one.getDrawable()).getBitmap().recycle();
            }
        }

        // Cleared right after the recycle so neither the view nor an effect uses the recycled
        // bitmap while the new one decodes, or after it fails to.
        photo_img_one.setImageDrawable(null);
        // bm_bitmap is usually the very bitmap just recycled, because both loaders give the view
        // the same object, so it is dropped. If the view was showing an effect's output instead,
        // bm_bitmap is still live and is kept.
        if (bm_bitmap != null && bm_bitmap.isRecycled()) {
            bm_bitmap = null;
        }
        new DownloadAsync().execute(data);
    }


    /**
     * Decodes the chosen image off the UI thread and installs it as bm_bitmap. The progress dialog
     * is shown before the decode and hidden after it, whether it worked or not.
     */
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap>
            implements DialogInterface.OnCancelListener {

        private Uri mUri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {

            mUri = uris[0];
            Bitmap temp = null;
            try {

                // The decode method depends on where the image came from. Gallery content URIs go
                // through the content resolver at full size; camera file URIs are decoded from
                // their path with inSampleSize 8, which keeps one pixel in eight each way, so 4000
                // by 3000 decodes as 500 by 375.
                if (str_image_type.equalsIgnoreCase("1")) {

                    temp = MediaStore.Images.Media
                            .getBitmap(getContentResolver(), mUri);
                } else if (str_image_type.equalsIgnoreCase("2")) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    temp = BitmapFactory.decodeFile(mUri.getPath(), options);
                }

            } catch (Exception e) {
                // Any decode failure is absorbed here and reaches onPostExecute as a null result,
                // which shows the failure toast with the URI.
                e.printStackTrace();
            }
            return temp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // hide keeps the dialog for the next task instead of dismissing it.
            progress_dialog.hide();
            if (result != null) {
                try {
                    // Only a non-null result replaces bm_bitmap. The view is given the same
                    // bitmap, so the next loadAsync recycle frees both.
                    bm_bitmap = Utility.getResizedBitmap(result, 500);

                    photo_img_one.setImageBitmap(bm_bitmap);
                    photo_img_one.setMaxZoom(4.0f);
                    photo_img_one.setScaleType(ScaleType.MATRIX);
                    photo_img_one.setClickable(true);
                    photo_img_one.setEnabled(true);

                } catch (Exception e) {

                }

            } else {
                Toast.makeText(SingleEditorActivity.this,
                        "Failed to load image " + mUri, Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

    }


    /**
     * Puts the panel into frame mode: the frame strip shows, the effect and sticker strips hide,
     * and the thumbnails are rebuilt. Every show and cancel helper calls this when a tool closes.
     */
    private void frames() {

        ll_frames.setVisibility(View.VISIBLE);
        ll_effects.setVisibility(View.GONE);
        rl_stickers.setVisibility(View.GONE);
        frame_images();

    }


    /**
     * Switches to the effect strip and gives each effect button its u1 to u21 thumbnail;
     * effectsHide removes them again with resource 0.
     */
    private void show_effects() {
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
     * Clears every effect thumbnail; the emoji button calls this when it opens the sticker strip.
     */
    private void effectsHide() {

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

    @Override
    public void onClick(View view) {

        if (view == btn_camera) {

            stickerView.setLocked(true);
            rl_stickers.setVisibility(View.GONE);
            pick_image(this);
            img_control_text.setEnabled(false);
            img_control_text.setClickable(false);

        } else if (view == btn_emoticons) {

            stickerView.setLocked(false);
            rl_stickers.setVisibility(View.VISIBLE);
            left_layout.setVisibility(View.GONE);

            effectsHide();


            sendGoogleAnalytic("Emoji Button Pressed");

            EmojiSection();


        } else if (view == btn_text) {

            stickerView.setLocked(true);

            sendGoogleAnalytic("Text Button Pressed");

            // Text mode keeps left_layout and the overlay on top, swaps the toolbar for Yes and
            // Cancel through btn_hide, then opens the style dialog.
            str_btn_type = "text";
            rl_stickers.setVisibility(View.GONE);
            left_layout.setVisibility(View.VISIBLE);
            img_control_text.bringToFront();
            img_control_text.refreshDrawableState();
            img_control_text.setEnabled(true);
            img_control_text.setClickable(true);
            btn_hide();

            dialog_Text();

        } else if (view == btn_save) {

            stickerView.setLocked(true);
            left_layout.setVisibility(View.VISIBLE);
            rl_stickers.setVisibility(View.GONE);

            sendGoogleAnalytic("Save Button Pressed");

            // The save task takes its snapshot in onPreExecute, so the file holds what is on
            // screen when the button is pressed.
            new saves().execute("");

        } else if (view == btn_effect) {

            stickerView.setLocked(true);
            left_layout.setVisibility(View.VISIBLE);
            rl_stickers.setVisibility(View.GONE);
            // load_ads shows an interstitial only if one has finished loading; the effect and
            // share branches both call it.
            load_ads();

            sendGoogleAnalytic("Effect Button Pressed");

            // Records the mode so that Yes keeps the filtered image and Cancel restores bm_bitmap.
            str_btn_type = "effect";
            img_control_text.setEnabled(false);
            img_control_text.setClickable(false);
            btn_hide_effects();

            show_effects();

        } else if (view == btn_rate) {
            left_layout.setVisibility(View.VISIBLE);
            rl_stickers.setVisibility(View.GONE);

            sendGoogleAnalytic("Rate Button Pressed");

            // Opens the store page for APP_NAME through the market scheme, as a new task.
            Intent i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + APP_NAME));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } else if (view == btn_more) {
            left_layout.setVisibility(View.VISIBLE);
            rl_stickers.setVisibility(View.GONE);

            sendGoogleAnalytic("More Apps Button Pressed");

            Intent i = new Intent(SingleEditorActivity.this,
                    MoreApps.class);
            startActivity(i);
        } else if (view == btn_share) {
            stickerView.setLocked(true);
            left_layout.setVisibility(View.VISIBLE);
            rl_stickers.setVisibility(View.GONE);
            load_ads();

            sendGoogleAnalytic("Share Button Pressed");

            new shares().execute("");

        } else if (view == btn_yes) {

            // Yes and Cancel act on the mode recorded when the tool opened. With no mode set, as
            // after any show or cancel helper, they do nothing.
            if (str_btn_type.equalsIgnoreCase("text")) {

                sendGoogleAnalytic("Text Yes Button Pressed");
                btn_show();

            } else if (str_btn_type.equalsIgnoreCase("emoticons")) {

                sendGoogleAnalytic("Emoji Yes Button Pressed");
                btn_show_emoticons();

            } else if (str_btn_type.equalsIgnoreCase("effect")) {

                sendGoogleAnalytic("Effect Yes Button Pressed");
                btn_show_effects();

            }

        } else if (view == btn_cancel) {

            if (str_btn_type.equalsIgnoreCase("text")) {
                sendGoogleAnalytic("Text Cancel Button Pressed");
                btn_cancel();

            } else if (str_btn_type.equalsIgnoreCase("emoticons")) {

                sendGoogleAnalytic("Emoji Cancel Button Pressed");
                btn_cancel_emoticons();

            } else if (str_btn_type.equalsIgnoreCase("effect")) {

                sendGoogleAnalytic("Effect Cancel Button Pressed");
                btn_cancel_effects();
            }
        } else if (view == btn_ef_1) {
            // Each effect button sends its number as a string, and the effects task maps "1" to
            // "21" onto the matching filter call.
            new effects().execute("1");
            sendGoogleAnalytic("Effect 1 Pressed");
        } else if (view == btn_ef_2) {
            new effects().execute("2");
            sendGoogleAnalytic("Effect 2 Pressed");
        } else if (view == btn_ef_3) {
            new effects().execute("3");
            sendGoogleAnalytic("Effect 3 Pressed");
        } else if (view == btn_ef_4) {
            new effects().execute("4");
            sendGoogleAnalytic("Effect 4 Pressed");
        } else if (view == btn_ef_5) {
            new effects().execute("5");
            sendGoogleAnalytic("Effect 5 Pressed");
        } else if (view == btn_ef_6) {
            new effects().execute("6");
            sendGoogleAnalytic("Effect 6 Pressed");
        } else if (view == btn_ef_7) {
            new effects().execute("7");
            sendGoogleAnalytic("Effect 7 Pressed");
        } else if (view == btn_ef_8) {
            new effects().execute("8");
            sendGoogleAnalytic("Effect 8 Pressed");
        } else if (view == btn_ef_9) {
            new effects().execute("9");
            sendGoogleAnalytic("Effect 9 Pressed");
        } else if (view == btn_ef_10) {
            new effects().execute("10");
            sendGoogleAnalytic("Effect 10 Pressed");
        } else if (view == btn_ef_11) {
            new effects().execute("11");
            sendGoogleAnalytic("Effect 11 Pressed");
        } else if (view == btn_ef_12) {
            new effects().execute("12");
            sendGoogleAnalytic("Effect 12 Pressed");
        } else if (view == btn_ef_13) {
            new effects().execute("13");
            sendGoogleAnalytic("Effect 13 Pressed");
        } else if (view == btn_ef_14) {
            new effects().execute("14");
            sendGoogleAnalytic("Effect 14 Pressed");
        } else if (view == btn_ef_15) {
            new effects().execute("15");
            sendGoogleAnalytic("Effect 15 Pressed");
        } else if (view == btn_ef_16) {
            new effects().execute("16");
            sendGoogleAnalytic("Effect 16 Pressed");
        } else if (view == btn_ef_17) {
            new effects().execute("17");
            sendGoogleAnalytic("Effect 17 Pressed");
        } else if (view == btn_ef_18) {
            new effects().execute("18");
            sendGoogleAnalytic("Effect 18 Pressed");
        } else if (view == btn_ef_19) {
            new effects().execute("19");
            sendGoogleAnalytic("Effect 19 Pressed");
        } else if (view == btn_ef_20) {
            new effects().execute("20");
            sendGoogleAnalytic("Effect 20 Pressed");
        } else if (view == btn_ef_21) {
            new effects().execute("21");
            sendGoogleAnalytic("Effect 21 Pressed");
        }
    }


    /**
     * Runs one filter off the UI thread with a fresh EffectActivity. Every filter reads bm_bitmap
     * rather than the last filter's output, so pressing a second effect replaces the first instead
     * of stacking on it; the output is only displayed and never written back to bm_bitmap.
     */
    private class effects extends AsyncTask<String, Void, Boolean> {

        EffectActivity effect = new EffectActivity();

        @Override
        protected void onPreExecute() {
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... str) {
            // int_effect_chk starts at 1 on every run. onPostExecute shows the unfiltered
            // bm_bitmap instead of the output when the EffectActivity instance has changed it to
            // 2.
            effect.int_effect_chk = 1;
            if (str[0].equalsIgnoreCase("1")) {
                bm_bitmap_from = effect.doGreyscale(bm_bitmap);
            } else if (str[0].equalsIgnoreCase("2")) {
                bm_bitmap_from = effect.doGamma(bm_bitmap, 0.6, 0.6, 0.6);
            } else if (str[0].equalsIgnoreCase("3")) {
                bm_bitmap_from = effect.doGamma(bm_bitmap, 1.8, 1.8, 1.8);
            } else if (str[0].equalsIgnoreCase("4")) {
                bm_bitmap_from = effect.doColorFilter(bm_bitmap, 0.5, 0.5, 0.5);
            } else if (str[0].equalsIgnoreCase("5")) {
                bm_bitmap_from = effect.createSepiaToningEffect(bm_bitmap, 1, 0.5, 0.5, 0.0);
            } else if (str[0].equalsIgnoreCase("6")) {
                bm_bitmap_from = effect.decreaseColorDepth(bm_bitmap, 32);
            } else if (str[0].equalsIgnoreCase("7")) {
                bm_bitmap_from = effect.doBrightness(bm_bitmap, 20);
            } else if (str[0].equalsIgnoreCase("8")) {
                bm_bitmap_from = effect.doBrightness(bm_bitmap, 65);
            } else if (str[0].equalsIgnoreCase("9")) {
                bm_bitmap_from = effect.applyGaussianBlur(bm_bitmap);
            } else if (str[0].equalsIgnoreCase("10")) {
                bm_bitmap_from = effect.sharpen(bm_bitmap, 11.0);
            } else if (str[0].equalsIgnoreCase("11")) {
                bm_bitmap_from = effect.applyMeanRemoval(bm_bitmap);
            } else if (str[0].equalsIgnoreCase("12")) {
                bm_bitmap_from = effect.smooth(bm_bitmap, 30.0);
            } else if (str[0].equalsIgnoreCase("13")) {
                bm_bitmap_from = effect.emboss(bm_bitmap);
            } else if (str[0].equalsIgnoreCase("14")) {
                bm_bitmap_from = effect.engrave(bm_bitmap);
            } else if (str[0].equalsIgnoreCase("15")) {
                bm_bitmap_from = effect.boost(bm_bitmap, 1, 145f);
            } else if (str[0].equalsIgnoreCase("16")) {
                bm_bitmap_from = effect.boost(bm_bitmap, 2, 40f);
            } else if (str[0].equalsIgnoreCase("17")) {
                bm_bitmap_from = effect.boost(bm_bitmap, 3, 30f);
            } else if (str[0].equalsIgnoreCase("18")) {
                bm_bitmap_from = effect.tintImage(bm_bitmap, 90);
            } else if (str[0].equalsIgnoreCase("19")) {
                bm_bitmap_from = effect.applyFleaEffect(bm_bitmap);
            } else if (str[0].equalsIgnoreCase("20")) {
                bm_bitmap_from = effect.applySnowEffect(bm_bitmap);
            } else if (str[0].equalsIgnoreCase("21")) {
                bm_bitmap_from = effect.applyReflection(bm_bitmap);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // This task dismisses the shared dialog while DownloadAsync only hides it; either way
            // it can be shown again by the next task.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
            if (effect.int_effect_chk == 2) {
                photo_img_one.setImageBitmap(bm_bitmap);
            } else {
                photo_img_one.setImageBitmap(bm_bitmap_from);
            }
            // Once this field is cleared, the output bitmap is held only by the view.
            bm_bitmap_from = null;
        }
    }

    /**
     * Rebuilds the fifteen frame thumbnails, ts_1 to ts_15, on the UI thread through the same
     * Handler hand-off as the sticker strip. Each row's id is its index plus one, 2 to 16, which
     * the click handler uses to find every row inside ll_frames.
     */
    private void frame_images() {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                try {

                    handler.post(new Runnable() {
                        public void run() {
                            if (ll_frames != null) {
                                ll_frames.removeAllViews();
                            }
                            for (int i = 1; i <= 15; i++) {
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);

                                ((ImageView) image_row.findViewById(R.id.image_gallery)).setImageResource(getResources().getIdentifier("ts_" + i, "drawable", getPackageName()));
                                image_row.setId(i + 1);
                                final int index = i;
                                // Select this frame on click
                                image_row.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Clears every highlight before marking the tapped row, so
                                        // only one frame shows as selected. The lookup is scoped
                                        // to ll_frames, so rows in the sticker strip with the same
                                        // ids are not touched.
                                        int i = 1;
                                        while (i <= 15) {
                                            ll_frames.findViewById(i + 1).setBackgroundResource(0);
                                            i++;
                                        }
                                        v.setBackgroundResource(R.drawable.selected_image);
                                        // Horizontal offset from the thumbnail's left edge, half the
                                        // screen width, a fixed 30 px and half the thumbnail width.
                                        // Example: left 900, screen 1080, thumbnail 120 gives
                                        // 900 - 540 + 30 + 60 = 450.
                                        final int int_scroll = (v.getLeft() - (width / 2) + 30 + (v.getWidth() / 2));
                                        // Posting the scroll lets it run after the current layout
                                        // pass. The scroll view keeps offsets within its range, so
                                        // a negative offset from an early thumbnail leaves the
                                        // strip at its start.
                                        frame_sv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                frame_sv.smoothScrollTo(int_scroll, 0);

                                            }
                                        });

                                        // Thumbnail ts_N selects frame fs_N, and
                                        // Utility.int_single_num is set to N so that a later
                                        // setFrame, as in onCreate, opens with the same frame.
                                        int fImg = getResources().getIdentifier("fs_" + index, "drawable", getPackageName());
                                        frame_photo.setBackgroundResource(fImg);

                                        Utility.int_single_num = index;

                                        frameSetting(Utility.int_single_num - 1);


                                        sendAnalytic(index);

                                    }
                                });

                                ll_frames.addView(image_row);

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    private void load_ads() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }

    /**
     * Effect-mode toolbar: Yes, Cancel and the effect button stay and every other button goes. The
     * banner is left visible, unlike in text mode.
     */
    private void btn_hide_effects() {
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

    private void btn_show_emoticons() {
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

    /**
     * Effect Yes: the photo view keeps whatever filter it shows, bm_bitmap stays unfiltered
     * underneath, and the main toolbar and frame strip come back.
     */
    private void btn_show_effects() {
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

    private void btn_cancel_emoticons() {

        str_btn_type = "";
        img_control_text.setEnabled(false);
        img_control_text.setClickable(false);
        control_layout.setVisibility(View.GONE);
        ll_delete.setVisibility(View.GONE);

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
     * Effect Cancel: puts the unfiltered bm_bitmap back in the photo view before restoring the
     * main toolbar and frame strip.
     */
    private void btn_cancel_effects() {
        str_btn_type = "";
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
     * Text-mode toolbar: only Yes and Cancel appear and the banner is hidden. btn_text is not
     * touched, so it stays visible.
     */
    private void btn_hide() {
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
     * Text Yes: the rendered text stays on the overlay, which is disabled and made unclickable,
     * and the main toolbar and banner come back.
     */
    private void btn_show() {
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
        btn_share.setVisibility(View.VISIBLE);
        btn_imgDel.setVisibility(View.GONE);
        btn_rate.setVisibility(View.VISIBLE);
        btn_more.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Text Cancel: removes the text image from the overlay. The text and style fields are kept, so
     * the next dialog opens with them.
     */
    private void btn_cancel() {
        str_btn_type = "";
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
     * Save does the capture and the file write in onPreExecute on the UI thread, then waits a
     * second in the background so the progress dialog stays up before the result toast.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progress_dialog.show();
            // The views are drawn here, on the UI thread.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // The sleep only holds the dialog on screen; the file has already been written by
                // this point.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
            // saveBitmap set or cleared contentUri during onPreExecute, so the message reflects
            // this save and not an earlier one.
            t = Toast.makeText(getApplicationContext(), contentUri != null
                    ? "Your image has been saved successfully" : "Your image could not be saved", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * Captures everything drawn under rl_main, at its current size, through the drawing cache.
     * saveBitmap must finish before destroyDrawingCache, which releases the bitmap that b refers
     * to.
     */
    void getScreenSnapShot() {
        View rootView = findViewById(R.id.rl_main);
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);

        Bitmap b = rootView.getDrawingCache();
        saveBitmap(b);
        rootView.setDrawingCacheEnabled(false);
        rootView.destroyDrawingCache();
    }

    /**
     * Writes into the public Pictures/PhotoFrames folder, which needs the storage permission. If
     * the directory cannot be made, that is only logged. A write error clears contentUri and skips
     * the broadcast, so nothing offers the missing file.
     */
    public void saveBitmap(Bitmap b) {

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");

            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        // Names have one-second resolution, so two saves within the same second share a name and
        // the second write replaces the first.
        String imagePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File imageFile = new File(imagePath);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            // A false return from compress is turned into an IOException, so one catch handles
            // every write failure. Quality 100 is the highest JPEG setting.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 100, fout))
                throw new IOException("JPEG not written");
            fout.flush();
            fout.close();
        } catch (IOException e) {
            // The stream is closed on the failure path too; an error from that close is ignored
            // because the save has already failed.
            try { if (fout != null) fout.close(); } catch (IOException ignored) { }
            contentUri = null;
            return;
        }


        // The scan broadcast asks the media scanner to index the new file so that gallery apps
        // list it.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        // contentUri holds the path just written. shares reads it right after the snapshot.
        contentUri = Uri.fromFile(new File(imagePath));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    /**
     * Share writes a fresh file the same way save does, then in onPostExecute offers it to other
     * apps through the system chooser. A failed write shows no chooser and no message.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progress_dialog.show();
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            if (contentUri != null) {

                // contentUri is a file URI, so its path is turned back into a File and then into a
                // content URI under the same authority as the camera path. The read grant lets the
                // receiving app open it.
                Uri uri = FileProvider.getUriForFile(SingleEditorActivity.this, "com.bradania.diwaliframesdual.fileprovider", new File(contentUri.getPath()));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));

            }

        }
    }

    /**
     * Builds the text dialog with sixteen font buttons, each drawn in its own asset font. Every
     * style choice changes ed_text_main at once and is kept in the activity fields, so choices
     * outlive the dialog. Only Yes renders the text onto the overlay, and Cancel still keeps any
     * style changes made while the dialog was open.
     */
    private void dialog_Text() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);

        final Button color_btn = dialog.findViewById(R.id.color_btn);
        Button bold_btn = dialog.findViewById(R.id.bold_btn);
        Button italic_btn = dialog.findViewById(R.id.italic_btn);
        Button underline_btn = dialog.findViewById(R.id.underline_btn);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_cancle = dialog.findViewById(R.id.btn_cancle);
        final Button style_btn1 = dialog.findViewById(R.id.style_btn1);
        final Button style_btn2 = dialog.findViewById(R.id.style_btn2);
        final Button style_btn3 = dialog.findViewById(R.id.style_btn3);
        final Button style_btn4 = dialog.findViewById(R.id.style_btn4);
        final Button style_btn5 = dialog.findViewById(R.id.style_btn5);
        final Button style_btn6 = dialog.findViewById(R.id.style_btn6);
        final Button style_btn7 = dialog.findViewById(R.id.style_btn7);
        final Button style_btn8 = dialog.findViewById(R.id.style_btn8);
        final Button style_btn9 = dialog.findViewById(R.id.style_btn9);
        final Button style_btn10 = dialog.findViewById(R.id.style_btn10);
        final Button style_btn11 = dialog.findViewById(R.id.style_btn11);
        final Button style_btn12 = dialog.findViewById(R.id.style_btn12);
        final Button style_btn13 = dialog.findViewById(R.id.style_btn13);
        final Button style_btn14 = dialog.findViewById(R.id.style_btn14);
        final Button style_btn15 = dialog.findViewById(R.id.style_btn15);
        final Button style_btn16 = dialog.findViewById(R.id.style_btn16);

        // Each opening loads the sixteen button fonts, plus DroidSans below, from assets again.
        final Typeface alexBrush = Typeface.createFromAsset(getAssets(),
                "fonts/AlexBrush-Regular.ttf");
        final Typeface allura = Typeface.createFromAsset(getAssets(),
                "fonts/Allura-Regular.otf");
        final Typeface blackJack = Typeface.createFromAsset(getAssets(),
                "fonts/black_jack.ttf");
        final Typeface champagne = Typeface.createFromAsset(getAssets(),
                "fonts/cac_champagne.ttf");
        final Typeface dancingScript = Typeface.createFromAsset(getAssets(),
                "fonts/DancingScript-Regular.otf");
        final Typeface daniel = Typeface.createFromAsset(getAssets(),
                "fonts/daniel.ttf");

        final Typeface goodDog = Typeface.createFromAsset(getAssets(),
                "fonts/GoodDog.otf");
        final Typeface grandHotel = Typeface.createFromAsset(getAssets(),
                "fonts/GrandHotel-Regular.otf");
        final Typeface greatVibes = Typeface.createFromAsset(getAssets(),
                "fonts/GreatVibes-Regular.otf");
        final Typeface horrendo = Typeface.createFromAsset(getAssets(),
                "fonts/horrendo.ttf");
        final Typeface kaushan = Typeface.createFromAsset(getAssets(),
                "fonts/KaushanScript-Regular.otf");

        final Typeface learningCurve = Typeface.createFromAsset(getAssets(),
                "fonts/LearningCurve_OT.otf");
        final Typeface pacifico = Typeface.createFromAsset(getAssets(),
                "fonts/Pacifico-Regular.ttf");
        final Typeface sofia = Typeface.createFromAsset(getAssets(),
                "fonts/Sofia-Regular.otf");
        final Typeface sourceSans = Typeface.createFromAsset(getAssets(),
                "fonts/SourceSansPro-Regular.otf");
        final Typeface windsong = Typeface.createFromAsset(getAssets(),
                "fonts/Windsong.ttf");

        style_btn1.setTypeface(alexBrush);
        style_btn2.setTypeface(allura);
        style_btn3.setTypeface(blackJack);
        style_btn4.setTypeface(champagne);
        style_btn5.setTypeface(dancingScript);
        style_btn6.setTypeface(daniel);

        style_btn7.setTypeface(goodDog);
        style_btn8.setTypeface(grandHotel);
        style_btn9.setTypeface(greatVibes);
        style_btn10.setTypeface(horrendo);
        style_btn11.setTypeface(kaushan);

        style_btn12.setTypeface(learningCurve);
        style_btn13.setTypeface(pacifico);
        style_btn14.setTypeface(sofia);
        style_btn15.setTypeface(sourceSans);
        style_btn16.setTypeface(windsong);

        final EditText ed_text_main = dialog
                .findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(Color.TRANSPARENT);

        final Typeface tf_d = Typeface.createFromAsset(getAssets(),
                "fonts/DroidSans.ttf");

        // After a previous Yes, text is non-null, so the dialog reopens with that text, its colour
        // and its style; otherwise it starts plain in DroidSans.
        if (text != null) {

            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);
            if (int_blod == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
            } else if (int_italic == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
            } else if (int_blod == 1 && int_italic == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
            }


            if (int_underline == 1) {
                ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
            }

        } else {
            ed_text_main.setTypeface(tf_d);
        }


        // Not cancelable, so the dialog closes only through its own Yes or Cancel buttons.
        dialog.setCancelable(false);

        dialog.show();

        color_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                colorpicker(ed_text_main);
            }
        });

        bold_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {


                // Bold switches between 0 and 1 and reapplies the typeface together with the
                // italic flag, so both on gives BOLD_ITALIC. With no font chosen, the style goes
                // onto the default typeface.
                if (int_blod == 0) {
                    int_blod = 1;

                    if (s_typeface != null) {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                        } else
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                    } else {

                        if (int_italic == 1) {
                            ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);

                        } else
                            ed_text_main.setTypeface(null, Typeface.BOLD);
                    }

                } else if (int_blod == 1) {
                    int_blod = 0;
                    if (s_typeface != null) {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                        } else
                            ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
                    } else {

                        if (int_italic == 1) {
                            ed_text_main.setTypeface(null, Typeface.ITALIC);

                        } else
                            ed_text_main.setTypeface(null, Typeface.NORMAL);
                    }

                }

            }
        });

        italic_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {


                // Italic mirrors bold. Turning italic off with no font chosen applies DroidSans
                // rather than the default typeface.
                if (int_italic == 0) {

                    int_italic = 1;
                    if (s_typeface != null) {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                        } else
                            ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                    } else {

                        if (int_blod == 1) {
                            ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);

                        } else
                            ed_text_main.setTypeface(null, Typeface.ITALIC);
                    }

                } else if (int_italic == 1) {
                    int_italic = 0;

                    if (s_typeface != null) {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                        } else
                            ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);

                    } else {

                        if (int_blod == 1) {
                            ed_text_main.setTypeface(tf_d, Typeface.BOLD);

                        } else
                            ed_text_main.setTypeface(tf_d, Typeface.NORMAL);
                    }


                }


            }
        });

        underline_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Underline sets or clears only its own bit in the paint flags and leaves the
                // others as they are.
                if (int_underline == 0) {
                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()
                            | Paint.UNDERLINE_TEXT_FLAG);

                } else if (int_underline == 1) {
                    int_underline = 0;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }

            }
        });

        // Each of the sixteen style buttons applies its font with the current flags and stores it
        // in s_typeface, which get_bitmap, the bold and italic toggles and the next opening all
        // reuse.
        style_btn1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (int_blod == 1) {
                    ed_text_main.setTypeface(alexBrush, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(alexBrush, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(alexBrush, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(alexBrush);
                }
                s_typeface = alexBrush;


            }
        });

        style_btn2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(allura, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(allura, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(allura, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(allura);
                }
                s_typeface = allura;


            }
        });

        style_btn3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(blackJack, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(blackJack, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(blackJack, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(blackJack);
                }
                s_typeface = blackJack;

            }
        });

        style_btn4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(champagne, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(champagne, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(champagne, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(champagne);
                }
                s_typeface = champagne;


            }
        });

        style_btn5.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(dancingScript, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(dancingScript, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(dancingScript, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(dancingScript);
                }
                s_typeface = dancingScript;


            }
        });

        style_btn6.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(daniel, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(daniel, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(daniel, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(daniel);
                }
                s_typeface = daniel;


            }
        });
        style_btn7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(goodDog, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(goodDog, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(goodDog, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(goodDog);
                }
                s_typeface = goodDog;
            }
        });
        style_btn8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(grandHotel, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(grandHotel, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(grandHotel, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(grandHotel);
                }
                s_typeface = grandHotel;
            }
        });
        style_btn9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(greatVibes, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(greatVibes, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(greatVibes, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(greatVibes);
                }
                s_typeface = greatVibes;
            }
        });
        style_btn10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(horrendo, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(horrendo, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(horrendo, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(horrendo);
                }
                s_typeface = horrendo;
            }
        });
        style_btn11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(kaushan, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(kaushan, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(kaushan, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(kaushan);
                }
                s_typeface = kaushan;
            }
        });
        style_btn12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(learningCurve, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(learningCurve, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(learningCurve, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(learningCurve);
                }
                s_typeface = learningCurve;
            }
        });
        style_btn13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(pacifico, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(pacifico, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(pacifico, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(pacifico);
                }
                s_typeface = pacifico;
            }
        });
        style_btn14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(sofia, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(sofia, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(sofia, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(sofia);
                }
                s_typeface = sofia;
            }
        });
        style_btn15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(sourceSans, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(sourceSans, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(sourceSans, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(sourceSans);
                }
                s_typeface = sourceSans;
            }
        });
        style_btn16.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 1) {
                    ed_text_main.setTypeface(windsong, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(windsong, Typeface.ITALIC);
                } else if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(windsong, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(windsong);
                }
                s_typeface = windsong;
            }
        });


        // Yes reads the text and renders it once into a screen-sized bitmap on the overlay. Empty
        // text still produces a fully transparent bitmap of that size.
        btn_yes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                text = ed_text_main.getText().toString();

                selected_d = new BitmapDrawable(
                        get_bitmap(text));
                img_control_text.setImageDrawable(selected_d);
                img_control_text.setMaxZoom(4.0f);
            }
        });


        btn_cancle.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Renders str into a new transparent bitmap the size of the display metrics, using the saved
     * colour, font and style flags. ARGB_8888 takes four bytes a pixel, so 1080 by 1920 uses
     * 8,294,400 bytes. Lines wrap at the bitmap width and are centred, at a text size of 100 px.
     */
    public Bitmap get_bitmap(String str) {

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        TextPaint paint = new TextPaint();

        // A colour of 0 is fully transparent, so it falls back to black to keep the text visible.
        if (int_color != 0) {
            paint.setColor(int_color);
        } else {
            paint.setColor(Color.BLACK);
        }
        if (s_typeface != null) {

            // Bold alone adds fake bold on top of the bold typeface, and italic alone adds a -0.25
            // skew. The third branch is reached only when both flags are 1 and uses BOLD_ITALIC
            // with the skew.
            if (int_blod == 1 && int_italic == 0) {
                paint.setTypeface(Typeface.create(s_typeface,
                        Typeface.BOLD));
                paint.setFakeBoldText(true);
            } else if (int_italic == 1 && int_blod == 0) {
                paint.setTypeface(Typeface.create(s_typeface,
                        Typeface.ITALIC));
                paint.setTextSkewX(-0.25f);

            } else if (int_italic == 1 || int_blod == 1) {

                paint.setTypeface(Typeface.create(s_typeface,
                        Typeface.BOLD_ITALIC));
                paint.setTextSkewX(-0.25f);
            } else {
                paint.setTypeface(Typeface.create(s_typeface,
                        Typeface.NORMAL));
            }
        } else {

            if (int_blod == 1 && int_italic == 0) {
                paint.setTypeface(Typeface.create("", Typeface.BOLD));
                paint.setFakeBoldText(true);

            } else if (int_italic == 1 && int_blod == 0) {

                paint.setTypeface(Typeface.create("", Typeface.ITALIC));
                paint.setTextSkewX(-0.25f);

            } else if (int_italic == 1 || int_blod == 1) {

                paint.setTypeface(Typeface.create("",
                        Typeface.BOLD_ITALIC));
                paint.setTextSkewX(-0.25f);

            } else {
                paint.setTypeface(Typeface.create("",
                        Typeface.NORMAL));
            }
        }


        if (int_underline == 1) {

            paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {

            // setFlags(0) clears every flag, which is why antialiasing is switched on after this
            // step and not before it.
            paint.setFlags(0);
        }


        paint.setAntiAlias(true);
        paint.setTextSize(100);
        // Line spacing multiplier 1.0 with no extra spacing. The text is centred across the full
        // bitmap width, and translate then moves the whole block 6 px right and 40 px down.
        StaticLayout mTextLayout = new StaticLayout(str, paint, bitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.translate(6, 40);
        mTextLayout.draw(canvas);

        return bitmap;

    }


    /**
     * Opens the picker starting at blue, not at the current colour. OK stores the colour for
     * get_bitmap and tints the edit text at once; Cancel leaves both as they were.
     */
    public void colorpicker(final EditText ed) {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                int_color = color;
                ed.setTextColor(int_color);

            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    private void set_images(float x, float y) {
        photo_img_one.setTranslationX(0);
        photo_img_one.setTranslationY(0);
        photo_img_one.setTranslationX(x);
        photo_img_one.setTranslationY(y);
    }


    /**
     * Logs the action to both Firebase and Flurry under the event name editor. frame_no comes from
     * Utility.int_pres_num plus one, not from the frame chosen on this screen. Flurry logs the
     * event as timed and ends it right away.
     */
    private void sendGoogleAnalytic(String str_op) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleEditor");
        bundle.putString("frame_no", "" + (Utility.int_pres_num + 1));
        bundle.putString("option", str_op);
        mFirebaseAnalytics.logEvent("editor", bundle);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_name","SingleEditor");
        articleParams.put("frame_no", "" + (Utility.int_pres_num + 1));
        articleParams.put("option", str_op);
        FlurryAgent.logEvent("editor", articleParams, true);

        /*Timed Event*/
        FlurryAgent.endTimedEvent("editor");

    }

    @Override
    protected void onStart() {
        super.onStart();

        TrackEvent("SingleEditor");

    }

    /**
     * Logs a screen view to Firebase and Flurry.
     * @param screenname
     */
   private void TrackEvent(String screenname) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenname);
        mFirebaseAnalytics.logEvent("screen", bundle);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("screen_name", screenname);
        FlurryAgent.logEvent("screen", articleParams, true);

        /*Timed Event*/
        FlurryAgent.endTimedEvent("screen");
    }

    /**
     * Logs a frame choice to both services as editor_frame, with frame_no as text; the third
     * thumbnail gives "Editor Frame No: 3".
     */
    private void sendAnalytic(int int_no) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleEditor");
        bundle.putString("frame_no", "Editor Frame No: " + int_no);
        mFirebaseAnalytics.logEvent("editor_frame", bundle);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_name","SingleEditor");
        articleParams.put("frame_no", "Editor Frame No: " + int_no);
        FlurryAgent.logEvent("editor_frame", articleParams, true);

        /*Timed Event*/
        FlurryAgent.endTimedEvent("editor_frame");
    }


}
