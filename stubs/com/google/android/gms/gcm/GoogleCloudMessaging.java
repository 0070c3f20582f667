// Stand-in for Google Play services' GoogleCloudMessaging: the real one needs the Play services app on a
// device and Google's push servers. The code only declares a field of this type.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
