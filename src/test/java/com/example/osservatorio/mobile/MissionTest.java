/*
 * Opens missions through the map as a user would, then checks what the mission screen shows from
 * the mission DIF that MoistServer serves: the name, period, depth and orientation, coordinates
 * with hemisphere letters, the instrument list, and the Abstract and Purpose dialogs.
 * openMission's indexes follow the map's site order and each site's mission list. So (2, 0) is
 * SN-4 in the Marmara Sea, and (1, 1) is LIDO 1 on the Iberian Margin.
 */
package com.example.osservatorio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MissionTest {

	@BeforeClass
	public static void moist() throws Exception {
		Screens.useMoistServer();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void missionShowsItsDetailsFromTheDifAndItsInstruments() {
		MissionActivity activity = Screens.openMission(2, 0);
		assertEquals("SN-4", text(activity.findViewById(R.id.lbl_Mission)));
		assertEquals("Period: October 05, 2009 - March 15, 2010", text(activity.findViewById(R.id.lbl_Periodo)));
		// Depth and orientation share one label, and the orientation carries a degree sign.
		assertEquals("Depth: 350 m - Orientation: 48°", text(activity.findViewById(R.id.lbl_Profondita_Orientamento)));
		// A positive longitude is shown with E and no sign, while a negative one is shown as W
		// without its minus, as the LIDO 1 test below expects.
		assertEquals("Coordinates: 40.729087 N, 29.398833 E(WGS84)", text(activity.findViewById(R.id.lbl_coordinate)));

		ListView list = (ListView) activity.findViewById(R.id.strumentListView);
		String[][] rows = {{"CTD", "SBE 16plus"}, {"Current meter", "Nobska MAVS-3"}, {"Methane meter", "Franatech METS"},
				{"Oxygen meter", "AADI Optode 3830"}, {"Turbidity meter", "ECO-BBRTD 6000m"}};
		// Instruments appear in the order the screen lists them, which is also the position that
		// Screens.openSensor takes.
		assertEquals(rows.length, list.getCount());
		for (int i = 0; i < rows.length; i++) {
			// Each row is a map keyed by image, type and model, and every row uses the same icon.
			Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
			assertEquals(R.drawable.ic_action_search, row.get("image"));
			assertEquals(rows[i][0], row.get("type"));
			assertEquals(rows[i][1], row.get("model"));
		}
	}

	@Test
	public void abstractAndPurposeOpenADialogThatItsButtonCloses() {
		MissionActivity activity = Screens.openMission(1, 1);
		assertEquals("Coordinates: 36.352917 N, 9.518245 W(WGS84)", text(activity.findViewById(R.id.lbl_coordinate)));
		int[] buttons = {R.id.btn_Abstract, R.id.btn_Purpose};
		String[] titles = {"Abstract:", "Purpose:"};
		String[] texts = {"A second deployment of the observatory on the Gorringe Bank, with a CTD, a gravimeter, a pressure gauge and a turbidity meter.",
				"To listen to the deep sea of the Iberian Margin and to keep the record of the first mission going."};
		for (int i = 0; i < 2; i++) {
			activity.findViewById(buttons[i]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The dialog's title is the mission name, while TextViewTitle inside it names which
			// text is shown.
			assertEquals("LIDO 1", shadowOf(dialog).getTitle().toString());
			assertEquals(titles[i], text(dialog.findViewById(R.id.TextViewTitle)));
			assertEquals(texts[i], text(dialog.findViewById(R.id.TextView01)));
			// Button01 dismisses the dialog, and the loop then opens the next one from the same
			// activity.
			dialog.findViewById(R.id.Button01).performClick();
			assertFalse(dialog.isShowing());
		}
	}
}
