/*
 * Shows an animated GIF frame picked by a number, lets the user place emoji and text stickers over
 * it, and writes the result as a new GIF under public Pictures, to keep or to share. onCreate
 * sizes the square frame area, wires the bottom navigation and sticker view, starts the Glide load
 * that sets gifID, and loads ads. Save and share reread the raw bytes behind gifID, draw the
 * sticker view onto every decoded frame in writeGif, and publish the new file's path and URI in
 * the static Shared fields. Text styling lives in fields, so it carries across openings of the
 * text dialog into each new text sticker.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Besides the GIF flow, the class keeps a still-image path (the saves and shares tasks,
 * getScreenSnapShot and saveBitmap) that snapshots the frame layout into a JPEG under
 * Pictures/PhotoFrames.
 */
public class GifEditorActivity extends AppCompatActivity {

    boolean clickinActivity = false;
    /**
     * Set to true by the saves task once its result toast has been shown.
     */
    boolean clickSave = false;
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    public static final int PRISMA_REQUEST_CODE_TWO = 1002;
    /**
     * Last text confirmed with Done in the text dialog, null until then. While it is non-null,
     * dialog_Text prefills the box with it and reapplies the stored colour, font and style flags.
     */
    private String text;
    private ImageView img_frame;
    Bitmap bmpSticker;
    private BottomNavigation mBottomNavigation;
    private LinearLayout rl_stickers;
    private LinearLayout image_row;
    private StickerView stickerView;
    private int int_image_load = 0;
    /**
     * Counts save taps; SaveGif adds one per tap, whether or not the write then succeeds.
     */
    private int savePress = 0;
    private InterstitialAd interstitial;
    private AdView adView;
    private String str_image_path;
    FrameLayout bannerContainer = null;
    int clickCount = 1;
    private final String TAG = "InMobi";
    private Boolean isAdColonyReady = false;
    private String str_adsPlacement = "";
    private String incentivizedPlacementId;
    private int int_back_press = 0;
    /**
     * Passed to EmojiSection each time the emoji tab is tapped; starts at 1.
     */
    private int emojiType = 1;
    /**
     * Doubles as the log tag for folder-creation failures and as the folder under Pictures where
     * saveBitmap writes JPEGs; the GIF writers use a folder named DiwaliGif instead.
     */
    private static final String IMAGE_DIRECTORY_NAME = "PhotoFrames";
    /**
     * SetStickerButton builds one button per drawable named e1 up to e followed by this count, so
     * with 60 the strip runs from e1 to e60.
     */
    private int int_image_count = 60;
    boolean requestPermission = true;
    /**
     * Requested together in onCreate, with request code 2, whenever storage write has not yet been
     * granted.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int int_image_type = 0;
    int gifID;

    /**
     * Bold, italic and underline switches: 0 is off, 1 is on. The dialog buttons flip them between
     * these two values, and both the dialog and TextSticker read them, so a style set once applies
     * to later stickers until it is switched off.
     */
    private int int_blod = 0;
    private int int_italic = 0;
    private int int_underline = 0;
    /**
     * Text colour chosen in the picker, starting at white. TextSticker treats 0 as unset and uses
     * white instead.
     */
    private int int_color = Color.WHITE;
    /**
     * typeface is the Roboto Light face for the bottom navigation labels; s_typeface is the font
     * from the last style button pressed, null until one is pressed, and it stays set across
     * dialog openings.
     */
    private Typeface typeface, s_typeface = null;
    /**
     * Screen size in pixels, read once in onCreate; the height decides the frame size.
     */
    private int height = 0;
    private int width = 0;
    private int screenheight;
    private String str_sticker_name;
    /**
     * Net number of stickers added: emoji taps and text stickers add one, deletions subtract one.
     * When a deletion takes it below 1, the sticker view is locked.
     */
    int stickerClicks = 0;

    /**
     * SaveGif and ShareGif set isSaveClick and isShareClick to true when tapped.
     */
    private boolean isEmjClick = false, isTextClick = false, isShareClick = false, isSaveClick = false;


