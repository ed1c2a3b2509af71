/*
 * Process-wide static values for the current share image URI and file path, category name, frame
 * number and tab position, which any class can read or overwrite.
 */
package com.bradania.diwaliframesdual.utility;

import android.net.Uri;

public class Shared {
    public static Uri image_shareUri;
    public static String str_cat_name = "GreetingCard" ;
    public static String str_frame_number = "0";
    public static int tab_postion;
    public static String share_image_path = "";
}
