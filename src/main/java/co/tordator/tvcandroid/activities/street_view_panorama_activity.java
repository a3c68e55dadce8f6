/*
 * Shows a Street View panorama at coordinates taken from the launch parameters, and opens the
 * location in a map app when no panorama exists there. onCreate parses lat and long out of
 * hrefParams and builds latlong unless both parse to zero. It then asks the layout's panorama
 * fragment for its panorama asynchronously. The ready callback positions the panorama and
 * registers this activity as the change listener, and a null location in that listener fires the
 * geo intent.
 */
package co.tordator.tvcandroid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.tordator.lib.helpers.imlb;
import co.tordator.lib.log.log;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.helpers.imui;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.util.Locale;

/**
 * This shows how to create a simple activity with streetview
 */
public class street_view_panorama_activity extends super_activity
        implements StreetViewPanorama.OnStreetViewPanoramaChangeListener {

    /**
     * Set in the ready callback; null until the panorama has loaded.
     */
    private StreetViewPanorama mStreetViewPanorama;
    /**
     * This screen's coordinates; null when its item has none.
     */
    private LatLng latlong=null;
    private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);
    StreetViewPanoramaView mStreetViewPanoramaView;
    /**
     * Raw text from hrefParams; onStreetViewPanoramaChange parses these strings again for the map
     * link.
     */
    String lattitude;
    String logitude;
    SupportStreetViewPanoramaFragment streetViewPanoramaFragment;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            viewHref =extras.getString(config.singleton().KEY_VIEW_HREF);
            hrefParams =extras.getString(config.singleton().KEY_HREF_PARAMS);
        }
        else {
            viewHref = "street_vw";
            hrefParams ="";
        }
        super.setDefaultView(R.layout.street_view_panorama);
        super.onCreate(savedInstanceState);
        // Each value is the substring between its marker and the next "&": "lat=51.5&long=-2.25&"
        // gives "51.5" and "-2.25".
        lattitude = imlb.fetchSubStr(hrefParams, "lat=", "&");
        logitude = imlb.fetchSubStr(hrefParams, "long=", "&");

        // The location counts as missing only when both values parse to zero; a single zero
        // coordinate still produces a LatLng.
        if((imlb.strToFloatSecure(this, lattitude) == 0) && (imlb.strToFloatSecure(this, logitude) == 0))
        {
            imui.singleton().showToast(this,"Location information not available");
        }
        else {

            log.singleton().debug("CLLocationCoordinate2DMake:" + imlb.strToFloatSecure(this,lattitude) + " " +imlb.strToFloatSecure(this,logitude));
            latlong = new LatLng(imlb.strToFloatSecure(this,lattitude),imlb.strToFloatSecure(this,logitude));

        }



        streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        // The panorama arrives later through this callback, so latlong must already be set before
        // this call.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        mStreetViewPanorama = panorama;

                        // Only set the position on startup (when no panoramas have been
                        // loaded which is when the savedInstanceState is null).
                        if (savedInstanceState == null) {
                            mStreetViewPanorama.setPosition(latlong);
                            mStreetViewPanorama.setOnStreetViewPanoramaChangeListener(street_view_panorama_activity.this);
                        }
                    }
                });

    }

    @Override
    public void onStart(){
        super.onStart();
        super.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Receives changes only once the ready callback has registered this listener, and that happens
     * only on a fresh start.
     */
    @Override
    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
        if (location == null) {
            // No street view found here, open the location in a map app instead
            final String uri = String.format(Locale.ENGLISH, "geo:%f,%f",imlb.strToFloatSecure(this, lattitude),imlb.strToFloatSecure(this, logitude));
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            startActivity(intent);
        }
    }



}
