// Stand-in for Google Play services' AutocompleteFilter: the real one needs the Play services app on a
// device. Only its type is used (the code passes null).
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
