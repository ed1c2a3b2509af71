/*
 * Shows the premium frame grid built by PreDualAdapter and decides, on each tap, whether to open
 * PreEditorActivity directly or first unlock the tapped group. A tap stores the 1-based frame
 * number in both Utility statics and logs analytics. It then requires a connection, writes the
 * group key (D1, D2 or D3) to "TypeD", and checks that group's flag. A flag of "L" leads through
 * StartAdVideo to Congratulation, which reads "TypeD" back, commits "U" for that group, opens the
 * editor, and refreshes the grid so the lock disappears. The activity and the adapter share the
 * "Snowfall" preferences, which hold the D1–D3 flags and TypeD.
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
import android.widget.Toast;

import com.bradania.diwaliframesdual.PreEditorActivity;
import com.bradania.diwaliframesdual.R;
import com.bradania.diwaliframesdual.Utility;
import com.bradania.diwaliframesdual.utility.ConnectionDetector;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class PreDualFramesActivity extends AppCompatActivity {
	private GridView gridView;
	private String type;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private PreDualAdapter adapter;
	private ConnectionDetector cd;
	private Boolean isInternetPresent = false;
	/**
	 * This must equal the file name in PreDualAdapter so that both read the same flags.
	 */
	private String MY_PREFS_NAME = "Snowfall";
	private String dual1, dual2, dual3;
	private String incentivizedPlacementId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pre_grid_view);
		TextView txtView = findViewById(R.id.txt_head);
		txtView.setText("Premium Diwali Photo Frames");

		settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		// A single editor is kept for the activity's lifetime, and each put is followed by commit,
		// which writes the change synchronously.
		editor = settings.edit();		
		cd = new ConnectionDetector(this);

		gridView = findViewById(R.id.gridView1);
		// The adapter is kept in a field so that Congratulation can ask it to redraw.
		adapter = new PreDualAdapter(PreDualFramesActivity.this);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// Both statics receive the same 1-based number, so position 0 stores 1.
				Utility.int_dual_num = Utility.int_pred_num = position + 1;
				TrackEvent("BestDualCategory",
						"BD Frame No: " + Utility.int_pred_num);

				// The flags are reread on every tap, so an unlock made by an earlier tap is seen.
				// Each key must exist, because a null flag makes equalsIgnoreCase throw below.
				dual1 = settings.getString("D1", null);
				dual2 = settings.getString("D2", null);
				dual3 = settings.getString("D3", null);

				// Without a connection the tap only shows a toast. No preference is written and no
				// screen is opened.
				isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {

					if (position >= 0 && position <= 4) {
						// TypeD is committed before the lock check because Congratulation reads it
						// back from preferences to know which group to unlock. For example,
						// position 3 writes "D1".
						editor.putString("TypeD", "D1");
						editor.commit();
						// A flag equal to "L", ignoring case, takes the unlock path, and any other
						// value opens the editor directly.
						if (dual1.equalsIgnoreCase("L")) {
							StartAdVideo();
						} else {
							Intent intent = new Intent(PreDualFramesActivity.this, PreEditorActivity.class);
							startActivity(intent);
						}
					} else if (position >= 5 && position <= 9) {
						editor.putString("TypeD", "D2");
						editor.commit();

						if (dual2.equalsIgnoreCase("L")) {
							StartAdVideo();
						} else {
							Intent intent = new Intent(PreDualFramesActivity.this, PreEditorActivity.class);
							startActivity(intent);
						}
					} else if (position >= 10 && position <= 14) {
						editor.putString("TypeD", "D3");
						editor.commit();
						if (dual3.equalsIgnoreCase("L")) {
							StartAdVideo();
						} else {
							Intent intent = new Intent(PreDualFramesActivity.this, PreEditorActivity.class);
							startActivity(intent);
						}
					}

				} else {
					Toast.makeText(PreDualFramesActivity.this, "No internet connection. Please connect to Internet and retry.",
							Toast.LENGTH_LONG).show();
				}
			}
		});			

		adZ();
	}

	private void adZ() {
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Shows a message in the alert_dialog layout, where both buttons only dismiss the dialog.
	 * setCancelable(false) keeps back presses and outside touches from closing it.
	 */
	public void showDialogEmpty(String message) {
		final Dialog dialog_empty = new Dialog(this);
		dialog_empty.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_empty.setCancelable(false);
		dialog_empty.setContentView(R.layout.alert_dialog);
		TextView text = dialog_empty.findViewById(R.id.text_dialog);
		text.setText(message);

		Button dialogButtonOk = dialog_empty
				.findViewById(R.id.btn_yes_dialog);
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_empty.dismiss();
			}
		});

		Button dialogButtonCancel = dialog_empty
				.findViewById(R.id.btn_no_dialog);
		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_empty.dismiss();
			}
		});

		dialog_empty.show();
	}

	/**
	 * Posts the dialog through runOnUiThread, so this method may be called from a thread other
	 * than the UI thread.
	 */
	private void doNothing() {
		runOnUiThread(new Runnable() {
			public void run() {
				showDialogEmpty("You did not view the complete ad, kindly view the COMPLETE video ad to unlock images");
			}
		});
	}

	private void Congratulation() {
		// TypeD must have been written, as the click handler does before reaching here, or the
		// null value makes equalsIgnoreCase throw.
		type = settings.getString("TypeD", null);
		if (type.equalsIgnoreCase("D1")) {
			// The "U" flag is committed before the editor starts, so the group stays unlocked on
			// later taps and launches.
			editor.putString("D1", "U");
			editor.commit();
			Intent i = new Intent(this, PreEditorActivity.class);
			startActivity(i);
		} else if (type.equalsIgnoreCase("D2")) {
			editor.putString("D2", "U");
			editor.commit();
			Intent i = new Intent(this, PreEditorActivity.class);
			startActivity(i);
		} else if (type.equalsIgnoreCase("D3")) {
			editor.putString("D3", "U");
			editor.commit();
			Intent i = new Intent(this, PreEditorActivity.class);
			startActivity(i);
		}
		// This makes the grid call getView again. The adapter rereads the flags there and drops
		// the lock from the unlocked group. The call runs even if TypeD matched no group.
		adapter.notifyDataSetChanged();
	}

	/**
	 * This goes straight to Congratulation, so tapping a locked group unlocks it and opens the
	 * editor in the same tap.
	 */
	private void StartAdVideo() {
		Congratulation();
	}

	/**
	 * Sends the same event name and parameters to Firebase and Flurry. The Flurry timed event is
	 * ended right after it is logged.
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
		FlurryAgent.logEvent("frame_gallery", articleParams, true);
		FlurryAgent.endTimedEvent("frame_gallery");
	}
}
