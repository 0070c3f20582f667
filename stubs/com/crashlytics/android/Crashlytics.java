// Stand-in for Crashlytics (crash-report service): it was served from Fabric's own repository, which is
// gone, and it reports to Fabric's servers. This kit does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
