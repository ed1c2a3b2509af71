/*
 * Runs a greeting-card editor screen. A bundled frame image sits at a size derived from the
 * display, and a StickerView lies over it where the user places emoji stickers and styled text
 * stickers. Bottom-navigation positions 0 to 3 route to the emoji picker, the text dialog, save
 * and share. Text style state (bold, italic and underline flags, color, chosen font, last text)
 * lives in activity fields that the text dialog writes and TextSticker reads. Save and share each
 * run a task whose onPreExecute draws frame_layout into a bitmap. saveBitmap writes that bitmap as
 * a JPEG under Pictures and records its path and URI in Shared, and share sends that file through
 * a FileProvider URI.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bradania.diwaliframesdual.utility.Shared;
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
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own bottom-navigation listener. Select and reselect both forward the
 * position to GoNext, so tapping the current tab again repeats its action, such as a second save.
 */
public class GreetnigCardEditorActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {

    private static int int_image_type = 0;
    private String str_image_path;
    private String str_sticker_name;
    private BottomNavigation mBottomNavigation;
    private ImageView img_frame;
    private StickerView stickerView;
    private InterstitialAd interstitial;
    Bitmap bmpSticker;
    boolean clickinActivity = false;
    private int int_image_load = 0;
    private int savePress = 0;


    FrameLayout bannerContainer = null;
    int clickCount = 1;
    private Boolean isAdColonyReady = false;
    private String str_adsPlacement = "";
    private int int_back_press = 0;
    private AdView adView;
    private int emojiType = 1;
    private LinearLayout rl_stickers;
    private LinearLayout image_row;
    /**
     * Number of emoji rows SetStickerButton builds, looking up drawables named e1 through e60 by
     * name, so changing it needs matching drawable resources.
     */
    private int int_image_count = 60;

    boolean requestPermission = true;
    private Typeface typeface;
    /**
     * The int_blod, int_italic and int_underline fields are 0/1 flags flipped by the text dialog's
     * buttons. They are written at the moment of the press, so they also carry over to later
     * dialogs and to every later text sticker.
     */
    private int int_blod = 0;
    private int int_italic = 0;
    private int int_underline = 0;
    /**
     * Text color for new text stickers and the dialog preview; starts white and is replaced only
     * by colorpicker's OK.
     */
    private int int_color = Color.WHITE;
    /**
     * Font picked with one of the sixteen style buttons; stays null until the first such press,
     * and the dialog and TextSticker then fall back to their own defaults.
     */
    private Typeface s_typeface = null;
    /**
     * Last text confirmed with Done. While null the dialog opens empty in DroidSans; once set,
     * even to an empty string, the dialog is pre-filled and restyled from the stored flags.
     */
    private String text;
    private int screenheight;
    private int height = 0;
    private int width = 0;
    private final String TAG = "InMobi";

    private String incentivizedPlacementId;

    boolean clickSave = false;

    /**
     * Both permissions are requested together, with request code 2, whenever write access is not
     * yet granted.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    public static final int PRISMA_REQUEST_CODE_TWO = 1002;
    /**
     * Subfolder created under the shared public Pictures directory; saveBitmap writes every
     * snapshot there.
     */
    private static final String IMAGE_DIRECTORY_NAME = "PhotoFrames";
    /**
     * Running count of stickers placed: emoji taps and TextSticker add one, deletions subtract
     * one. When it drops below 1 the sticker view is locked again.
     */
    int stickerClicks = 0;
    private boolean isEmjClick = false, isTextClick = false, isShareClick = false, isSaveClick = false;

