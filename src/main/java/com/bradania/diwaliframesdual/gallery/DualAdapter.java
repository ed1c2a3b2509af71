package com.bradania.diwaliframesdual.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradania.diwaliframesdual.R;

public class DualAdapter extends BaseAdapter {

    private Context mContext;
    public Integer[] mThumbIds = {
            R.drawable.td_1,R.drawable.td_2,R.drawable.td_3,
            R.drawable.td_4,R.drawable.td_5,R.drawable.td_6,
            R.drawable.td_7,R.drawable.td_8,R.drawable.td_9,
            R.drawable.td_10,R.drawable.td_11,R.drawable.td_12,
            R.drawable.td_13,R.drawable.td_14,R.drawable.td_15
    };

    LayoutInflater inflter;

    public DualAdapter(Context c){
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflter.inflate(R.layout.image_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.image_gallery);
        icon.setImageResource(mThumbIds[position]);

        return view;
    }
}
