// Stand-in for Google Play services' SettingsApi: the real one needs the Play services app on a device.
// The check answers success whatever the request.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        return new PendingResult<>(new LocationSettingsResult(new Status(CommonStatusCodes.SUCCESS)));
    }
}
