/*
 * Feeds a grid with fifteen drawable thumbnails, inflating one image_view cell per call and
 * setting the drawable for that position into its image_gallery view. Unlike PreDualAdapter,
 * getView reads no preferences and draws no lock. getItem returns the resource id, and getItemId
 * returns 0 for all positions.
 */
package com.bradania.diwaliframesdual.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradania.diwaliframesdual.R;

public class PreSingleAdapter extends BaseAdapter{
	private Context mContext;

	LayoutInflater inflter;

	private SharedPreferences settings;
	private String MY_PREFS_NAME = "Snowfall";
	private String single1, single2, single3;

	/**
	 * The array order is the grid order, and its length of fifteen is what getCount reports.
	 */
	public Integer[] mThumbIds = { R.drawable.ms_1, R.drawable.ms_2,
			R.drawable.ms_3, R.drawable.ms_4, R.drawable.ms_5, R.drawable.ms_6,
			R.drawable.ms_7, R.drawable.ms_8, R.drawable.ms_9, R.drawable.ms_10,
			R.drawable.ms_11, R.drawable.ms_12, R.drawable.ms_13, R.drawable.ms_14, R.drawable.ms_15 };


	public PreSingleAdapter(Context c) {
		mContext = c;
		// The inflater is created once from the given context and reused by every getView call.
		inflter = LayoutInflater.from(c);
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

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView;
		View itemView;

		// A new cell is inflated on each call, so position must be within 0..14 to index
		// mThumbIds.
		itemView = inflter.inflate(R.layout.image_view, null);
		imageView = itemView.findViewById(R.id.image_gallery);

		imageView.setImageResource(mThumbIds[position]);

		return itemView;

	}
}
