/*
 * Builds the cells of a 15-thumbnail grid in code, splitting positions into three groups of five
 * that map to the preference keys D1, D2 and D3. On each getView call the adapter rereads those
 * keys from the "Snowfall" preferences. When a group's value equals "L", ignoring case, it lays a
 * lock image over the thumbnail. Each cell is a RelativeLayout holding a square ImageView whose
 * side depends on the screen size class. PreDualFramesActivity writes "U" into these keys and
 * calls notifyDataSetChanged, which makes the grid rebuild its cells without the lock.
 */
package com.bradania.diwaliframesdual.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradania.diwaliframesdual.R;

public class PreDualAdapter extends BaseAdapter{
	private Context mContext;

	private SharedPreferences settings;
	/**
	 * This must match the file name used by PreDualFramesActivity, or unlocks written there will
	 * not appear here.
	 */
	private String MY_PREFS_NAME = "Snowfall";
	/**
	 * These hold one lock flag per group of five positions. Each key must already exist: a missing
	 * key reads as null, and the equalsIgnoreCase call on it throws.
	 */
	private String dual1, dual2, dual3;

	/**
	 * Groups follow array order in fives: indexes 0–4 belong to D1, 5–9 to D2 and 10–14 to D3. For
	 * example, position 7 falls in the D2 group.
	 */
	public Integer[] mThumbIds = { R.drawable.md_1, R.drawable.md_2,
			R.drawable.md_3, R.drawable.md_4, R.drawable.md_5, R.drawable.md_6,
			R.drawable.md_7, R.drawable.md_8, R.drawable.md_9, R.drawable.md_10,
			R.drawable.md_11, R.drawable.md_12, R.drawable.md_13, R.drawable.md_14, R.drawable.md_15 };

	public PreDualAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The flags are reread on every call, so a group unlocked after a refresh is drawn without
		// its lock.
		settings = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		dual1 = settings.getString("D1", null);
		dual2 = settings.getString("D2", null);
		dual3 = settings.getString("D3", null);

		// Masking keeps only the size bits of screenLayout, giving SMALL, NORMAL, LARGE, XLARGE or
		// UNDEFINED, which then picks the thumbnail size.
		final int screenSize = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		relativeLayout.removeAllViewsInLayout();