    /**
     * Sets up the screen in a fixed order: permission request, frame sizing, navigation, sticker
     * view, emoji icons, frame image, ads. StickerComponent must run before any sticker is added
     * so the corner icons and delete listener are in place.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greeting_editorlayout);
        // Save and Share write to public Pictures.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous; onCreate carries on without waiting for the
            // user's answer.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
        }
        // Pans the window instead of resizing it when the keyboard opens, so the frame's computed
        // size is not squeezed by the text dialog's keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Any exception in the setup below is only printed; steps after the failing one do not
        // run, so the screen can open partly configured.
        try {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            // Frame height is the screen height divided by 1.75, and width is that height divided
            // by about 4/3, giving a 3:4 portrait box. Example: a 1920 px tall screen gives
            // round(1097.14) = 1097 high and round(822.75) = 823 wide.
            int frameHeight = (int) Math.round(height / 1.75);
            int frameWidth = (int) Math.round(frameHeight / 1.33333);

            RelativeLayout frame_layout = this.findViewById(R.id.frame_layout);
            // Math.round on a double returns a long, hence the int casts above; the params replace
            // whatever size the layout file gave frame_layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.BELOW, R.id.lens);
            // The 20 top margin is in raw pixels, not dp, so the gap varies with screen density.
            params.setMargins(0, 20, 0, 0);
            frame_layout.setLayoutParams(params);

            int_back_press = 0;
            // Roboto Light becomes the default typeface of the bottom navigation labels.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            img_frame = findViewById(R.id.frame_view);

            mBottomNavigation = this.findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }

            rl_stickers = this.findViewById(R.id.rl_stickers);
            stickerView = this.findViewById(R.id.sticker_view);
            // Unlocked here so the first sticker can be manipulated; the delete listener and
            // save/share later lock it again.
            stickerView.setLocked(false);
            StickerComponent();
            int_image_load = 0;
            // Sets the frame image from a bundled drawable; despite the name, nothing is fetched
            // over the network here.
            DownloadFrame();

            adZ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the banner ad and creates the interstitial, requesting its first ad at once. The
     * listener requests a fresh ad after each close, so every shown interstitial is replaced for
     * the next save or share.
     */
    private void adZ() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));
        // Request for Ads
        requestNewInterstitial();
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Load the next Interstitial.
                requestNewInterstitial();
            }
        });
    }

    /**
     * Builds a new request each time; the interstitial is loaded again rather than reshown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only when one is already loaded; otherwise it does nothing and the
     * caller goes straight on with save or share without waiting.
     */
    private void load_ads() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Gives every sticker three corner icons: delete at the top left, zoom at the bottom right and
     * horizontal flip at the top right. Of the listener callbacks, only deletion does any work.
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
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }


            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Keeps stickerClicks in step with the number of stickers on the canvas.
                stickerClicks--;
                // Locking when the count is below 1 means the view returns to its locked state
                // once the last counted sticker is removed.
                if (stickerClicks < 1) {
                    stickerView.setLocked(true);
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        // Unlocked again after the listener and icons are installed; onCreate has already unlocked
        // it once, so the view starts out editable.
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
    }

    /**
     * Fills the emoji strip. A worker thread is started, but its only work is to post the real job
     * to a Handler created here on the calling UI thread, so all inflation and view adding happens
     * on the UI thread. The argument is not read.
     */
    private void SetStickerButton(int int_type) {
        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears rows from an earlier opening so that reopening the picker
                            // does not stack a second set of 60 rows.
                            if (null != rl_stickers)
                                rl_stickers.removeAllViews();
                            for (int i = 1; i <= int_image_count; i++) {
                                // Copied into a final local so each click listener keeps its own
                                // emoji number rather than the loop variable.
                                final int index = i;
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view_g, null);
                                // The resource is found by name: for i = 7 the lookup is for
                                // drawable "e7" in this package.
                                int id = getResources().getIdentifier("e" + i, "drawable", getPackageName());
                                ImageView iv_frame = image_row.findViewById(R.id.image_gallery);
                                iv_frame.setImageResource(id);
                                // Row ids are shifted by one, so the row for e1 gets id 2 and the
                                // row for e60 gets id 61.
                                image_row.setId(i + 1);
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each tap resolves the drawable again and adds a new
                                        // DrawableSticker, so the same emoji can be placed any
                                        // number of times. The view is unlocked first so the new
                                        // sticker can be moved.
                                        int id = getResources().getIdentifier("e" + index, "drawable", getPackageName());
                                        Drawable drawable = getResources().getDrawable(id);
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(drawable));

                                        stickerClicks++;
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
        //Create a new thread and pass the runnable to be executed.
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * onStop, onDestroy and onResume only delegate to the superclass; no ads, tasks or stickers
     * are released or restored here.
     */
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void DownloadFrame() {
        // The frame drawable name is "g_" followed by Utility.int_single_num; a value of 5 selects
        // drawable "g_5". It is used as the background of the frame view.
        int id = getResources().getIdentifier("g_" + Utility.int_single_num, "drawable", getPackageName());
        img_frame.setBackgroundResource(id);
    }

    @Override
    public void onMenuItemSelect(@IdRes int itemId, int position, boolean fromUser) {
        // Both selection callbacks pass only the position; the item id and fromUser flag are
        // ignored.
        GoNext(position);
    }

    @Override
    public void onMenuItemReselect(@IdRes int itemId, int position, boolean fromUser) {
        GoNext(position);
    }

    /**
     * Maps navigation positions: 0 emoji picker, 1 text dialog, 2 save, 3 share. Any other
     * position only sets clickinActivity.
     */
    private void GoNext(int int_pos) {
        clickinActivity = true;
        if (int_pos == 0) {
            stickerView.setLocked(false);
            isEmjClick = true;
            EmojiSection(emojiType);
        } else if (int_pos == 1) {
            stickerView.setLocked(false);
            isTextClick = true;
            dialog_Text();
        } else if (int_pos == 2) {
            // The interstitial, when ready, is shown before the save task starts, and the task
            // runs immediately after without waiting for the ad to close.
            load_ads();
            isSaveClick = true;
            savePress++;
            // The sticker view is locked before the snapshot is taken, both for save here and for
            // share below.
            stickerView.setLocked(true);
            // A new task object is created each time because an AsyncTask instance can be executed
            // only once.
            new saves().execute();

        } else if (int_pos == 3) {
            load_ads();
            stickerView.setLocked(true);
            isShareClick = true;
            new shares().execute();
        }
    }

    /**
     * The type argument is passed through to SetStickerButton, which rebuilds the whole list each
     * time the strip is shown.
     */
    private void EmojiSection(int type) {
        rl_stickers.setVisibility(View.VISIBLE);
        SetStickerButton(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_CANCELED)
            return;
        if (intent == null) {
            return;
        }
    }

    private Bitmap CreateBitmap(String _path) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + _path));
            bitmap = Utility.getResizedBitmap(bitmap, 500);
        } catch (OutOfMemoryError e) {
            bitmap = null;
            showAlertMessage("Memory is full. Please try again.");
        } catch (Exception e) {
            showAlertMessage("An error occurred. Please try again.");
            bitmap = null;
        }
        return bitmap;

    }

    /**
     * The alert cannot be dismissed by back or an outside tap; its only button closes the dialog
     * and then finishes the whole activity.
     */
    private void showAlertMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GreetnigCardEditorActivity.this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Renders frame_layout into a new bitmap of the view's current width and height, so it must
     * run after layout has given the view a size. ARGB_8888 takes 4 bytes per pixel: an 823 x 1097
     * frame needs about 3.6 MB.
     */
    void getScreenSnapShot() {
        View view = findViewById(R.id.frame_layout);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // The view's background is painted first, or white when it has none, so areas the children
        // leave transparent are not saved as black in the JPEG.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        view.draw(c);
        // The bitmap is written on the same thread that drew it; both save and share call this
        // from onPreExecute, on the UI thread.
        saveBitmap(bitmap);
    }

    /**
     * Writes the bitmap to Pictures/PhotoFrames as a JPEG and publishes the result through
     * Shared.image_shareUri and Shared.share_image_path. A failed mkdirs is only logged, and the
     * FileOutputStream below then fails and takes the error branch.
     */
    public void saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // The file name is IMG_ plus the yyyyMMdd_HHmmss timestamp, so two saves in the same
        // second get the same name and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String filePath = mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg";
        File imageFile = new File(filePath);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG quality setting. compress returns false when the
            // stream cannot be written.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout))
                throw new IOException("JPEG not written");
            fout.flush();
            fout.close();
        } catch (IOException e) {
            // On failure the stream is closed quietly and only the URI is cleared;
            // Shared.share_image_path keeps its earlier value, so readers must check the URI
            // first, as the save and share tasks do.
            try {
                if (fout != null) fout.close();
            } catch (IOException ignored) {
            }
            Shared.image_shareUri = null;
            return;
        }
        // The media scanner broadcast makes the new file visible to gallery apps. The path and URI
        // are also kept in Shared, where the share task reads them. A failed write cleared the URI
        // and returned above.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Shared.share_image_path = file.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file);
        mediaScanIntent.setData(Shared.image_shareUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds a new text dialog on every call and loads all sixteen fonts from assets each time.
     * Style buttons change the shared fields at once, so a Cancel still keeps the bold, italic,
     * underline, font and color chosen. Only Done adds a sticker.
     */
    private void dialog_Text() {
        final Dialog dialog_text = new Dialog(this);
        dialog_text.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_text.setContentView(R.layout.text_layout);
        dialog_text.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);
        Button btn_color = dialog_text.findViewById(R.id.color_btn);
        Button btn_bold = dialog_text.findViewById(R.id.bold_btn);
        Button btn_italic = dialog_text.findViewById(R.id.italic_btn);
        Button btn_underline = dialog_text.findViewById(R.id.underline_btn);
        Button btn_yes = dialog_text.findViewById(R.id.btn_yes);
        Button btn_cancle = dialog_text.findViewById(R.id.btn_cancle);

        Button btn_f1 = dialog_text.findViewById(R.id.style_btn1);
        Button btn_f2 = dialog_text.findViewById(R.id.style_btn2);
        Button btn_f3 = dialog_text.findViewById(R.id.style_btn3);
        Button btn_f4 = dialog_text.findViewById(R.id.style_btn4);
        Button btn_f5 = dialog_text.findViewById(R.id.style_btn5);
        Button btn_f6 = dialog_text.findViewById(R.id.style_btn6);
        Button btn_f7 = dialog_text.findViewById(R.id.style_btn7);
        Button btn_f8 = dialog_text.findViewById(R.id.style_btn8);
        Button btn_f9 = dialog_text.findViewById(R.id.style_btn9);
        Button btn_f10 = dialog_text.findViewById(R.id.style_btn10);
        Button btn_f11 = dialog_text.findViewById(R.id.style_btn11);
        Button btn_f12 = dialog_text.findViewById(R.id.style_btn12);
        Button btn_f13 = dialog_text.findViewById(R.id.style_btn13);
        Button btn_f14 = dialog_text.findViewById(R.id.style_btn14);
        Button btn_f15 = dialog_text.findViewById(R.id.style_btn15);
        Button btn_f16 = dialog_text.findViewById(R.id.style_btn16);


        // Declared final so the button listeners below can capture them.
        final Typeface f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16;
        f1 = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
        f2 = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
        f3 = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");
        f4 = Typeface.createFromAsset(getAssets(), "fonts/cac_champagne.ttf");
        f5 = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.otf");
        f6 = Typeface.createFromAsset(getAssets(), "fonts/daniel.ttf");
        f7 = Typeface.createFromAsset(getAssets(), "fonts/GoodDog.otf");
        f8 = Typeface.createFromAsset(getAssets(), "fonts/GrandHotel-Regular.otf");
        f9 = Typeface.createFromAsset(getAssets(), "fonts/GreatVibes-Regular.otf");
        f10 = Typeface.createFromAsset(getAssets(), "fonts/horrendo.ttf");
        f11 = Typeface.createFromAsset(getAssets(), "fonts/KaushanScript-Regular.otf");
        f12 = Typeface.createFromAsset(getAssets(), "fonts/LearningCurve_OT.otf");
        f13 = Typeface.createFromAsset(getAssets(), "fonts/Pacifico-Regular.ttf");
        f14 = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
        f15 = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
        f16 = Typeface.createFromAsset(getAssets(), "fonts/Windsong.ttf");

        // Each style button is drawn in the font it applies, which serves as its preview.
        btn_f1.setTypeface(f1);
        btn_f2.setTypeface(f2);
        btn_f3.setTypeface(f3);
        btn_f4.setTypeface(f4);
        btn_f5.setTypeface(f5);
        btn_f6.setTypeface(f6);
        btn_f7.setTypeface(f7);
        btn_f8.setTypeface(f8);
        btn_f9.setTypeface(f9);
        btn_f10.setTypeface(f10);
        btn_f11.setTypeface(f11);
        btn_f12.setTypeface(f12);
        btn_f13.setTypeface(f13);
        btn_f14.setTypeface(f14);
        btn_f15.setTypeface(f15);
        btn_f16.setTypeface(f16);

        final EditText ed_text_main = dialog_text.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(Color.TRANSPARENT);
        Typeface tf_d = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        // Restores the preview from the stored state: text, color, the bold/italic mix on the
        // stored font, and underline when its flag is set.
        if (text != null) {
            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);

            if (this.int_blod == 1 && this.int_italic == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
            } else if (this.int_blod == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
            } else if (this.int_italic == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
            } else {
                ed_text_main.setTypeface(s_typeface);
            }
            if (this.int_underline == 1) {
                ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            // With no earlier text, the editor starts in DroidSans and the stored style flags are
            // not applied to it.
            ed_text_main.setTypeface(tf_d);
        }
        // Not cancelable, so only the Done or Cancel buttons close the dialog.
        dialog_text.setCancelable(false);
        dialog_text.show();
        btn_color.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorpicker(ed_text_main);
                    }
                });
        // Toggles the bold flag and reapplies the full style so italic is kept. Example: with
        // italic on, turning bold on gives BOLD_ITALIC, and turning it off gives ITALIC again.
        // Without a chosen font a null typeface is passed with the style.
        btn_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (int_blod == 0) {
                    int_blod = 1;
                    if (s_typeface != null) {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                        }
                    } else {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(null, Typeface.BOLD);
                        }
                    }
                } else if (int_blod == 1) {
                    int_blod = 0;
                    if (s_typeface != null) {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
                        }

                    } else {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(null, Typeface.ITALIC);
                        } else {
                            ed_text_main.setTypeface(null, Typeface.NORMAL);
                        }

                    }
                }
            }
        });
        // Mirror of the bold toggle for italic, with an analytics event first.
        btn_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_italic");
                if (int_italic == 0) {
                    int_italic = 1;
                    if (s_typeface != null) {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                        }

                    } else {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(null, Typeface.ITALIC);
                        }

                    }
                } else if (int_italic == 1) {
                    int_italic = 0;
                    if (s_typeface != null) {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
                        }

                    } else {
                        // In this branch, with no font chosen, the DroidSans typeface is applied
                        // with the style, while the bold toggle passes null in the same case.
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(tf_d, Typeface.BOLD);
                        } else {
                            ed_text_main.setTypeface(tf_d, Typeface.NORMAL);
                        }

                    }
                }
            }
        });
        // Underline is a paint flag: OR sets it and AND with its complement clears it, leaving the
        // other paint flags untouched.
        btn_underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_underline");
                if (int_underline == 0) {
                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (int_underline == 1) {
                    int_underline = 0;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }

            }
        });
        // Each of the sixteen font buttons follows the same pattern: log font_N, apply its font
        // with the current bold/italic mix, then store it in s_typeface for later toggles and
        // stickers.
        btn_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_1");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f1, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f1, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f1, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f1);
                }
                // Stored after the preview update, so a later bold or italic press restyles this
                // font and not the previous one.
                s_typeface = f1;

            }
        });
        btn_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_2");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f2, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f2, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f2, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f2);
                }
                s_typeface = f2;

            }
        });
        btn_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_3");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f3, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f3, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f3, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f3);
                }
                s_typeface = f3;
            }
        });
        btn_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_4");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f4, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f4, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f4, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f4);
                }
                s_typeface = f4;
            }
        });
        btn_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_5");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f5, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f5, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f5, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f5);
                }
                s_typeface = f5;
            }
        });
        btn_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_6");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f6, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f6, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f6, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f6);
                }
                s_typeface = f6;
            }
        });
        // Font 7 of the same pattern; only the font and the analytics label differ between these
        // listeners.
        btn_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_7");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f7, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f7, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f7, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f7);
                }
                s_typeface = f7;
            }
        });
        btn_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_8");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f8, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f8, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f8, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f8);
                }
                s_typeface = f8;
            }
        });
        btn_f9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_9");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f9, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f9, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f9, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f9);
                }
                s_typeface = f9;
            }
        });
        btn_f10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_10");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f10, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f10, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f10, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f10);
                }
                s_typeface = f10;
            }
        });
        btn_f11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_11");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f11, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f11, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f11, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f11);
                }
                s_typeface = f11;
            }
        });
        btn_f12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_12");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f12, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f12, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f12, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f12);
                }
                s_typeface = f12;
            }
        });
        btn_f13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_13");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f13, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f13, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f13, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f13);
                }
                s_typeface = f13;
            }
        });
        btn_f14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_14");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f14, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f14, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f14, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f14);
                }
                s_typeface = f14;
            }
        });
        btn_f15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_15");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f15, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f15, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f15, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f15);
                }
                s_typeface = f15;
            }
        });
        // Last font button; after it, s_typeface can only change with another font press.
        btn_f16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_16");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(f16, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(f16, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(f16, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(f16);
                }
                s_typeface = f16;
            }
        });
        // Dismisses the dialog, stores the typed text in the field, then adds a text sticker. An
        // empty entry produces a "Sample Text" sticker, while the field keeps the empty string, so
        // the next dialog opens pre-filled with nothing but restyled.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_done");

                dialog_text.dismiss();
                text = ed_text_main.getText().toString();
                if (text.length() == 0 || text == null) {
                    TextSticker("Sample Text");
                } else {
                    TextSticker(text);
                }
            }
        });
        // Closes without adding a sticker and without touching the stored text; style changes made
        // while the dialog was open stay in effect.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_cancel");
                dialog_text.dismiss();
            }
        });
    }

    /**
     * Builds a text sticker from the stored style state and adds it to the view. A color of 0
     * falls back to white; otherwise int_color is used. The bold and italic flags choose one of
     * four styles, applied to the chosen font when there is one.
     */
    private void TextSticker(String text) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(text);
        // Counted before the sticker is added so that deleting it later brings the count back to
        // where it was.
        stickerClicks++;
        if (int_color != 0) {
            sticker.setTextColor(int_color);
        } else {
            sticker.setTextColor(Color.WHITE);
        }

        if (s_typeface != null) {
            if (int_italic == 1 && int_blod == 1) {
                // Typeface.create derives the styled variant from the chosen font, matching what
                // the dialog previewed with the same flags.
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD_ITALIC));
            } else if (int_blod == 1) {
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
            } else if (int_italic == 1) {
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
            } else {
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
            }
        } else {
            if (int_italic == 1 && int_blod == 1) {
                sticker.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
            } else if (int_blod == 1) {
                sticker.setTypeface(Typeface.create("", Typeface.BOLD));
            } else if (int_italic == 1) {
                sticker.setTypeface(Typeface.create("", Typeface.ITALIC));
            } else {
                sticker.setTypeface(Typeface.create("", Typeface.NORMAL));
            }
        }
        // Centers each line inside the sticker's box.
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Image resize according to text

        sticker.resizeText();
        // The sticker is added even while the view is locked; GoNext unlocks it when the text tab
        // is chosen.
        stickerView.addSticker(sticker);
    }

    /**
     * Opens a color picker that always starts at blue, whatever int_color holds. OK stores the
     * color for later stickers and previews it in the given EditText; cancel leaves everything
     * unchanged.
     */
    public void colorpicker(final EditText ed) {
        int initialColor = Color.BLUE;
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(
                this,
                initialColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        int_color = color;
                        ed.setTextColor(int_color);

                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        return;
                    }
                });
        dialog.show();
    }

    /**
     * Only delegates to the superclass, so back leaves the screen with no confirmation or ad.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs a "screen" event with the label to Firebase Analytics and to Flurry. The Flurry event
     * is started as timed and ended at once, so it records the occurrence rather than a real
     * duration.
     */
    private void TrackEvent(String str_label) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", str_label);
        mFirebaseAnalytics.logEvent("screen", bundle);

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("screen_name", str_label);
        FlurryAgent.logEvent("screen", eventParams, true);
        FlurryAgent.endTimedEvent("screen");
    }

    /**
     * Logs an "editor_card" event with the category and option label to both services; the dialog
     * buttons call this with Shared.str_cat_name.
     */
    private void TrackEvent(String cat_sub, String frame_number, String str_label) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat_sub", cat_sub);
        bundle.putString("option", str_label);
        mFirebaseAnalytics.logEvent("editor_card", bundle);

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("cat_sub", cat_sub);
        eventParams.put("option", str_label);
        FlurryAgent.logEvent("editor_card", eventParams, true);
        FlurryAgent.endTimedEvent("editor_card");
    }

    /**
     * Ad events go to both services under "ads_analytics", with the fixed category name
     * "DualFrameActivity".
     */
    private void sendGoogleAdsAnalytic(String str_label) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", str_label);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("category_name", "DualFrameActivity");
        eventParams.put("option", str_label);
        FlurryAgent.logEvent("ads_analytics", eventParams, true);
        FlurryAgent.endTimedEvent("ads_analytics");
    }

    /**
     * Same layout as the method above, but logged as "ads_error" for ad failures.
     */
    private void sendGoogleAdsErrorAnalytic(String str_label) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", str_label);
        mFirebaseAnalytics.logEvent("ads_error", bundle);

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("category_name", "DualFrameActivity");
        eventParams.put("option", str_label);
        FlurryAgent.logEvent("ads_error", eventParams, true);
        FlurryAgent.endTimedEvent("ads_error");
    }

    /**
     * Save task. The real work is the snapshot in onPreExecute; the background step does nothing
     * but return true. The result toast is chosen from Shared.image_shareUri, which saveBitmap has
     * just set or cleared for this snapshot.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Save and share both write a new image file. Share then sends that file. The views
            // are drawn here, on the UI thread.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Marks that a save has finished, then reports success only when a URI for the new
            // file was recorded.
            clickSave = true;
            if (Shared.image_shareUri != null)
                Toast.makeText(GreetnigCardEditorActivity.this, "Image save", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(GreetnigCardEditorActivity.this, "Your image could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share task. Like the save task, it writes a new JPEG first in onPreExecute, so each share
     * also leaves a saved file in Pictures/PhotoFrames.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Shares only when a URI has been stored. saveBitmap sets it on each snapshot that
            // is written and clears it when the write fails.
            if (null != Shared.image_shareUri) {
                // FileProvider builds a content URI from the stored path; the authority string has
                // to match a provider declared in the manifest, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(GreetnigCardEditorActivity.this, "com.bradania.diwaliframesdual.fileprovider", new File(Shared.share_image_path));
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the app picked in the chooser open the content URI;
                // EXTRA_STREAM carries it as a JPEG.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        }
    }

    private void StartAdVideo() {
    }

}
