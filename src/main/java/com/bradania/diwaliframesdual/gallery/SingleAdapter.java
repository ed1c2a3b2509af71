/*
 * Supplies the fifteen thumbnail drawables ts_1 to ts_15 to a grid, one ImageView per cell, and
 * getCount follows the array length.
 */
package com.bradania.diwaliframesdual.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradania.diwaliframesdual.R;

public class SingleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Order matters: position n shows ts_(n+1), and SingleFramesActivity turns a tap at position 4
     * into frame number 5, which matches ts_5.
     */
    public Integer[] mThumbIds = {
            R.drawable.ts_1,R.drawable.ts_2,R.drawable.ts_3,
            R.drawable.ts_4,R.drawable.ts_5,R.drawable.ts_6,
            R.drawable.ts_7,R.drawable.ts_8,R.drawable.ts_9,
            R.drawable.ts_10,R.drawable.ts_11,R.drawable.ts_12,
            R.drawable.ts_13,R.drawable.ts_14,R.drawable.ts_15
    };

    LayoutInflater inflter;

    public SingleAdapter(Context c){
        mContext = c;
        inflter = (LayoutInflater.from(c));
    }
    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers must rely on position rather than id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused.
        View view = inflter.inflate(R.layout.image_view, null);
        ImageView icon = view.findViewById(R.id.image_gallery);
        icon.setImageResource(mThumbIds[position]);

        return view;
    }
}
