/*
 * Reuses SingleAdapter's cell drawing with a different thumbnail array, assigned after the super
 * constructor runs.
 */
package com.bradania.diwaliframesdual.gallery;

import android.content.Context;

import com.bradania.diwaliframesdual.R;

/**
 * The grid of double frames: SingleAdapter's cells over the td_ thumbnails.
 */
public class DualAdapter extends SingleAdapter {

    public DualAdapter(Context c){
        super(c);
        // Index i shows td_(i+1), matching the frame number that FramesFragment stores for page 0.
        mThumbIds = new Integer[]{
                R.drawable.td_1,R.drawable.td_2,R.drawable.td_3,
                R.drawable.td_4,R.drawable.td_5,R.drawable.td_6,
                R.drawable.td_7,R.drawable.td_8,R.drawable.td_9,
                R.drawable.td_10,R.drawable.td_11,R.drawable.td_12,
                R.drawable.td_13,R.drawable.td_14,R.drawable.td_15
        };
    }
}
