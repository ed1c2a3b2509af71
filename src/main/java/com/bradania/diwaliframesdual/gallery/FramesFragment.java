/*
 * Builds one page of the frame gallery. The page number picks the layout, the heading and the
 * thumbnail adapter. A tap stores the chosen frame number in Utility's static fields and then
 * starts the matching editor, which reads that number, so the write must come before
 * startActivity. The premium double page also requires a connection and flips a locked group to
 * unlocked in the Snowfall preferences.
 */
package com.bradania.diwaliframesdual.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.diwaliframesdual.DualEditorActivity;
import com.bradania.diwaliframesdual.PreEditorActivity;
import com.bradania.diwaliframesdual.PreSingleEditorActivity;
import com.bradania.diwaliframesdual.R;
import com.bradania.diwaliframesdual.SingleEditorActivity;
import com.bradania.diwaliframesdual.Utility;
import com.bradania.diwaliframesdual.utility.ConnectionDetector;

/**
 * One FrameGallery page: the grid of one frame category. A tap does what a tap in that category's
 * gallery activity does.
 */
public class FramesFragment extends Fragment {

    private static final String ARG_PAGE = "page";
    private String MY_PREFS_NAME = "Snowfall";

    /**
     * The page number travels in the arguments bundle, which the framework keeps when it recreates
     * the fragment; onCreateView reads it back.
     */
    public static FramesFragment newInstance(int page) {
        FramesFragment fragment = new FramesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int page = getArguments().getInt(ARG_PAGE);
        // Pages 2 and 3 use the premium grid layout; any page above 3 behaves like page 3.
        View view = inflater.inflate(page >= 2 ? R.layout.pre_grid_view : R.layout.grid_view, container, false);
        TextView txtView = view.findViewById(R.id.txt_head);
        GridView gridView = view.findViewById(R.id.gridView1);

        // Final so that the click listener can call notifyDataSetChanged on it.
        final BaseAdapter adapter;
        if (page == 0) {
            txtView.setText("Double Diwali Photo Frames");
            adapter = new DualAdapter(getActivity());
        } else if (page == 1) {
            txtView.setText("Single Diwali Photo Frames");
            adapter = new SingleAdapter(getActivity());
        } else if (page == 2) {
            txtView.setText("Premium Diwali Photo Frames");
            adapter = new PreDualAdapter(getActivity());
        } else {
            txtView.setText("Best Diwali Photo Frames");
            adapter = new PreSingleAdapter(getActivity());
        }
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (page == 0) {
                    // Grid position 0 is frame 1, matching td_1 among the thumbnails and fd_1 in
                    // the editor.
                    Utility.int_dual_num = position + 1;
                    startActivity(new Intent(getActivity(), DualEditorActivity.class));
                } else if (page == 1) {
                    Utility.int_single_num = position + 1;
                    startActivity(new Intent(getActivity(), SingleEditorActivity.class));
                } else if (page == 2) {
                    Utility.int_dual_num = Utility.int_pred_num = position + 1;
                    // PreDualFramesActivity's rules, whose listener cannot be called from here: a
                    // connection is needed, the group (D1 0-4, D2 5-9, D3 10-14) is recorded in
                    // "TypeD", and a locked group is unlocked before the editor opens.
                    if (!new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        Toast.makeText(getActivity(), "No internet connection. Please connect to Internet and retry.",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    SharedPreferences settings = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    // Groups of five: position 7 gives 7 / 5 + 1 = 2, so group D2.
                    String group = "D" + (position / 5 + 1);
                    // commit writes synchronously, so the values are stored before the editor
                    // starts.
                    settings.edit().putString("TypeD", group).commit();
                    // Calling equalsIgnoreCase on the literal also covers a missing key, whose
                    // null value counts as not locked.
                    if ("L".equalsIgnoreCase(settings.getString(group, null))) {
                        settings.edit().putString(group, "U").commit();
                        // Redraws the grid after the lock state changes.
                        adapter.notifyDataSetChanged();
                    }
                    startActivity(new Intent(getActivity(), PreEditorActivity.class));
                } else {
                    Utility.int_single_num = position + 1;
                    // Unlike the other frame numbers, this one is zero-based.
                    Utility.int_pres_num = position;
                    startActivity(new Intent(getActivity(), PreSingleEditorActivity.class));
                }
            }
        });

        return view;
    }
}