		// Positions are matched against fixed ranges. A position above 14 matches no branch and
		// gets an empty layout.
		if (position >= 0 && position <= 4) {

			// The group is locked, so the thumbnail is followed by a lock overlay.
			if (dual1.equalsIgnoreCase("L")) {

				ImageView imageview = new ImageView(mContext);
				imageview.setImageResource(mThumbIds[position]);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setLayoutParams(layoutParams);
				// getLayoutParams returns the MATCH_PARENT params just set on the view. Their
				// width and height are then overwritten with a fixed square size.
				RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) imageview
						.getLayoutParams();

				// XLARGE screens get 260 dp, LARGE screens 180 dp, and all other sizes 110 dp. For
				// example, a NORMAL phone with density 2.0 gets 110 dp, which is 220 px.
				if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 260);
					iv_params.height = getPixelsFromDPs(mContext, 260);
				} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 180);
					iv_params.height = getPixelsFromDPs(mContext, 180);
				} else {
					iv_params.width = getPixelsFromDPs(mContext, 110);
					iv_params.height = getPixelsFromDPs(mContext, 110);
				}

				// The margins are raw pixels, not dp, so the gap looks smaller on denser screens.
				iv_params.setMargins(5, 5, 5, 5);
				imageview.setLayoutParams(iv_params);

				// The lock view gets no explicit layout params, so RelativeLayout gives it
				// wrap_content params and places it at the top-left corner. Because it is added
				// after the thumbnail, it is drawn on top.
				ImageView imageLock = new ImageView(mContext);
				imageLock.setImageResource(R.drawable.lock);

				relativeLayout.addView(imageview);
				relativeLayout.addView(imageLock);

			} else {

				// The group is unlocked, so the same sized thumbnail is added with no overlay.
				ImageView imageview = new ImageView(mContext);
				imageview.setImageResource(mThumbIds[position]);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) imageview
						.getLayoutParams();

				if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 260);
					iv_params.height = getPixelsFromDPs(mContext, 260);
				} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 180);
					iv_params.height = getPixelsFromDPs(mContext, 180);
				} else {
					iv_params.width = getPixelsFromDPs(mContext, 110);
					iv_params.height = getPixelsFromDPs(mContext, 110);
				}

				iv_params.setMargins(5, 5, 5, 5);
				imageview.setLayoutParams(iv_params);

				relativeLayout.addView(imageview);
			}

		} else if (position >= 5 && position <= 9) {

			// This is the second group, checked against the D2 flag.
			if (dual2.equalsIgnoreCase("L")) {

				ImageView imageview = new ImageView(mContext);
				imageview.setImageResource(mThumbIds[position]);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// The lock view is created before the thumbnail is sized, but layering depends
				// only on the addView order below, where it is added last.
				ImageView imageLock = new ImageView(mContext);
				imageLock.setImageResource(R.drawable.lock);

				imageview.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) imageview
						.getLayoutParams();

				if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 260);
					iv_params.height = getPixelsFromDPs(mContext, 260);
				} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 180);
					iv_params.height = getPixelsFromDPs(mContext, 180);
				} else {
					iv_params.width = getPixelsFromDPs(mContext, 110);
					iv_params.height = getPixelsFromDPs(mContext, 110);
				}

				iv_params.setMargins(5, 5, 5, 5);
				imageview.setLayoutParams(iv_params);

				relativeLayout.addView(imageview);
				relativeLayout.addView(imageLock);

			} else {

				ImageView imageview = new ImageView(mContext);
				imageview.setImageResource(mThumbIds[position]);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) imageview
						.getLayoutParams();

				if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 260);
					iv_params.height = getPixelsFromDPs(mContext, 260);
				} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 180);
					iv_params.height = getPixelsFromDPs(mContext, 180);
				} else {
					iv_params.width = getPixelsFromDPs(mContext, 110);
					iv_params.height = getPixelsFromDPs(mContext, 110);
				}

				iv_params.setMargins(5, 5, 5, 5);
				imageview.setLayoutParams(iv_params);
				relativeLayout.addView(imageview);
			}

		} else if (position >= 10 && position <= 14) {

			// This is the third group, checked against the D3 flag.
			if (dual3.equalsIgnoreCase("L")) {

				ImageView imageview = new ImageView(mContext);
				imageview.setImageResource(mThumbIds[position]);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				ImageView imageLock = new ImageView(mContext);
				imageLock.setImageResource(R.drawable.lock);
				
				imageview.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) imageview
						.getLayoutParams();

				if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 260);
					iv_params.height = getPixelsFromDPs(mContext, 260);
				} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 180);
					iv_params.height = getPixelsFromDPs(mContext, 180);
				} else {
					iv_params.width = getPixelsFromDPs(mContext, 110);
					iv_params.height = getPixelsFromDPs(mContext, 110);
				}

				iv_params.setMargins(5, 5, 5, 5);
				imageview.setLayoutParams(iv_params);
				
				relativeLayout.addView(imageview);
				relativeLayout.addView(imageLock);

			} else {

				ImageView imageview = new ImageView(mContext);
				imageview.setImageResource(mThumbIds[position]);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) imageview
						.getLayoutParams();

				if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 260);
					iv_params.height = getPixelsFromDPs(mContext, 260);
				} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					iv_params.width = getPixelsFromDPs(mContext, 180);
					iv_params.height = getPixelsFromDPs(mContext, 180);
				} else {
					iv_params.width = getPixelsFromDPs(mContext, 110);
					iv_params.height = getPixelsFromDPs(mContext, 110);
				}

				iv_params.setMargins(5, 5, 5, 5);
				imageview.setLayoutParams(iv_params);
				relativeLayout.addView(imageview);
			}

		}
		// The returned layout is a new instance on every call.
		return relativeLayout;
	}

	/**
	 * Converts dp to px with the display density, and the int cast drops the fraction. For
	 * example, 180 dp at density 1.33 gives 239.4, which becomes 239 px.
	 */
	public static int getPixelsFromDPs(Context activity, int dps){
		Resources r = activity.getResources();
		int  px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dps, r.getDisplayMetrics());
		return px;
	}

}
