// Stand-in for Google Play services' StreetViewPanoramaView (the app only declares a field of it).
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class StreetViewPanoramaView extends FrameLayout {

    public StreetViewPanoramaView(Context context) {
        super(context);
    }
}
