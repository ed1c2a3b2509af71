// Stand-in for Firebase Crash Reporting (not served). Reports go to logcat.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void logcat(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void report(Throwable t) {
        Log.e("FirebaseCrash", "report", t);
    }
}
