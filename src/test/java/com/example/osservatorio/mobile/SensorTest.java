/*
 * Checks the instrument screen against the CSV-backed DIF and JSON that MoistServer serves: the
 * instrument name, the dataset's start and end in GMT, and one row per sensor with its latest
 * value and unit, every row checked at first. A reading that is not a number, or a missing one, is
 * shown as n/d.
 */
package com.example.osservatorio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {

	@BeforeClass
	public static void moist() throws Exception {
		Screens.useMoistServer();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Each shown row: name, value, unit, and whether it is checked. */
	private static void assertRows(SensorActivity activity, String[][] rows) {
		ListView list = (ListView) activity.findViewById(R.id.sensorListView);
		// Idling lets the posted results fill the list and lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows.length, list.getCount());
		for (int i = 0; i < rows.length; i++) {
			// getChildAt reads only rows that are laid out on screen. All the rows in these tests
			// fit.
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.sensoreNome));
			assertEquals(rows[i][1], text(row, R.id.sensoreValore));
			assertEquals(rows[i][2], text(row, R.id.sensoreUnita));
			assertTrue(((CheckBox) row.findViewById(R.id.CheckBox01)).isChecked());
		}
	}

	@Test
	public void instrumentShowsItsDatasetAndTheLatestReadingOfEachSensor() {
		SensorActivity activity = Screens.openSensor(Screens.openMission(1, 0), 0);
		assertEquals("CTD", ((TextView) activity.findViewById(R.id.NomeStrumento)).getText().toString());
		// The dataset bounds use day-month-year and minutes without padding, so 10:00 shows as
		// "10:0".
		assertEquals("Start DataSet: 26-8-2007 10:0 GMT", ((TextView) activity.findViewById(R.id.lbl_SdataSet)).getText().toString());
		assertEquals("End DataSet: 16-7-2008 16:45 GMT", ((TextView) activity.findViewById(R.id.lbl_FdataSet)).getText().toString());
		assertRows(activity, new String[][] {{"Conductivity", "3.293", "S/m"}, {"Pressure", "3098.279", "dbar"},
				{"Temperature", "13.036", "°C"}});
	}

	@Test
	public void aReadingThatIsNoNumberOrMissingShowsNd() {
		// Site 2, mission 0, instrument position 2 is SN-4's methane meter, as listed in
		// MissionTest.
		SensorActivity activity = Screens.openSensor(Screens.openMission(2, 0), 2);
		// A sensor with no unit shows an empty unit text rather than a placeholder.
		assertRows(activity, new String[][] {{"Concentration", "0.017", "umol/l"}, {"Concentration (raw)", "n/d", "V"},
				{"Temperature", "14.606", "°C"}, {"Temperature (raw)", "n/d", ""}});
	}
}
