// Stand-in for Google Play services' PendingResult: the real one needs the Play services app on a device.
// The stand-in's result is known at once; a callback still gets it later on the main thread, as the
// real one delivers it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit units) {
        // Returns at once, ignoring the timeout, even on the main thread, where the real await
        // throws.
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
