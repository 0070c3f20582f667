// Stand-in for Google Play services' Api: the real one needs the Play services app on a device. Here it
// only names an API a client is built with.
package com.google.android.gms.common.api;

/**
 * Takes no name or client builder, unlike the real Api.
 */
public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        interface NoOptions extends ApiOptions {
        }
    }
}
