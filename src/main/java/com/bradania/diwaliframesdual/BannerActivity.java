/*
 * Shows a screen of tappable category banners, each of which stores a tab index in
 * Shared.tab_postion and starts a gallery or card activity; FrameGallery reads that same field to
 * choose its starting tab. onCreate wires the views, plays an animated gif banner through Glide,
 * loads a banner ad, then seeds the "Snowfall" preferences with defaults for twelve keys that are
 * still absent. All of this setup runs inside one try block, so a failure at any step skips the
 * steps after it and is reported to FirebaseCrash without crashing the screen.
 */
package com.bradania.diwaliframesdual;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradania.diwaliframesdual.gallery.DualFramesActitiy;
import com.bradania.diwaliframesdual.gallery.PreDualFramesActivity;
import com.bradania.diwaliframesdual.gallery.PreSingleFramesActivity;
import com.bradania.diwaliframesdual.gallery.SingleFramesActivity;
import com.bradania.diwaliframesdual.utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;

public class BannerActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    RelativeLayout best_frame, single_frame, double_frame, premium_frame, greeting_card, gif_card_rel;
    ImageView gif_card;
    /**
     * FrameGallery uses the same preference file name, so both screens read and seed the same
     * keys.
     */
    private String MY_PREFS_NAME = "Snowfall";
    private SharedPreferences settings;
    /**
     * shredPref fills these from the stored values; null means the key was absent when it was
     * read.
     */
    private String str_dual1, str_dual2, str_dual3, str_single1, str_single2, str_single3, str_3d1, str_3d2, str_3d3;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_activity);
        try {
            toolbar = findViewById(R.id.toolbar_banner);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Categories Banners");
            best_frame = findViewById(R.id.best_rel_diwali);
            best_frame.setOnClickListener(this);
            double_frame = findViewById(R.id.double_rel_diwali);
            double_frame.setOnClickListener(this);
            single_frame = findViewById(R.id.single_rel_diwali);
            single_frame.setOnClickListener(this);
            premium_frame = findViewById(R.id.pre_double_rel_diwali);
            premium_frame.setOnClickListener(this);
            greeting_card = findViewById(R.id.greeting_rel_diwali);
            gif_card_rel = findViewById(R.id.gif_rel_diwali);
            gif_card = findViewById(R.id.gif_card);
            greeting_card.setOnClickListener(this);
            // Both the gif container and the gif image get this listener, and onClick sends either
            // id to the same screen, so a tap opens it whether it lands on the image or beside it.
            gif_card_rel.setOnClickListener(BannerActivity.this);
            gif_card.setOnClickListener(BannerActivity.this);
            // DiskCacheStrategy.NONE keeps Glide from writing this gif to its disk cache, so it is
            // decoded from the bundled drawable each time the screen is created.
            Glide.with(this).asGif().load(R.drawable.gif_ban).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(gif_card);

            // The ad loads before the preferences are seeded; if adZ or any step above throws,
            // shredPref does not run for this creation.
            adZ();
            shredPref();
        } catch (Exception e) {
            // Logs a fixed message and then reports the exception itself, so the stack trace
            // reaches the crash report while the activity keeps whatever views were already set
            // up.
            FirebaseCrash.logcat(Log.ERROR, "SplashActivity", "Exception caught");
            FirebaseCrash.report(e);
        }
    }

    /**
     * Requests one banner ad with an empty builder; no listener is attached, so a load failure is
     * not observed here.
     */
    private void adZ() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Reads nine slot keys (D1 to D3, S1 to S3, 3D1 to 3D3) and three type keys (TypeD, TypeS,
     * Type3D), and writes "L" to each one that has no value, leaving existing values untouched.
     * One editor is reused, so each commit also writes any puts made before it, and commit is
     * synchronous. Example: on first launch all twelve reads return null and all twelve keys
     * become "L"; on a later launch none is null and nothing is written.
     */
    private void shredPref() {
        settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        str_dual1 = settings.getString("D1", null);
        str_dual2 = settings.getString("D2", null);
        str_dual3 = settings.getString("D3", null);
        str_single1 = settings.getString("S1", null);
        str_single2 = settings.getString("S2", null);
        str_single3 = settings.getString("S3", null);
        str_3d1 = settings.getString("3D1", null);
        str_3d2 = settings.getString("3D2", null);
        str_3d3 = settings.getString("3D3", null);
        if (str_dual1 == null) {
            editor.putString("D1", "L");
            editor.commit();
        }
        if (str_dual2 == null) {
            editor.putString("D2", "L");
            editor.commit();
        }
        if (str_dual3 == null) {
            editor.putString("D3", "L");
            editor.commit();
        }

        if (str_single1 == null) {
            editor.putString("S1", "L");
            editor.commit();
        }
        if (str_single2 == null) {
            editor.putString("S2", "L");
            editor.commit();
        }
        if (str_single3 == null) {
            editor.putString("S3", "L");
            editor.commit();
        }

        if (str_3d1 == null) {
            editor.putString("3D1", "L");
            editor.commit();
        }
        if (str_3d2 == null) {
            editor.putString("3D2", "L");
            editor.commit();
        }
        if (str_3d3 == null) {
            editor.putString("3D3", "L");
            editor.commit();
        }

        String type_dual = settings.getString("TypeD", null);
        if (type_dual == null) {
            editor.putString("TypeD", "L");
            editor.commit();
        }
        String type_single = settings.getString("TypeS", null);
        if (type_single == null) {
            editor.putString("TypeS", "L");
            editor.commit();
        }
        String type_3d = settings.getString("Type3D", null);
        if (type_3d == null) {
            editor.putString("Type3D", "L");
            editor.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each value matches the tab order FrameGallery builds (0 Two, 1 ONE, 2 Best Double, 3
        // Best Single). For example, the best banner stores 3, which selects Best Single there.
        switch (v.getId()) {
            case R.id.best_rel_diwali:
                Shared.tab_postion = 3;
                startActivity(new Intent(BannerActivity.this, PreSingleFramesActivity.class));
                break;
            case R.id.single_rel_diwali:
                Shared.tab_postion = 1;
                startActivity(new Intent(BannerActivity.this, SingleFramesActivity.class));
                break;
            case R.id.double_rel_diwali:
                Shared.tab_postion = 0;
                startActivity(new Intent(BannerActivity.this, DualFramesActitiy.class));
                break;
            case R.id.pre_double_rel_diwali:
                Shared.tab_postion = 2;
                startActivity(new Intent(BannerActivity.this, PreDualFramesActivity.class));
                break;
            case R.id.greeting_rel_diwali:
                Shared.tab_postion = 1;
                startActivity(new Intent(BannerActivity.this, GreetingCards.class));
                break;
            // The container id and the image id share one case.
            case R.id.gif_rel_diwali:
            case R.id.gif_card:
                Shared.tab_postion = 1;
                startActivity(new Intent(BannerActivity.this, GifLoadActivity.class));
                break;
            default:
                break;
        }
    }
}
