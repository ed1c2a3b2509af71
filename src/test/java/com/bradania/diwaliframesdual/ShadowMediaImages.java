/*
 * Stands in for MediaStore.Images.Media.getBitmap wherever a test lists this class among its
 * shadows. It opens the Uri through the given resolver and decodes it with BitmapFactory. Content
 * that is not an image decodes to null, which the failed-pick tests rely on. A missing file throws
 * from openInputStream, and the stream is always closed.
 */
package com.bradania.diwaliframesdual;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own MediaStore shadow hands back a blank bitmap for any Uri; this one decodes
 * the picked file as the platform does, so the editors' photo loading can be checked.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
