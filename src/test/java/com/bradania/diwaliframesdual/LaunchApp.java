/*
 * Finds this app's launcher activities through the package manager and starts each one with its
 * launch intent through create, start and resume. It then draws the window's decor view into a
 * PNG. The order that queryIntentActivities returns decides which file each screen lands in, and
 * fewer than two entries makes entries.get throw.
 */
package com.bradania.diwaliframesdual;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start in its host here: launches the app's two launcher entries under Robolectric,
 * BannerActivity first, and writes their screens to target/screen.png and
 * target/frame_gallery.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String[] pngs = {"target/screen.png", "target/frame_gallery.png"};
        for (int i = 0; i < pngs.length; i++) {
            ActivityInfo entry = entries.get(i).activityInfo;
            Intent launch = new Intent(main).setClassName(entry.packageName, entry.name);
            // asSubclass throws ClassCastException if the entry is not an Activity. setup() brings
            // it to the resumed state, so the window has a size when drawn.
            Activity activity = Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Launcher entry " + entry.name + " -> " + pngs[i]);
            write(activity.getWindow().getDecorView(), pngs[i]);
        }
    }

    /**
     * Idles first so posted layout and drawing work is done. The PNG path is relative to the
     * working directory, and FileOutputStream throws if the target folder does not exist. PNG is
     * lossless, so the quality argument 100 has no effect.
     */
    private static void write(View screen, String png) throws Exception {
        shadowOf(getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
