/*
 * Shows the gifs from GifAdapter in a grid under a "Gifs" heading, with a banner ad. A tap stores
 * the 1-based item number in Utility.int_single_num, logs it to Firebase and Flurry, and opens
 * GifEditorActivity.
 */
package com.bradania.diwaliframesdual;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bradania.diwaliframesdual.gallery.GifAdapter;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class GifLoadActivity extends AppCompatActivity {

    private GridView gridView;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view);
        ((TextView) findViewById(R.id.txt_head)).setText("Gifs");
        gridView = findViewById(R.id.gridView1);
        gridView.setAdapter(new GifAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position is 0-based, so the first cell stores 1. It is written before
                // startActivity, so the value is in place when the editor screen is created.
                Utility.int_single_num = position + 1;
                TrackEvent("SingleCategory", "Single Frame No: " + Utility.int_single_num);

                Intent intent = new Intent(GifLoadActivity.this, GifEditorActivity.class);
                startActivity(intent);
            }
        });
        adZ();
    }

    private void adZ() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Logs a "frame_gallery" event with a category and a frame label to Firebase, and to Flurry as
     * a timed event that is ended at once. Gif taps pass the category "SingleCategory".
     */
    private void TrackEvent(String categoryName, String frameNo) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", categoryName);
        params.putString("frame_no", frameNo);
        mFirebaseAnalytics.logEvent("frame_gallery", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_name", categoryName);
        articleParams.put("frame_no", frameNo);
        FlurryAgent.logEvent("frame_gallery", articleParams, true);
        FlurryAgent.endTimedEvent("frame_gallery");

    }
}
