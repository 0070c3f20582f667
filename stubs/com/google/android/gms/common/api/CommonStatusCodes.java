// Stand-in for Google Play services' CommonStatusCodes: the real one needs the Play services app on a device.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
}
