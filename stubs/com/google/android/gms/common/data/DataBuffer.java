// Stand-in for Google Play services' DataBuffer: the real one needs the Play services app on a device.
package com.google.android.gms.common.data;

public interface DataBuffer<T> extends Iterable<T> {
    int getCount();

    T get(int position);

    void release();
}
