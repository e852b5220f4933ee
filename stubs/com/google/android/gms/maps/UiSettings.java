// Stand-in for the Maps SDK's UiSettings.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scrollGesturesEnabled = true, mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
