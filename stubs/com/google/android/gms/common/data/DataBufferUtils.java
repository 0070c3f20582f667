// Stand-in for Google Play services' DataBufferUtils: the real one needs the Play services app on a device.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    /** Copies the frozen items out of the buffer, then releases it. */
    public static <T, E extends Freezable<T>> ArrayList<T> freezeAndClose(DataBuffer<E> buffer) {
        ArrayList<T> items = new ArrayList<>(buffer.getCount());
        for (E item : buffer) {
            items.add(item.freeze());
        }
        buffer.release();
        return items;
    }
}
