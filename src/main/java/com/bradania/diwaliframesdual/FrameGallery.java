/*
 * Hosts a four-tab ViewPager whose pages come from TabPagerAdapter, and keeps the framework
 * ActionBar tabs in step with it in both directions. onCreate loads a banner ad and prepares an
 * interstitial that load_ads shows or re-requests on every tab selection. It then seeds the same
 * twelve "Snowfall" preference defaults as BannerActivity and opens on the tab stored in
 * Shared.tab_postion. It also builds one full-screen dialog, which AdzDisplay and AddDialog fill
 * from an entry of Utility.adzList; Task_Adz downloads that list in the background. Screen views,
 * ad events and ad errors are logged to both Firebase Analytics and Flurry.
 */
package com.bradania.diwaliframesdual;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bradania.diwaliframesdual.gallery.TabPagerAdapter;
import com.bradania.diwaliframesdual.utility.AdzData;
import com.bradania.diwaliframesdual.utility.ConnectionDetector;
import com.bradania.diwaliframesdual.utility.Shared;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class FrameGallery extends FragmentActivity {

    /*Views*/
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private AdView adView;
    private InterstitialAd interstitial;

    private ActionBar actionBar;
    /**
     * Created once in onCreate with the addlayout content. AddDialog refills and reshows this same
     * instance, and AdzDisplay checks isShowing on it so the dialog is not opened twice.
     */
    private Dialog add_dialog;
    private Typeface font_btn;
    private boolean installed;
    private int int_chk_back = 0;
    private Toast t = null;
    private ConnectionDetector cd;
    /**
     * Task_Adz.onPreExecute writes this on the main thread and doInBackground reads it, so the
     * connectivity check is done before the background work starts.
     */
    private Boolean isInternetPresent = false;
    /**
     * Starts as an empty AdzData and is replaced by AdzDisplay with a list entry. AddDialog and
     * its install button read whichever entry it holds at that moment.
     */
    private AdzData adz_data = new AdzData();
    private SharedPreferences settings;
    private String str_dual1, str_dual2, str_dual3, str_single1, str_single2, str_single3, str_3d1, str_3d2, str_3d3;
    private String MY_PREFS_NAME = "Snowfall";
    private int int_back_press = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int_back_press = 0;
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Ads() must run before any tab is added below. Adding the first tab selects it, and
        // onTabSelected calls load_ads, which uses interstitial.
        Ads();
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        cd = new ConnectionDetector(getApplicationContext());
        settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // This is the same seeding as BannerActivity.shredPref: each of the twelve keys that is
        // absent is set to "L", existing values are kept, and the shared editor commits
        // synchronously after each put.
        SharedPreferences.Editor editor = settings.edit();
        str_dual1 = settings.getString("D1", null);
        str_dual2 = settings.getString("D2", null);
        str_dual3 = settings.getString("D3", null);
        str_single1 = settings.getString("S1", null);
        str_single2 = settings.getString("S2", null);
        str_single3 = settings.getString("S3", null);
        str_3d1 = settings.getString("3D1", null);
        str_3d2 = settings.getString("3D2", null);
        str_3d3 = settings.getString("3D3", null);
        if (str_dual1 == null) {
            editor.putString("D1", "L");
            editor.commit();
        }
        if (str_dual2 == null) {
            editor.putString("D2", "L");
            editor.commit();
        }
        if (str_dual3 == null) {
            editor.putString("D3", "L");
            editor.commit();
        }

        if (str_single1 == null) {
            editor.putString("S1", "L");
            editor.commit();
        }
        if (str_single2 == null) {
            editor.putString("S2", "L");
            editor.commit();
        }
        if (str_single3 == null) {
            editor.putString("S3", "L");
            editor.commit();
        }

        if (str_3d1 == null) {
            editor.putString("3D1", "L");
            editor.commit();
        }
        if (str_3d2 == null) {
            editor.putString("3D2", "L");
            editor.commit();
        }
        if (str_3d3 == null) {
            editor.putString("3D3", "L");
            editor.commit();
        }

        String type_dual = settings.getString("TypeD", null);
        if (type_dual == null) {
            editor.putString("TypeD", "L");
            editor.commit();
        }
        String type_single = settings.getString("TypeS", null);
        if (type_single == null) {
            editor.putString("TypeS", "L");
            editor.commit();
        }
        String type_3d = settings.getString("Type3D", null);
        if (type_3d == null) {
            editor.putString("Type3D", "L");
            editor.commit();
        }

        viewPager = findViewById(R.id.pager);

        // Swiping to a page selects the matching tab. That tab's onTabSelected then points the
        // pager at the page it is already on and calls load_ads, so a swipe also makes an
        // interstitial attempt.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                actionBar = FrameGallery.this.getActionBar();

                actionBar.setSelectedNavigationItem(position);

            }
        });
        // The adapter must be set before the tabs exist, because the first addTab already calls
        // setCurrentItem through onTabSelected.
        viewPager.setAdapter(tabAdapter);

        actionBar = this.getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab,
                                      FragmentTransaction ft) {
                int int_tab_select = tab.getPosition();
                viewPager.setCurrentItem(int_tab_select);
                // This runs on every tab selection, including the automatic selection of the first
                // tab and the startup selection below.
                load_ads();
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab,
                                        FragmentTransaction ft) {

            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab,
                                        FragmentTransaction ft) {

            }
        };

        // This order fixes the indexes that other screens store in Shared.tab_postion: 0 Two, 1
        // ONE, 2 Best Double, 3 Best Single.
        actionBar.addTab(actionBar.newTab().setText("Two")
                .setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("ONE")
                .setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("Best Double")
                .setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("Best Single")
                .setTabListener(tabListener));

        // Selects both the stored tab and its page; for example, a value of 3 opens Best Single.
        // The value has to fall within 0 to 3, the range of the four tabs added above.
        actionBar.setSelectedNavigationItem(Shared.tab_postion);
        viewPager.setCurrentItem(Shared.tab_postion);

        // The dialog is only built here; AddDialog fills it and shows it.
        add_dialog = new Dialog(FrameGallery.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        add_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        add_dialog.setContentView(R.layout.addlayout);

    }

    /**
     * Creates the interstitial with the ad unit id from resources and starts the first load at
     * once. It then attaches a listener that forwards click, load, open, close and failure events
     * to analytics; impressions and leaving the app are not logged.
     */
    private void Ads() {
        interstitial = new InterstitialAd(FrameGallery.this);
        interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_full_id));
        requestNewInterstitial();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                sendGoogleAdsAnalytic("MainActivity: AdClicked");
            }

            @Override
            public void onAdLoaded() {
                sendGoogleAdsAnalytic("DualFA: AdLoaded");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric error code is appended to the label; for example, code 3 gives
                // "MainActivity: AdFailedToLoad Code: 3".
                sendGoogleAdsErrorAnalytic("MainActivity: AdFailedToLoad Code: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                sendGoogleAdsAnalytic("MainActivity: AdOpened ");
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                sendGoogleAdsAnalytic("MainActivity: AdClosed ");
            }
        });
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise it starts a new request
     * and returns without showing anything. No request follows a show, so the next ad is requested
     * only by a later call that finds none loaded.
     */
    public void load_ads() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Takes the entry at position from Utility.adzList, which must be a valid index. The dialog
     * opens only when that entry's package is not installed and the dialog is not already showing,
     * after a 500 ms sleep on the calling thread.
     */
    private void AdzDisplay(int position) {
        adz_data = Utility.adzList.get(position);
        installed = appInstalledOrNot(adz_data.getAdz_package());
        if (!installed) {
            if (!add_dialog.isShowing()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AddDialog();
            }
        }
    }

    /**
     * Downloads the ad list only when onPreExecute found a connection; with no connection
     * doInBackground does nothing and the list keeps whatever it held. The result string is always
     * null, and onPostExecute only logs the list size.
     */
    private class Task_Adz extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            isInternetPresent = cd.isConnectingToInternet();
        }

        @Override
        protected String doInBackground(String... params) {
            if (isInternetPresent) {
                Utility.GetAdzList(FrameGallery.this, "http://adz.example/Adz/Diwali/adzlist.php");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.d("Nature", "Array Size: ------------------------- " + Utility.adzList.size());
        }
    }

    /**
     * Fills the shared dialog from adz_data. It is not cancelable, so only the cancel button
     * closes it. Install opens the link in a new task and leaves the dialog open.
     */
    private void AddDialog() {

        // The button font is loaded from assets again on every call instead of being kept.
        font_btn = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/btnfont.ttf");

        RelativeLayout layout_bg = add_dialog.findViewById(R.id.layout_bg);
        // The background is the entry's bitmap, so adz_data must already hold a loaded entry when
        // this runs.
        layout_bg.setBackgroundDrawable(new BitmapDrawable(adz_data.getAdz_bitmap()));
        Button btn_install = add_dialog.findViewById(R.id.btn_install);
        Button btn_cancel = add_dialog.findViewById(R.id.btn_cancel);
        btn_install.setTypeface(font_btn);
        btn_cancel.setTypeface(font_btn);

        btn_install.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link is read from adz_data when the button is tapped, not when the dialog
                // was filled.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adz_data.getAdz_link()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_dialog.dismiss();
            }
        });

        add_dialog.setCancelable(false);
        add_dialog.show();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * The argument is passed to getPackageInfo as a package name. The call succeeds only if that
     * package is installed, and NameNotFoundException maps to false.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A screen event is logged each time the activity becomes visible, not only when it is
        // created.
        TrackEvent("FrameGallery");
    }

    /**
     * Sends the screen name to Firebase Analytics as a "screen" event, and to Flurry as a timed
     * event that is ended at once, so Flurry records it with no real duration.
     */
    private void TrackEvent(String screenName) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        mFirebaseAnalytics.logEvent("screen", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("screen_name", screenName);
        FlurryAgent.logEvent("screen", articleParams, true);
        FlurryAgent.endTimedEvent("screen");

    }

    /**
     * Follows the same pattern as TrackEvent, using "category" as both the event name and the key.
     */
    private void TrackCategoryEvent(String categoryName) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", categoryName);
        mFirebaseAnalytics.logEvent("category", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_name", categoryName);
        FlurryAgent.logEvent("category", articleParams, true);
        FlurryAgent.endTimedEvent("category");

    }

    /**
     * Logs an ad event under "ads_analytics", with the category fixed to "MainActivity" and the
     * given label stored as "option".
     */
    private void sendGoogleAdsAnalytic(String option) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", "MainActivity");
        params.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_analytics", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_name", "MainActivity");
        articleParams.put("option", option);
        FlurryAgent.logEvent("ads_analytics", articleParams, true);
        FlurryAgent.endTimedEvent("ads_analytics");

    }

    /**
     * Differs from sendGoogleAdsAnalytic only in the event name "ads_error", which keeps failures
     * apart from normal ad events.
     */
    private void sendGoogleAdsErrorAnalytic(String option) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", "MainActivity");
        params.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_error", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("category_name", "MainActivity");
        articleParams.put("option", option);
        FlurryAgent.logEvent("ads_error", articleParams, true);
        FlurryAgent.endTimedEvent("ads_error");

    }
}
