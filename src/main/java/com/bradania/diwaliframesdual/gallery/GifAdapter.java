/*
 * Feeds a grid with six drawable thumbnails, building each cell by inflating the image_view layout
 * and putting the drawable for that position into its image_gallery view. getItem returns the
 * drawable resource id, and getItemId returns 0 for every position.
 */
package com.bradania.diwaliframesdual.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradania.diwaliframesdual.R;

public class GifAdapter extends BaseAdapter{

	private Context mContext;

	LayoutInflater inflter;

	/**
	 * The order of this array is the grid order, and its length of six is what getCount reports.
	 */
	public Integer[] mThumbIds = { R.drawable.gif_1s, R.drawable.gif_2s,
			R.drawable.gif_3s, R.drawable.gif_4s, R.drawable.gif_5s,
			R.drawable.gif_6s };


	public GifAdapter(Context c) {
		mContext = c;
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

		// A fresh cell is inflated on every call, and position must lie in 0..5 to index
		// mThumbIds.
		itemView = inflter.inflate(R.layout.image_view, null);
		imageView = itemView.findViewById(R.id.image_gallery);
		imageView.setImageResource(mThumbIds[position]);

		return itemView;

	}
}
