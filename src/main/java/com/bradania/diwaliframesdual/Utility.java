/*
 * Holds app-wide static state shared between screens: frame numbers the gallery writes before it
 * starts an editor, and the promotional list that GetAdzList fills. getResizedBitmap is the
 * downscaler the dual editor applies to picked photos.
 */
package com.bradania.diwaliframesdual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradania.diwaliframesdual.utility.AdzData;
import com.bradania.diwaliframesdual.utility.GFM_JSONfunctions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Utility {
    /**
     * Set by FramesFragment from the tapped grid position; int_pres_num holds the zero-based
     * position, the others position + 1.
     */
    public static int int_single_num;
    public static int int_dual_num;
    public static int int_pred_num;
    public static int int_pres_num;
    public static List<AdzData> adzList = new ArrayList<>();

    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        // The longer side becomes maxSize and the other keeps the aspect ratio, e.g. 1000x500 with
        // 500 gives 500x250 and 400x800 gives 250x500; small images are scaled up the same way,
        // and the shorter side never drops below 1.
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // Expects {"adz":[{"adz_name":..,"adz_package":..,"adz_link":..,"adz_image_url":..}, ...]}.
    // On any failure adzList keeps its old content.
    public static List<AdzData> GetAdzList(Context context, String url) {
        try {
            JSONObject json = new GFM_JSONfunctions().getJSONfromURL(url, context);
            JSONArray array = json.getJSONArray("adz");
            List<AdzData> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                AdzData data = new AdzData();
                data.setAdz_name(obj.optString("adz_name"));
                data.setAdz_package(obj.optString("adz_package"));
                data.setAdz_link(obj.optString("adz_link"));
                data.setAdz_image_url(obj.optString("adz_image_url"));
                // Each entry's image is fetched over a blocking stream, so this method belongs off
                // the main thread.
                InputStream is = new URL(data.getAdz_image_url()).openStream();
                try {
                    data.setAdz_bitmap(BitmapFactory.decodeStream(is));
                } finally {
                    is.close();
                }
                list.add(data);
            }
            // The new list replaces the old one only after every entry and image has loaded, so a
            // single failure keeps the previous list whole; the shared static list itself is
            // returned.
            adzList.clear();
            adzList.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adzList;
    }
}
