/*
 * Checks the main screen's map without any network. There is one OssItemizedOverlay drawn with the
 * blue star marker and holding three sites in a fixed order, the zoom controls are the MapView's
 * first child, and a tap on a site opens a dialog titled with the site's name that lists its
 * missions. Taps are made by calling onTap directly, as the maps stub handles no touches. The site
 * order here is the siteIndex that Screens.openMission uses.
 */
package com.example.osservatorio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void mapShowsTheThreeSitesWithZoomControls() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		MapView mapView = (MapView) activity.findViewById(R.id.mapview);
		// The zoom controls are the first child because setBuiltInZoomControls adds them as the
		// MapView's only view.
		assertTrue(mapView.getChildAt(0) instanceof ZoomControls);
		assertEquals(1, mapView.getOverlays().size());
		OssItemizedOverlay overlay = (OssItemizedOverlay) mapView.getOverlays().get(0);
		// getCreatedFromResId proves the default marker was loaded from this drawable resource.
		assertEquals(R.drawable.circle_star_icon_blue, shadowOf(overlay.getDefaultMarker()).getCreatedFromResId());

		String[] titles = {"Western Ionian Sea", "Iberian Margin", "Marmara Sea"};
		// These are the same places that MissionTest reads as decimal coordinates: 40729087 is
		// 40.729087 N, and the negative -9518245 is 9.518245 W.
		int[][] points = {{37552650, 15405500}, {36352917, -9518245}, {40729087, 29398833}};
		assertEquals(3, overlay.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], overlay.getItem(i).getTitle());
			GeoPoint point = overlay.getItem(i).getPoint();
			assertEquals(points[i][0], point.getLatitudeE6());
			assertEquals(points[i][1], point.getLongitudeE6());
		}
	}

	@Test
	public void tapOnASiteListsItsMissions() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		OssItemizedOverlay overlay = (OssItemizedOverlay) ((MapView) activity.findViewById(R.id.mapview)).getOverlays().get(0);
		String[] titles = {"Western Ionian Sea", "Iberian Margin", "Marmara Sea"};
		String[][] missions = {{"NEMO-SN1"}, {"NEAREST 1", "LIDO 1"}, {"SN-4"}};
		for (int i = 0; i < 3; i++) {
			// onTap returns true to report the tap as handled. Index i matches titles[i].
			assertTrue(overlay.onTap(i));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
			ListView list = dialog.getListView();
			assertEquals(missions[i].length, list.getCount());
			for (int m = 0; m < missions[i].length; m++) {
				// Mission list items are the plain mission names, in the same order that
				// openMission's missionIndex uses.
				assertEquals(missions[i][m], list.getItemAtPosition(m));
			}
		}
	}
}
