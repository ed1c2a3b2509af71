/*
 * Shows a grid of preset single frames from PreSingleAdapter under a fixed heading, loads a banner
 * ad, and opens PreSingleEditorActivity when a cell is tapped. The tapped position is stored in
 * static Utility fields before the editor starts, and each tap is logged to Firebase Analytics and
 * Flurry through TrackEvent. The activity also opens a private preferences file and provides a
 * two-button message dialog.
 */
package com.bradania.diwaliframesdual.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bradania.diwaliframesdual.PreSingleEditorActivity;
import com.bradania.diwaliframesdual.R;
import com.bradania.diwaliframesdual.Utility;
import com.bradania.diwaliframesdual.utility.ConnectionDetector;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class PreSingleFramesActivity extends AppCompatActivity {

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private String MY_PREFS_NAME = "Snowfall";

    private GridView gridView;
    private PreSingleAdapter adapter;
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;

    private String str_type, incentivizedPlacementId;
    private String str_single1, str_single2, str_single3;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_grid_view);
        TextView text=findViewById(R.id.txt_head);
        text.setText("Best Diwali Photo Frames");
        // Opened once here; settings and editor are kept in fields and reused by the methods below
        // rather than fetched on each call.
        settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        editor=settings.edit();
        cd = new ConnectionDetector(this);

        gridView=findViewById(R.id.gridView1);
        // The adapter is kept in a field so the grid can later be redrawn with
        // notifyDataSetChanged.
        adapter=new PreSingleAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice reaches the next screen only through static Utility fields, because
                // the Intent carries no extras. int_single_num is 1-based and int_pres_num is
                // 0-based, so tapping the third cell (position 2) stores 3 and 2 and logs "BS
                // Frame No: 3".
                Utility.int_single_num=position+1;
                Utility.int_pres_num=position;
                TrackEvent("BestSingleCategory", "BS Frame No: "+Utility.int_single_num);
                Intent img=new Intent(PreSingleFramesActivity.this,PreSingleEditorActivity.class);
                startActivity(img);
            }
        });

        adZ();
    }

    /**
     * Requests a banner for the AdView in the layout with a default AdRequest; onCreate calls it
     * once, after the grid is set up.
     */
    private void adZ() {
        AdView mAdView1 = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
    }

    public void showDialogEmpty(String value){
        final Dialog dialog = new Dialog(PreSingleFramesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so the user must tap one of
        // the two buttons; both only dismiss it, and the passed text is the only content shown.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_dialog);
        TextView textDialog = dialog.findViewById(R.id.text_dialog);
        textDialog.setText(value);
        Button btnyes = dialog.findViewById(R.id.btn_yes_dialog);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        Button btnno = dialog.findViewById(R.id.btn_no_dialog);
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void Congratulation(){
        str_type = settings.getString("TypeS",null);
        if (str_type.equalsIgnoreCase("S1")) {
            editor.putString("S1", "U");
            editor.commit();
            Intent intent=new Intent(PreSingleFramesActivity.this,PreSingleEditorActivity.class);
            startActivity(intent);
        } else if (str_type.equalsIgnoreCase("S2")) {
            editor.putString("S2", "U");
            editor.commit();
            Intent intent=new Intent(PreSingleFramesActivity.this,PreSingleEditorActivity.class);
            startActivity(intent);
        } else if (str_type.equalsIgnoreCase("S3")) {
            editor.putString("S3", "U");
            editor.commit();
            Intent intent=new Intent(PreSingleFramesActivity.this,PreSingleEditorActivity.class);
            startActivity(intent);
        }
        adapter.notifyDataSetChanged();
    }

    private void doNothing() {

        PreSingleFramesActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogEmpty("You did not view the complete ad, kindly view the COMPLETE video ad to unlock images");
            }
        });
    }

    /**
     * Sends one tap to both analytics services under the event name frame_gallery, with the same
     * category and frame label. The Flurry event is started as timed and ended at once, so it
     * records an occurrence rather than a measured duration.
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
