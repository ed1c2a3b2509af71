/*
 * Lets the user place two gallery photos, each pannable and zoomable, behind a dual frame drawable
 * and export the composed screen as a JPEG. Each window button starts a gallery pick whose request
 * code routes the returned image to the left or right TouchImageView. Save and Share both call
 * getScreenSnapShot, which renders the root layout and hands the bitmap to saveBitmap. saveBitmap
 * leaves its outcome in contentUri, which the caller reads straight afterwards. Subclasses change
 * only the frame set, through framePrefix.
 */
package com.bradania.diwaliframesdual;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bradania.diwaliframesdual.utility.TouchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Editor for two photos inside a dual frame. Each window takes a photo from the gallery. Save and
 * share both use a snapshot of the framed area.
 */
public class DualEditorActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Shows the selected frame drawable as its background.
     */
    private RelativeLayout frame_photo;
    private TouchImageView photo_img_left, photo_img_right;
    private Button btn_left, btn_right, btn_save, btn_share;
    /**
     * Folder name under public Pictures for saved images, also used as the log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "PhotoFrames";
    /**
     * Gallery request codes, one per photo window.
     */
    private static final int ACTION_REQUEST_LEFT = 101, ACTION_REQUEST_RIGHT = 102;
    private Toast t = null;
    /**
     * File Uri of the latest snapshot, or null once a write fails; only saveBitmap writes it, and
     * it is only meaningful right after a getScreenSnapShot call.
     */
    private Uri contentUri;
    Toolbar toolbar;

    /**
     * Name prefix of the frame drawables. The frame shown is this prefix plus
     * Utility.int_dual_num.
     */
    protected String framePrefix() {
        return "fd_";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dual_editorlayout);
        toolbar = findViewById(R.id.dual_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Dual Editor");

        frame_photo = findViewById(R.id.dual_photo_frame);
        photo_img_left = findViewById(R.id.dual_image_left);
        photo_img_right = findViewById(R.id.dual_image_right);
        // Touch stays off until a photo loads, as in the single editor.
        photo_img_left.setScaleType(ScaleType.FIT_XY);
        photo_img_left.setClickable(false);
        photo_img_left.setEnabled(false);
        photo_img_right.setScaleType(ScaleType.FIT_XY);
        photo_img_right.setClickable(false);
        photo_img_right.setEnabled(false);

        btn_left = findViewById(R.id.dual_btn_left);
        btn_left.setOnClickListener(this);
        btn_right = findViewById(R.id.dual_btn_right);
        btn_right.setOnClickListener(this);
        btn_save = findViewById(R.id.dual_btn_save);
        btn_save.setOnClickListener(this);
        btn_share = findViewById(R.id.dual_btn_share);
        btn_share.setOnClickListener(this);

        // For example int_dual_num 3 looks up the drawable named fd_3; an unknown name yields 0,
        // and setBackgroundResource(0) leaves the frame with no background.
        int fImg = getResources().getIdentifier(framePrefix() + Utility.int_dual_num, "drawable", getPackageName());
        frame_photo.setBackgroundResource(fImg);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Saving writes to public Pictures.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only the request is made here; if it is refused, opening the output stream in
            // saveBitmap fails and the save reports failure through a null contentUri.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_left) {
            pickFromGallery(ACTION_REQUEST_LEFT);
        } else if (v == btn_right) {
            pickFromGallery(ACTION_REQUEST_RIGHT);
        } else if (v == btn_save) {
            // The snapshot and the write run synchronously, so contentUri already reflects this
            // save when the toast text is chosen.
            getScreenSnapShot();
            t = Toast.makeText(getApplicationContext(), contentUri != null
                    ? "Your image has been saved successfully" : "Your image could not be saved", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        } else if (v == btn_share) {
            getScreenSnapShot();
            // A failed write ends the share silently; only the save button shows a failure
            // message.
            if (contentUri != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The file Uri's path is turned into a content Uri under this authority, and the
                // read grant below lets the chosen app open it.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.bradania.diwaliframesdual.fileprovider", new File(contentUri.getPath())));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));
            }
        }
    }

    private void pickFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // requestCode comes back unchanged in onActivityResult and decides which window gets the
        // photo.
        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves both windows unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == ACTION_REQUEST_LEFT) {
                loadImage(photo_img_left, data.getData());
            } else if (requestCode == ACTION_REQUEST_RIGHT) {
                loadImage(photo_img_right, data.getData());
            }
        }
    }

    private void loadImage(TouchImageView photo, Uri uri) {
        try {
            // The full image is decoded first and then scaled so its longer side is 500 px, e.g.
            // 4000x3000 becomes 500x375.
            Bitmap bm_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            photo.setImageBitmap(Utility.getResizedBitmap(bm_bitmap, 500));
            photo.setMaxZoom(4.0f);
            // The order matters: the bitmap is set while the type is still FIT_XY, so this switch
            // to MATRIX triggers TouchImageView's fit to the view; on a second pick the type is
            // already MATRIX and setting the bitmap refits instead.
            photo.setScaleType(ScaleType.MATRIX);
            photo.setClickable(true);
            photo.setEnabled(true);
        } catch (Exception e) {
            // Any resolver or decode failure only shows a toast; the window keeps its previous
            // photo and touch state.
            Toast.makeText(this, "Failed to load image " + uri, Toast.LENGTH_SHORT).show();
        }
    }

    void getScreenSnapShot() {
        // The drawing cache captures the view dual_rl_main as it is drawn now, including any pan
        // and zoom of the photos.
        View rootView = findViewById(R.id.dual_rl_main);
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        Bitmap b = rootView.getDrawingCache();
        saveBitmap(b);
        // The cached bitmap belongs to the view, so it is written out before the cache is disabled
        // and destroyed; the next snapshot then rebuilds it from the current state.
        rootView.setDrawingCacheEnabled(false);
        rootView.destroyDrawingCache();
    }

    /**
     * Writes Pictures/PhotoFrames/IMG_<time>.jpg and records its file Uri in contentUri, or clears
     * contentUri when the write fails.
     */
    public void saveBitmap(Bitmap b) {

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        if (!mediaStorageDir.exists()) {
            // A failed mkdirs is only logged; the FileOutputStream below then fails and clears
            // contentUri.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }

        // Names have one-second resolution, so two snapshots taken within the same second share a
        // name and the later one replaces the file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imagePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File imageFile = new File(imagePath);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            // A false return from compress is turned into an IOException so that it takes the same
            // cleanup path as a stream error.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 100, fout))
                throw new IOException("JPEG not written");
            fout.flush();
            fout.close();
        } catch (IOException e) {
            // Closing again after an error is harmless and its own failure is ignored; clearing
            // contentUri is what tells callers the save failed.
            try { if (fout != null) fout.close(); } catch (IOException ignored) { }
            contentUri = null;
            return;
        }

        // The scan broadcast asks the media scanner to index the new file so that it appears in
        // gallery apps.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        contentUri = Uri.fromFile(new File(imagePath));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
