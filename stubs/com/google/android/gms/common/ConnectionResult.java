// Stand-in for Google Play services' ConnectionResult: the real one needs the Play services app on a
// device. The stand-in client never fails to connect, so none is ever made.
package com.google.android.gms.common;

/**
 * Has no error code or resolution, unlike the real class.
 */
public final class ConnectionResult {
}
