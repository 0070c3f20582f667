// Stand-in for Fabric's Kit (crash-report service): it was served from Fabric's own repository, which is gone.
package io.fabric.sdk.android;

public abstract class Kit {
}
