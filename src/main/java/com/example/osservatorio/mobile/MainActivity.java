/*
 * Shows a map with zoom controls and three observatory site markers, all drawn with the same blue
 * icon and handled by one OssItemizedOverlay. Each marker's title is what the overlay later
 * matches to pick that site's missions.
 */
package com.example.osservatorio.mobile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class MainActivity extends MapActivity {
	
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState) ;
        setContentView (R.layout.main) ;
        
        MapView mapView = (MapView) findViewById (R.id.mapview) ;
        mapView.setBuiltInZoomControls (true);
        
        List<Overlay> mapOverlays = mapView.getOverlays();
        // One drawable serves as the default marker for every item in the overlay.
        Drawable drawable = this.getResources().getDrawable(R.drawable.circle_star_icon_blue);
        
        OssItemizedOverlay itemizedoverlay = new OssItemizedOverlay(drawable, this);

        // GeoPoint takes microdegrees, so 37552650 and 15405500 mean 37.55265° N and 15.4055° E.
        GeoPoint point = new GeoPoint(37552650, 15405500);
        // The title must match a title tested in OssItemizedOverlay.onTap, or tapping the marker
        // lists no missions.
        OverlayItem overlayitem = new OverlayItem(point, "Western Ionian Sea", "I'm NEAREST!");
        
        // A negative longitude lies west: -9518245 is 9.518245° W.
        GeoPoint point2 = new GeoPoint(36352917, -9518245);
        OverlayItem overlayitem2 = new OverlayItem(point2, "Iberian Margin", "I'm Iberian Margin");
        
        GeoPoint point3 = new GeoPoint(40729087, 29398833);
        OverlayItem overlayitem3 = new OverlayItem(point3, "Marmara Sea", "I'm Marmara Sea");

        itemizedoverlay.addOverlay(overlayitem);
        itemizedoverlay.addOverlay(overlayitem2);
        itemizedoverlay.addOverlay(overlayitem3);
        // The overlay is attached after its items are added, and each addOverlay call has already
        // repopulated it.
        mapOverlays.add(itemizedoverlay);
    }


	/**
	 * Required by MapActivity; no route is shown on this map, so it returns false.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
 
}
