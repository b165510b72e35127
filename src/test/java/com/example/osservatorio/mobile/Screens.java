/*
 * Walks from MainActivity through a map tap and a mission choice to MissionActivity, then through
 * an instrument row to SensorActivity, with all HTTP sent to a local MoistServer. useMoistServer
 * must run before any screen is opened, since the app's addresses name the remote host. The app
 * fetches on worker threads whose results are posted back, and posted work runs only when the test
 * idles the main looper, so every step that waits on a fetch goes through idleUntil.
 */
package com.example.osservatorio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.ListView;

import com.google.android.maps.MapView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import moist.MoistServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Walks the app's screens as a user does, from MainActivity, with the MOIST stand-in answering. */
final class Screens {

	/**
	 * Starts the MOIST stand-in once for this JVM and points the app's HTTP at it. Like Android, it
	 * refuses a fetch on the main thread.
	 */
	static void useMoistServer() throws IOException {
		// The port is kept in a system property, so all test classes in one JVM share one server.
		// Port 0 lets the OS choose a free one.
		if (System.getProperty("moist.port") == null) {
			int port = MoistServer.start(0, Paths.get("stubs/moist/data")).getAddress().getPort();
			System.setProperty("moist.port", String.valueOf(port));
		}
		final Proxy moist = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.getInteger("moist.port")));
		// HttpURLConnection asks the default ProxySelector for each connection, so every http
		// address, including moist.example, goes to loopback as a proxy request.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Tests run on the main looper's thread, so a fetch made directly from an activity
				// callback fails here as it would on a device. JSONParser and XMLParser do not
				// catch this exception.
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return Collections.singletonList(moist);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/** Runs the main looper until done: the app fetches on a worker thread, which hands back to it. */
	static void idleUntil(BooleanSupplier done) {
		// Up to 1000 rounds of 10 ms, about ten seconds, before the assertion fails.
		for (int wait = 0; !done.getAsBoolean(); wait++) {
			assertTrue("The app's fetch did not come back", wait < 1000);
			// Parking gives the worker thread time to finish before the next idle runs what it
			// posted.
			LockSupport.parkNanos(10000000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps the site at siteIndex on the map and chooses the mission at missionIndex. */
	static MissionActivity openMission(int siteIndex, int missionIndex) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MapView mapView = (MapView) main.findViewById(R.id.mapview);
		((OssItemizedOverlay) mapView.getOverlays().get(0)).onTap(siteIndex);
		// Choosing a mission makes the app fetch the mission DIF in the background before starting
		// MissionActivity, hence the wait.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(missionIndex);
		// peek leaves the intent in place, so that getNextStartedActivity below can still take it.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MissionActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MissionActivity.class, intent).setup().get();
	}

	/** Taps the instrument row at position on the mission's screen. */
	static SensorActivity openSensor(MissionActivity mission, int position) {
		return startSensor(sensorIntent(mission, position));
	}

	/** Starts SensorActivity with intent and waits until its rows are shown. */
	static SensorActivity startSensor(Intent intent) {
		SensorActivity activity = Robolectric.buildActivity(SensorActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.sensorListView);
		idleUntil(() -> list.getAdapter() != null);
		return activity;
	}

	/** The intent with which the mission's screen starts SensorActivity for the row at position. */
	static Intent sensorIntent(MissionActivity mission, int position) {
		ListView list = (ListView) mission.findViewById(R.id.strumentListView);
		// Idling first lets the instrument list get its adapter and rows, so the item click has
		// something to hit.
		shadowOf(Looper.getMainLooper()).idle();
		// The row click only records the start. The returned intent lets a test add extras such as
		// Flag_RealTime before startSensor.
		shadowOf(list).performItemClick(position);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SensorActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Not instantiable: every helper is static.
	 */
	private Screens() {
	}
}