    /**
     * Builds the screen in a fixed order: layout, permission request, square frame sizing, bottom
     * navigation, sticker view, then the GIF load and the ads.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_editorlayout);
        // Save and Share write to public Pictures.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both entries of PERMISSIONS at once, with request code 2, whenever storage
            // write is not yet granted.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
        }
        // ADJUST_PAN shifts the window so the focused text field stays above the keyboard, without
        // resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Any exception below is only printed, and the steps after the failing one are skipped; a
        // missing font asset, for example, would leave the sticker view unset and the GIF
        // unloaded.
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
            // The frame is a square whose side is the screen height divided by 1.75 and rounded:
            // on a 1920-pixel-tall screen, 1920 / 1.75 = 1097.14, giving 1097 by 1097 pixels.
            int frameSize = (int) Math.round(height / 1.75);
            RelativeLayout rl_frame = this.findViewById(R.id.frame_layout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameSize, frameSize);
            // Centres the square horizontally below the lens view; the 20 top margin is in raw
            // pixels, not density-independent units.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.lens);
            layoutParams.setMargins(0, 20, 0, 0);
            rl_frame.setLayoutParams(layoutParams);
            int_back_press = 0;
            // Needs the font file under assets/fonts; this face is used only for the navigation
            // labels.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            img_frame = findViewById(R.id.frame_view);
            rl_stickers = findViewById(R.id.rl_stickers);
            // Positions as in the greeting card editor: 0 emoji, 1 text, 2 save, 3 share.
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            mBottomNavigation.setDefaultTypeface(typeface);
            mBottomNavigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
                @Override
                public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
                    // Unlocks first so stickers can be handled again after a save or share locked
                    // the view; SaveGif and ShareGif lock it again right away.
                    stickerView.setLocked(false);
                    if (position == 0) {
                        EmojiSection(emojiType);
                    } else if (position == 1) {
                        dialog_Text();
                    } else if (position == 2) {
                        SaveGif(mBottomNavigation);
                    } else {
                        ShareGif(mBottomNavigation);
                    }
                }

                @Override
                public void onMenuItemReselect(int itemId, int position, boolean fromUser) {
                    // Tapping the already selected tab repeats its action, so a second tap on Save
                    // writes another GIF.
                    onMenuItemSelect(itemId, position, fromUser);
                }
            });
            stickerView = findViewById(R.id.sticker_view);
            stickerView.setLocked(false);
            // stickerView must be assigned before StickerComponent configures it; the navigation
            // listener set above reads it only when a tab is tapped.
            StickerComponent();
            int_image_load = 0;
            // Must run before any save or share, since it sets gifID, the resource both writers
            // reread.
            DownloadFrame();
            // Banner and interstitial ads load last, after the editing views are ready.
            adZ();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows an interstitial if one is already loaded, then saves straight away; the ad does not
     * hold back the write.
     */
    public void SaveGif(View view) {
        load_ads();
        isSaveClick = true;
        savePress = savePress + 1;
        // Locks the sticker view before writeGif draws it onto each frame; a later navigation tap
        // or emoji tap unlocks it.
        stickerView.setLocked(true);

        saveGIF();


    }

    public void ShareGif(View view) {
        load_ads();
        // Same steps as SaveGif, except that the written file is then passed to a share chooser.
        stickerView.setLocked(true);
        isShareClick = true;
        ShareGIF();

    }

