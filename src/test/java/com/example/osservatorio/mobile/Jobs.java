package com.example.osservatorio.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.maps.MapView;

import java.io.IOException;
import java.nio.file.Paths;

import moist.MoistServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Walks the app's screens as a user does, from MainActivity, with the MOIST stand-in answering. */
final class Jobs {

	/** Starts the MOIST stand-in once for this JVM and points the app's HTTP at it. */
	static void useMoistServer() throws IOException {
		if (System.getProperty("http.proxyPort") == null) {
			int port = MoistServer.start(0, Paths.get("stubs/moist/data")).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	/** Taps the site at siteIndex on the map and chooses the mission at missionIndex. */
	static MissionActivity openMission(int siteIndex, int missionIndex) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MapView mapView = (MapView) main.findViewById(R.id.mapview);
		((OssItemizedOverlay) mapView.getOverlays().get(0)).onTap(siteIndex);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(missionIndex);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MissionActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MissionActivity.class, intent).setup().get();
	}

	/** Taps the instrument row at position on the mission's screen. */
	static SensorActivity openSensor(MissionActivity mission, int position) {
		return Robolectric.buildActivity(SensorActivity.class, sensorIntent(mission, position)).setup().get();
	}

	/** The intent with which the mission's screen starts SensorActivity for the row at position. */
	static Intent sensorIntent(MissionActivity mission, int position) {
		ListView list = (ListView) mission.findViewById(R.id.strumentListView);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(position);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SensorActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Jobs() {
	}
}
