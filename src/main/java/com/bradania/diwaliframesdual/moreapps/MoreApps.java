/*
 * Shows a list of other apps built from two parallel resource arrays, titles and icon drawables,
 * matched by index. Each row is filled by an inline ArrayAdapter, and a tap opens a store search
 * for that row's title.
 */
package com.bradania.diwaliframesdual.moreapps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradania.diwaliframesdual.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of other apps from res/values/moreapps.xml. A tap searches the store for the title.
 */
public class MoreApps extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapps);

        String[] titles = getResources().getStringArray(R.array.moreapps_titles);
        // Icons are read by the same index as titles, so both arrays must list the apps in the
        // same order.
        TypedArray icons = getResources().obtainTypedArray(R.array.moreapps_icons);
        final List<MoreApp> apps = new ArrayList<MoreApp>();
        for (int i = 0; i < titles.length; i++) {
            apps.add(new MoreApp(icons.getResourceId(i, 0), titles[i]));
        }
        // The TypedArray is recycled only after every resource id has been copied into a MoreApp,
        // since it must not be read after recycle.
        icons.recycle();

        ListView listView = findViewById(R.id.moreapps_list);
        listView.setAdapter(new ArrayAdapter<MoreApp>(this, R.layout.moreapps_row, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // A recycled row is reused when the list offers one; only new rows are inflated.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.moreapps_row, parent, false);
                }
                MoreApp app = getItem(position);
                ((ImageView) view.findViewById(R.id.moreapps_icon)).setImageResource(app.icon);
                ((TextView) view.findViewById(R.id.moreapps_title)).setText(app.title);
                return view;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Uri.encode escapes the title, e.g. spaces become %20, so a title containing spaces
            // or ampersands stays a single query value.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opened the way the editors' Rate button opens market://details.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=" + Uri.encode(apps.get(position).title)));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }
}
