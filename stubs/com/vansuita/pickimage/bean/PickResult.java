// Replacement for PickImage's bean.PickResult (the library is served only on JitPack, not on Maven
// Central): the picked image, or the error that stopped the pick.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public class PickResult {
    private final Bitmap bitmap;
    private final Uri uri;
    private final String path;
    private final Throwable error;

    public PickResult(Bitmap bitmap, Uri uri, String path, Throwable error) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.path = path;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    /** The image's file path in this app's storage. */
    public String getPath() {
        return path;
    }

    /** Null when the pick succeeded. */
    public Throwable getError() {
        return error;
    }
}
