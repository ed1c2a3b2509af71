/*
 * Shows the single-frame thumbnails from SingleAdapter under a fixed heading, loads a banner ad,
 * and opens SingleEditorActivity when a thumbnail is tapped. Before starting the editor it stores
 * the 1-based frame number in the static Utility.int_single_num and logs the tap to Firebase
 * Analytics and Flurry. The Intent itself carries no data.
 */
package com.bradania.diwaliframesdual.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bradania.diwaliframesdual.R;
import com.bradania.diwaliframesdual.SingleEditorActivity;
import com.bradania.diwaliframesdual.Utility;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SingleFramesActivity extends AppCompatActivity {
    private GridView gridView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view);
        TextView text=findViewById(R.id.txt_head);
        text.setText("Single Diwali Photo Frames");

        gridView=findViewById(R.id.gridView1);
        // The adapter is not kept in a field, so nothing else in this class can refresh the grid.
        gridView.setAdapter(new SingleAdapter(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 becomes frame 1, so tapping the third thumbnail stores 3 and logs
                // "Single Frame No: 3".
                Utility.int_single_num=position+1;
                TrackEvent("SingleCategory", "Single Frame No: "+Utility.int_single_num);

                Intent img=new Intent(SingleFramesActivity.this,SingleEditorActivity.class);
                startActivity(img);
            }
        });


        adZ();
    }

    private void adZ(){
        AdView mAdView1 = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
    }

    /**
     * Reports the same way as the preset gallery: one frame_gallery event goes to each service,
     * and the Flurry one is timed and closed at once.
     */
    private void TrackEvent(String Category, String FrameNo){
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", Category);
        bundle.putString("frame_no", FrameNo);
        firebaseAnalytics.logEvent("frame_gallery", bundle);

        Map<String, String> param = new HashMap<>();
        param.put("category_name", Category);
        param.put("frame_no", FrameNo);
        FlurryAgent.logEvent("frame_gallery", param, true);
        FlurryAgent.endTimedEvent("frame_gallery");
    }
}
