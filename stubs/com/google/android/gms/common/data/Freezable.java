// Stand-in for Google Play services' Freezable: the real one needs the Play services app on a device.
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();
}