    /**
     * The banner loads once per screen; the interstitial is reloaded after each close, so a later
     * save or share can show a fresh one.
     */
    private void adZ() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));
        requestNewInterstitial();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loads asynchronously; until it completes, isLoaded stays false and load_ads shows
        // nothing.
        interstitial.loadAd(adRequest);
    }

    /**
     * Never waits or retries: if no interstitial is loaded at tap time, the tap goes straight on
     * to the save or share.
     */
    private void load_ads() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Gives each sticker three corner handles: delete at top left, scale at bottom right and
     * horizontal flip at top right.
     */
    private void StickerComponent() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());


        // Only deletion is acted on; the other callbacks are left empty.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Keeps stickerClicks in step with the stickers on screen, and locks the view once
                // it holds none.
                stickerClicks--;
                if (stickerClicks < 1) {
                    stickerView.setLocked(true);
                }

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
     * Rebuilds the emoji strip. The new thread does no view work itself: it only posts to a
     * Handler made here on the calling thread, which for a navigation tap is the main thread, so
     * inflating and listener setup run there.
     */
    private void SetStickerButton(int type) {
        final Handler handler = new Handler();
        final Runnable data = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rl_stickers != null) {
                                // Clears the previous buttons so a second tap on the emoji tab
                                // does not append a duplicate set.
                                rl_stickers.removeAllViews();
                            }
                            // Builds one row per emoji, looking each drawable up by name: with the
                            // default count, e1 through e60.
                            for (int i = 1; i <= int_image_count; i++) {
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view_g, null);
                                ((ImageView) image_row.findViewById(R.id.image_gallery)).setImageResource(getResources().getIdentifier("e" + i, "drawable", getPackageName()));
                                // Gives each row the id i + 1, so with the default count the rows
                                // carry ids 2 to 61.
                                image_row.setId(i + 1);
                                // A final copy of the loop index, so each click listener adds its
                                // own emoji.
                                final int index = i;
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Looks the drawable up again on click and wraps it in a
                                        // new DrawableSticker, so repeated taps add separate
                                        // stickers.
                                        int int_res = getResources().getIdentifier("e" + index, "drawable", getPackageName());
                                        Drawable drawable = getResources().getDrawable(int_res);
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(drawable));
                                        // Counted so onStickerDeleted can tell when the last
                                        // sticker is gone.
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
        new Thread(data).start();
    }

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
        // The drawable is picked by the number held in Utility.int_single_num. gifID is kept
        // because saveGIF and ShareGIF read the same resource. If no gif_ drawable has that
        // number, getIdentifier gives 0 and both writes fail inside their catch blocks.
        gifID = getResources().getIdentifier("gif_" + Utility.int_single_num, "drawable", getPackageName());
        // asGif keeps the animation playing in the frame view; DiskCacheStrategy.NONE keeps Glide
        // from writing the decoded resource to its disk cache.
        Glide.with(this)
                .asGif()
                .load(gifID)
                .apply(
                        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(img_frame);
    }

    /**
     * Writes a new GIF under Pictures/DiwaliGif named GIF_ followed by a yyyyMMdd_HHmmss
     * timestamp. It runs entirely on the calling thread, and any exception ends in a failure toast
     * with Shared left as it was.
     */
    private void saveGIF() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DiwaliGif");
            if (!mediaStorageDir.exists()) {
                // A failed mkdirs is only logged; the FileOutputStream below then fails and the
                // catch shows the failure toast.
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                }
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String path = mediaStorageDir.getPath() + File.separator + "GIF_" + timeStamp + ".gif";


            Log.d("InMobi", "on do in background, url open connection");
            is = getResources().openRawResource(gifID);

            Log.d("InMobi", "on do in background, url get input stream");
            BufferedInputStream bis = new BufferedInputStream(is);

            Log.d("InMobi", "on do in background, create buffered input stream");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Log.d("InMobi", "on do in background, create buffered array output stream");

            int current = 0;
            Log.d("InMobi", "on do in background, write byte to baos");
            // Reads the whole raw GIF into memory byte by byte; writeGif then draws the sticker
            // view over each of its frames.
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }

            Log.d("InMobi", "on do in background, done write");
            File file = new File(path);
            Log.d("InMobi", "on do in background, create fos");
            fos = new FileOutputStream(file);
            // The whole byte array is handed over because the decoder reads a complete GIF from
            // memory.
            writeGif(baos.toByteArray(), fos);
            Log.d("InMobi", "on do in background, write to fos");
            //for local-save
            fos.flush();
            // Closing here makes the file complete before the media scanner is told about it.
            fos.close();
            is.close();
            Log.d("InMobi", "on do in background, done write to fos");

            Toast.makeText(GifEditorActivity.this, "Gif save", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Shared.share_image_path and Shared.image_shareUri now point at this GIF for any
            // later reader.
            Shared.share_image_path = file.getAbsolutePath();
            Shared.image_shareUri = Uri.fromFile(file);
            intent.setData(Shared.image_shareUri);
            // The media scan broadcast with the file URI lets gallery apps list the new GIF.
            sendBroadcast(intent);
        } catch (Exception ex) {

            ex.printStackTrace();
            // Any failure, from folder creation to encoding, shows this toast.
            Toast.makeText(GifEditorActivity.this, "Your image could not be saved", Toast.LENGTH_SHORT).show();
        } finally {
            closeStreams(is, fos);
        }
    }

    /**
     * Writes a fresh GIF exactly as saveGIF does, under a new timestamped name, then opens a share
     * chooser for it. Failures here are only printed: no toast and no chooser.
     */
    private void ShareGIF() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DiwaliGif");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                }
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String path = mediaStorageDir.getPath() + File.separator + "GIF_" + timeStamp + ".gif";


            Log.d("InMobi", "on do in background, url open connection");
            is = getResources().openRawResource(gifID);

            Log.d("InMobi", "on do in background, url get input stream");
            BufferedInputStream bis = new BufferedInputStream(is);

            Log.d("InMobi", "on do in background, create buffered input stream");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Log.d("InMobi", "on do in background, create buffered array output stream");

            int current = 0;
            Log.d("InMobi", "on do in background, write byte to baos");
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }

            Log.d("InMobi", "on do in background, done write");
            File file = new File(path);
            Log.d("InMobi", "on do in background, create fos");
            fos = new FileOutputStream(file);
            writeGif(baos.toByteArray(), fos);
            Log.d("InMobi", "on do in background, write to fos");
            //for local-save
            fos.flush();
            fos.close();
            is.close();
            Log.d("InMobi", "on do in background, done write to fos");

            Toast.makeText(GifEditorActivity.this, "Gif save", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Shared.share_image_path = file.getAbsolutePath();
            Shared.image_shareUri = Uri.fromFile(file);

            // The URI was assigned just above, so the chooser opens after each successful write.
            if (Shared.image_shareUri != null) {
                // Wraps the file in a content URI from the app's FileProvider, whose authority
                // string must match the provider declaration; a file URI handed to another app
                // raises FileUriExposedException from API 24.
                Uri uri = FileProvider.getUriForFile(this, "com.bradania.diwaliframesdual.fileprovider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Grants the receiving app read access to this one content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {
            closeStreams(is, fos);
        }
    }

    /**
     * Closes whichever streams are non-null, so it can run in finally after a failure at any step;
     * an IOException is only printed.
     */
    private static void closeStreams(InputStream is, OutputStream os) {
        try {
            if (is != null) is.close();
            if (os != null) os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the GIF to out at its own size, frame delays and loop count, with the sticker view
     * drawn over every frame. The frame view stretches the GIF over the sticker view's area, so
     * the sticker view is scaled down by the same ratio.
     */
    private void writeGif(byte[] gif, OutputStream out) throws IOException {
        // The decoder takes its frame bitmaps from Glide's bitmap pool.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(this).getBitmapPool()));
        decoder.read(gif);
        // w and h are the GIF's own canvas size from its header, independent of how large it is
        // shown on screen.
        int w = decoder.getWidth(), h = decoder.getHeight();
        // A missing loop count comes back negative, for example -1; Math.max turns it into 0
        // before it reaches the encoder.
        GifEncoder encoder = new GifEncoder(out, w, h, Math.max(decoder.getNetscapeLoopCount(), 0));
        // One ARGB int per pixel, reused for every frame: a 400 by 300 GIF needs 120,000 ints.
        int[] rgb = new int[w * h];
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // The decoder starts before the first frame, so advance must come before getNextFrame;
            // the first pass yields frame 0, and the delay for frame i below then matches this
            // bitmap.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            Canvas canvas = new Canvas(frame);
            // Maps sticker view coordinates onto GIF pixels: with a 400-pixel-wide GIF and an
            // 800-pixel-wide sticker view the x scale is 0.5, so a sticker at x = 600 lands at x =
            // 300.
            canvas.scale((float) w / stickerView.getWidth(), (float) h / stickerView.getHeight());
            // The sticker view is drawn again on every frame, so the stickers stay in place while
            // the GIF beneath them animates.
            stickerView.draw(canvas);
            // Copies the composited frame row by row into rgb with a stride of w, the layout
            // addImage is given with width w.
            frame.getPixels(rgb, 0, w, 0, 0, w, h);
            // Keeps each frame's original delay, in milliseconds.
            encoder.addImage(rgb, w, new ImageOptions().setDelay(decoder.getDelay(i), TimeUnit.MILLISECONDS));
        }
        // Must follow the last addImage to end the GIF stream; out itself is closed by the
        // callers.
        encoder.finishEncoding();
    }

    private void EmojiSection(int int_type) {
        // Shows the strip before its rows are rebuilt, so a hidden strip becomes visible on the
        // first emoji tap.
        rl_stickers.setVisibility(View.VISIBLE);
        SetStickerButton(int_type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }
    }

    /**
     * Loads the image at image_path through a file URI and resizes it with
     * Utility.getResizedBitmap and 500. On OutOfMemoryError or any other exception it shows an
     * alert whose OK button closes the screen, and returns null.
     */
    private Bitmap CreateBitmap(String image_path) {
        try {
            Bitmap bmp_image = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + image_path));
            return Utility.getResizedBitmap(bmp_image, 500);
        } catch (OutOfMemoryError outOfMemoryError) {
            showAlertMessage("Memory is full. Please try again.");
        } catch (Exception ex) {
            showAlertMessage("An error occurred. Please try again.");
        }
        return null;
    }

    private void showAlertMessage(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GifEditorActivity.this);
        // Not cancelable, so only OK dismisses it, and OK also finishes the activity.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Still-image save: onPreExecute runs on the main thread and does the snapshot and JPEG write
     * there, while doInBackground does no work. onPostExecute reports success only if saveBitmap
     * left a URI in Shared, which it clears on a failed write.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected void onPostExecute(Boolean isDataLoaded) {
            clickSave = true;
            if (Shared.image_shareUri != null)
                Toast.makeText(GifEditorActivity.this, "Image save", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(GifEditorActivity.this, "Your image could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Snapshots the frame, then shares the new JPEG that saveBitmap recorded in Shared. A failed
     * write leaves Shared.image_shareUri null, and nothing is shared.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected void onPostExecute(Boolean isDataLoaded) {

            if (Shared.image_shareUri != null) {
                // Shares the JPEG path that saveBitmap recorded, with the MIME type image/jpeg
                // rather than image/gif.
                Uri uri = FileProvider.getUriForFile(GifEditorActivity.this, "com.bradania.diwaliframesdual.fileprovider", new File(Shared.share_image_path));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));
            }
        }
    }


    /**
     * Renders frame_layout at its laid-out size into an ARGB_8888 bitmap and passes it to
     * saveBitmap. The layout must already be measured, since a width or height of 0 makes
     * createBitmap throw. Only the GIF frame on screen at that moment is captured.
     */
    void getScreenSnapShot() {
        RelativeLayout frame_layout = findViewById(R.id.frame_layout);
        Bitmap bitmap = Bitmap.createBitmap(frame_layout.getWidth(), frame_layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = frame_layout.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // Without a background, the bitmap is filled white first so transparent areas do not
            // come out black in the JPEG, which has no alpha.
            canvas.drawColor(Color.WHITE);
        }

        // Draws the layout and its children, the sticker view included, over the fill.
        frame_layout.draw(canvas);
        saveBitmap(bitmap);

    }

    /**
     * Writes the bitmap as a quality-100 JPEG to Pictures/PhotoFrames/IMG_<timestamp>.jpg. It then
     * publishes the path and URI in Shared and asks the media scanner to index the file. A failed
     * write clears the URI instead.
     */
    public void saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String path = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File imagePath = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // A false result from compress is turned into an IOException so every write failure
            // goes through the same catch.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                throw new IOException("JPEG not written");
            fos.flush();
            fos.close();
        } catch (IOException e) {
            closeStreams(null, fos);
            // A null URI is the failure signal that the saves and shares tasks read.
            Shared.image_shareUri = null;
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Shared.share_image_path = file.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file);
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);
    }

    /**
     * Opens the text dialog. Each opening reloads all 16 fonts, shows each style button in its own
     * face as a preview, and restores the previous text and styling when there is any. Every
     * toggle, font and colour choice writes straight to the activity's fields, so changes survive
     * Cancel and reach the next sticker.
     */
    private void dialog_Text() {

        final Dialog dialog_text = new Dialog(this);
        dialog_text.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_text.setContentView(R.layout.text_layout);
        dialog_text.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);
        Button color_btn = dialog_text.findViewById(R.id.color_btn);
        Button bold_btn = dialog_text.findViewById(R.id.bold_btn);
        Button italic_btn = dialog_text.findViewById(R.id.italic_btn);
        Button underline_btn = dialog_text.findViewById(R.id.underline_btn);
        Button yes_btn = dialog_text.findViewById(R.id.btn_yes);
        Button cancel_btn = dialog_text.findViewById(R.id.btn_cancle);
        Button style_btn1 = dialog_text.findViewById(R.id.style_btn1);
        Button style_btn2 = dialog_text.findViewById(R.id.style_btn2);
        Button style_btn3 = dialog_text.findViewById(R.id.style_btn3);
        Button style_btn4 = dialog_text.findViewById(R.id.style_btn4);
        Button style_btn5 = dialog_text.findViewById(R.id.style_btn5);
        Button style_btn6 = dialog_text.findViewById(R.id.style_btn6);
        Button style_btn7 = dialog_text.findViewById(R.id.style_btn7);
        Button style_btn8 = dialog_text.findViewById(R.id.style_btn8);
        Button style_btn9 = dialog_text.findViewById(R.id.style_btn9);
        Button style_btn10 = dialog_text.findViewById(R.id.style_btn10);
        Button style_btn11 = dialog_text.findViewById(R.id.style_btn11);
        Button style_btn12 = dialog_text.findViewById(R.id.style_btn12);
        Button style_btn13 = dialog_text.findViewById(R.id.style_btn13);
        Button style_btn14 = dialog_text.findViewById(R.id.style_btn14);
        Button style_btn15 = dialog_text.findViewById(R.id.style_btn15);
        Button style_btn16 = dialog_text.findViewById(R.id.style_btn16);


        AssetManager am = getAssets();
        final Typeface font_1 = Typeface.createFromAsset(am, "fonts/AlexBrush-Regular.ttf");
        final Typeface font_2 = Typeface.createFromAsset(am, "fonts/Allura-Regular.otf");
        final Typeface font_3 = Typeface.createFromAsset(am, "fonts/black_jack.ttf");
        final Typeface font_4 = Typeface.createFromAsset(am, "fonts/cac_champagne.ttf");
        final Typeface font_5 = Typeface.createFromAsset(am, "fonts/DancingScript-Regular.otf");
        final Typeface font_6 = Typeface.createFromAsset(am, "fonts/daniel.ttf");
        final Typeface font_7 = Typeface.createFromAsset(am, "fonts/GoodDog.otf");
        final Typeface font_8 = Typeface.createFromAsset(am, "fonts/GrandHotel-Regular.otf");
        final Typeface font_9 = Typeface.createFromAsset(am, "fonts/GreatVibes-Regular.otf");
        final Typeface font_10 = Typeface.createFromAsset(am, "fonts/horrendo.ttf");
        final Typeface font_11 = Typeface.createFromAsset(am, "fonts/KaushanScript-Regular.otf");
        final Typeface font_12 = Typeface.createFromAsset(am, "fonts/LearningCurve_OT.otf");
        final Typeface font_13 = Typeface.createFromAsset(am, "fonts/Pacifico-Regular.ttf");
        final Typeface font_14 = Typeface.createFromAsset(am, "fonts/Sofia-Regular.otf");
        final Typeface font_15 = Typeface.createFromAsset(am, "fonts/SourceSansPro-Regular.otf");
        final Typeface font_16 = Typeface.createFromAsset(am, "fonts/Windsong.ttf");

        style_btn1.setTypeface(font_1);
        style_btn2.setTypeface(font_2);
        style_btn3.setTypeface(font_3);
        style_btn4.setTypeface(font_4);
        style_btn5.setTypeface(font_5);
        style_btn6.setTypeface(font_6);
        style_btn7.setTypeface(font_7);
        style_btn8.setTypeface(font_8);
        style_btn9.setTypeface(font_9);
        style_btn10.setTypeface(font_10);
        style_btn11.setTypeface(font_11);
        style_btn12.setTypeface(font_12);
        style_btn13.setTypeface(font_13);
        style_btn14.setTypeface(font_14);
        style_btn15.setTypeface(font_15);
        style_btn16.setTypeface(font_16);
        final EditText ed_text_main = dialog_text.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(Color.TRANSPARENT);

        // DroidSans is the face for a fresh dialog, and for italic turned off while no font has
        // been chosen.
        final Typeface tf_d = Typeface.createFromAsset(am, "fonts/DroidSans.ttf");
        if (text != null) {
            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);

            // Restores the style pair: bold and italic both set give BOLD_ITALIC, and with
            // s_typeface still null the default face gets the style.
            if (int_blod == 1 && int_italic == 1)
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
            else if (int_blod == 1)
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
            else if (int_italic == 1)
                ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
            else
                ed_text_main.setTypeface(s_typeface);
            // Underline is a paint flag, so it is ORed onto the existing flags rather than set
            // through the typeface.
            if (int_underline == 1)
                ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            ed_text_main.setTypeface(tf_d);
        }

        // Not cancelable: only Done or Cancel closes it.
        dialog_text.setCancelable(false);
        dialog_text.show();

        color_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picked colour goes to both int_color and the text in the box.
                colorpicker(ed_text_main);
            }
        });
        // Flips int_blod and reapplies the current font with the combined style. Example: italic
        // on and bold off, one tap gives BOLD_ITALIC and a second tap drops back to ITALIC. With
        // no chosen font, a null face means the default family.
        bold_btn.setOnClickListener(new View.OnClickListener() {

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

        italic_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Each tap is logged with the current category and frame number before the style
                // changes.
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_italic");


                // Mirrors the bold toggle, except that turning italic off with no chosen font
                // applies tf_d instead of the default family.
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
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(tf_d, Typeface.BOLD);
                        } else {
                            ed_text_main.setTypeface(tf_d, Typeface.NORMAL);
                        }
                    }
                }
            }
        });

        underline_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_underline");

                if (int_underline == 0) {
                    int_underline = 1;
                    // OR sets the underline bit and AND with its complement clears only that bit,
                    // leaving the other paint flags as they were.
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (int_underline == 1) {
                    int_underline = 0;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        });
        // All 16 style buttons follow this pattern: log the choice, apply the button's font with
        // the current bold and italic flags, then remember it in s_typeface for later toggles and
        // for TextSticker.
        style_btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_1");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_1, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_1, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_1, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_1);
                }
                // Stored after applying, so later bold and italic taps reuse this font.
                s_typeface = font_1;
            }
        });
        style_btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_2");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_2, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_2, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_2, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_2);
                }
                s_typeface = font_2;
            }
        });
        style_btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_3");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_3, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_3, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_3, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_3);
                }
                s_typeface = font_3;
            }
        });
        style_btn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_4");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_4, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_4, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_4, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_4);
                }
                s_typeface = font_4;
            }
        });
        style_btn5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_5");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_5, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_5, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_5, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_5);
                }
                s_typeface = font_5;
            }
        });
        style_btn6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_6");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_6, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_6, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_6, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_6);
                }
                s_typeface = font_6;
            }
        });
        style_btn7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_7");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_7, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_7, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_7, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_7);
                }
                s_typeface = font_7;
            }
        });
        style_btn8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_8");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_8, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_8, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_8, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_8);
                }
                s_typeface = font_8;
            }
        });
        style_btn9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_9");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_9, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_9, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_9, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_9);
                }
                s_typeface = font_9;
            }
        });
        style_btn10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_10");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_10, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_10, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_10, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_10);
                }
                s_typeface = font_10;
            }
        });
        style_btn11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_11");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_11, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_11, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_11, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_11);
                }
                s_typeface = font_11;
            }
        });
        style_btn12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_12");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_12, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_12, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_12, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_12);
                }
                s_typeface = font_12;
            }
        });
        style_btn13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_13");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_13, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_13, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_13, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_13);
                }
                s_typeface = font_13;
            }
        });
        style_btn14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_14");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_14, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_14, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_14, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_14);
                }
                s_typeface = font_14;
            }
        });
        style_btn15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_15");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_15, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_15, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_15, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_15);
                }
                s_typeface = font_15;
            }
        });
        style_btn16.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "font_16");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font_16, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font_16, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font_16, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font_16);
                }
                s_typeface = font_16;
            }
        });

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_done");

                // Dismisses first, then reads the text; the EditText keeps its content after the
                // dialog is dismissed.
                dialog_text.dismiss();
                // Kept in text so the next opening prefills it.
                text = ed_text_main.getText().toString();

                // An empty box still adds a sticker, reading Sample Text; text stays empty, so the
                // next opening shows an empty box with the saved styling.
                if (text.length() != 0 && text != null) {
                    TextSticker(text);
                } else {
                    TextSticker("Sample Text");
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "btn_cancel");
                // Cancel adds nothing, but font, colour and style choices made in the dialog stay
                // in the fields.
                dialog_text.dismiss();
            }
        });
    }

    /**
     * Adds one text sticker built from the current styling fields.
     */
    private void TextSticker(String str_text) {

        TextSticker sticker = new TextSticker(this);
        sticker.setText(str_text);
        // Counted like emoji stickers for the lock-on-last-delete rule.
        stickerClicks++;
        // 0 is Color.TRANSPARENT; it is treated as unset and replaced with white.
        if (int_color != 0)
            sticker.setTextColor(int_color);
        else
            sticker.setTextColor(Color.WHITE);

        // Typeface.create derives a styled face from s_typeface; for example int_blod 1 and
        // int_italic 0 give the BOLD variant.
        if (s_typeface != null) {
            if (int_italic == 1 && int_blod == 1) {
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


        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Runs after the text, colour and face are set, so the sizing uses the final text and
        // face.
        sticker.resizeText();
        stickerView.addSticker(sticker);
    }

    /**
     * Opens the AmbilWarna picker starting at blue; OK stores the colour in int_color and shows it
     * on ed_temp, while Cancel leaves both unchanged.
     */
    public void colorpicker(final EditText ed_temp) {


        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                int_color = color;
                ed_temp.setTextColor(int_color);
            }
        });

        colorPickerDialog.show();

    }

    public void onBackPressed() {

        super.onBackPressed();
    }


    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs a screen event with the screen name to Firebase Analytics and Flurry. The Flurry event
     * is started as timed and ended at once.
     */
    private void TrackEvent(String ScreenName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("screen_name", ScreenName);
        mFirebaseAnalytics.logEvent("screen", params);

        Map<String, String> map = new HashMap<>();
        map.put("screen_name", ScreenName);
        FlurryAgent.logEvent("screen", map, true);
        FlurryAgent.endTimedEvent("screen");
    }

    /**
     * Logs an editor_card event with the category and button name to Firebase Analytics and
     * Flurry; the Flurry event is timed and ended immediately.
     */
    private void TrackEvent(String CategoryName, String FrameId,
                            String Button) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("cat_sub", CategoryName);
        bundle.putString("option", Button);
        mFirebaseAnalytics.logEvent("editor_card", bundle);

        Map<String, String> params = new HashMap<>();
        params.put("cat_sub", CategoryName);
        params.put("option", Button);
        FlurryAgent.logEvent("editor_card", params,
                true);
        FlurryAgent.endTimedEvent("editor_card");
    }

    /**
     * Logs ads_analytics with the fixed category DualFrameActivity and the given option to both
     * services.
     */
    private void sendGoogleAdsAnalytic(String option) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);

        Map<String, String> params = new HashMap<>();
        params.put("category_name", "DualFrameActivity");
        params.put("option", option);
        FlurryAgent.logEvent("ads_analytics", params, true);
        FlurryAgent.endTimedEvent("ads_analytics");
    }

    /**
     * Same shape as sendGoogleAdsAnalytic, under the event name ads_error.
     */
    private void sendGoogleAdsErrorAnalytic(String option) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_error", bundle);

        Map<String, String> params = new HashMap<>();
        params.put("category_name", "DualFrameActivity");
        params.put("option", option);
        FlurryAgent.logEvent("ads_error", params, true);
        FlurryAgent.endTimedEvent("ads_error");
    }

    private void StartAdVideo() {
    }
}
