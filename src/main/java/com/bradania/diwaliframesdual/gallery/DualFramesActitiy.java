/*
 * Shows a grid of frame thumbnails supplied by DualAdapter and, when one is tapped, opens
 * DualEditorActivity. Before the editor starts, the tap stores the 1-based frame number in the
 * static Utility.int_dual_num and logs a "frame_gallery" event to both Firebase and Flurry. A
 * banner ad is requested once, at the end of onCreate.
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

import com.bradania.diwaliframesdual.DualEditorActivity;
import com.bradania.diwaliframesdual.R;
import com.bradania.diwaliframesdual.Utility;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class DualFramesActitiy extends AppCompatActivity {
	private GridView gridView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_view);
		TextView txtView = findViewById(R.id.txt_head);
		txtView.setText("Double Diwali Photo Frames");
		gridView = findViewById(R.id.gridView1);
		gridView.setAdapter(new DualAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// Grid positions are 0-based but the stored number is 1-based, so tapping the
				// first cell stores 1. It is set before startActivity, so the value is already in
				// place when the editor is launched.
				Utility.int_dual_num = position + 1;
				TrackEvent("DualCategory",
						"Dual Frame No: " + Utility.int_dual_num);
				Intent intent = new Intent(DualFramesActitiy.this, DualEditorActivity.class);
				startActivity(intent);
			}
		});

		adZ();
	}

	/**
	 * The layout must contain a view with id adView. If it does not, findViewById returns null and
	 * loadAd throws.
	 */
	private void adZ() {
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Sends the same event name and the same two parameters to both analytics services.
	 */
	private void TrackEvent(String category_name, String frame_no) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
				.getInstance(this);
		Bundle params = new Bundle();
		params.putString("category_name", category_name);
		params.putString("frame_no", frame_no);
		mFirebaseAnalytics.logEvent("frame_gallery", params);

		// ---FLURRY Analytics----
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("category_name", category_name);
		articleParams.put("frame_no", frame_no);
		// The Flurry event is logged as timed and then ended at once, so its recorded duration is
		// close to zero.
		FlurryAgent.logEvent("frame_gallery", articleParams, true);
		FlurryAgent.endTimedEvent("frame_gallery");
	}
}
