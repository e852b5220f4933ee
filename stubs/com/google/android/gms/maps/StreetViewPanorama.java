// Stand-in for the Maps SDK's StreetViewPanorama (the app only names the type).
package com.google.android.gms.maps;

public class StreetViewPanorama {
    StreetViewPanorama() {
    }
}
