// Stand-in for Google Play services' LocationServices: the real one needs the Play services app on a
// device. Here the fused provider hands on the platform LocationManager's fixes and the settings check
// answers success.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
