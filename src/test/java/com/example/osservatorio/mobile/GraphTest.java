/*
 * Drives the sensor screen's Graph button end to end against the local MoistServer. The checked
 * sensors decide the dataset part of the plot address. An archived dataset goes through
 * SelectDate's date and time pickers, while a real-time one offers preset periods in a dialog.
 * Each test builds fresh activities through Screens, reads the intents they start through
 * Robolectric shadows and compares the URL extras with exact strings, so any change to the address
 * layout or to the order of its parts breaks these tests.
 */
package com.example.osservatorio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

	/**
	 * The Online_Resource that MoistServer writes for CTD dataset 1 of mission NEAREST. Every
	 * expected plot address begins with it.
	 */
	private static final String NEAREST_CTD = "http://moist.example/sites/iberian_margin/1/NEAREST/ctd/1";
	/**
	 * The query tail and fragment that the app appends after end. Everything after "#" is a JSON
	 * object that is never sent in the HTTP request.
	 */
	private static final String OPTIONS = "&spike=false&extra=37&app=true#{\"option\":{\"legend\":1,\"controls\":1,\"zoom\":1,"
			+ "\"tooltip\":1,\"average\":0,\"average_around\":2},\"dataset\":[";
	/**
	 * One [1,"name"] entry for each checked sensor in the instrument's row order, closed by an
	 * empty array and "]}".
	 */
	private static final String ALL_SENSORS = "[1,\"conductivity\"],[1,\"pressure\"],[1,\"temperature\"],[]]}";

	@BeforeClass
	public static void moist() throws Exception {
		// Starts the server and proxy once before any test in the class. A later call from another
		// class reuses the port already recorded.
		Screens.useMoistServer();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the Graph button and returns the intent that it starts. */
	private static Intent graph(android.app.Activity activity) {
		activity.findViewById(R.id.btn_Grafico).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static SelectDate selectDate(Intent intent) {
		// The class is checked before building, so a wrong target fails here with a clear message
		// instead of a cast error later.
		assertEquals(SelectDate.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectDate.class, intent).setup().get();
	}

	/** Opens the picker behind button, sets it and presses its positive button. */
	private static void pick(SelectDate activity, int button, int a, int b, int c) {
		activity.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof DatePickerDialog) {
			((DatePickerDialog) dialog).updateDate(a, b, c);
		} else {
			((TimePickerDialog) dialog).updateTime(a, b);
		}
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the callbacks the button posted, so the labels are updated before the test
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void uncheckingASensorDropsItFromThePlotAndCheckingPutsItBack() {
		SensorActivity activity = Screens.openSensor(Screens.openMission(1, 0), 0);
		// Idling lets the list lay out its rows, so getChildAt(1), the Pressure row, is not null.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.sensorListView);
		list.getChildAt(1).findViewById(R.id.CheckBox01).performClick();
		assertEquals("[1,\"conductivity\"],[1,\"temperature\"],[]]}", graph(activity).getStringExtra("URL_DATASET"));
		// The row drawn again, as after scrolling off and back, stays unchecked.
		assertFalse(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.CheckBox01)).isChecked());
		list.getChildAt(1).findViewById(R.id.CheckBox01).performClick();
		// Pressure comes back after Temperature: the dataset follows the order in which sensors
		// were checked again, not the row order.
		assertEquals("[1,\"conductivity\"],[1,\"temperature\"],[1,\"pressure\"],[]]}", graph(activity).getStringExtra("URL_DATASET"));
	}

	@Test
	public void graphOfAnArchivedDatasetOpensSelectDateWithItsStartAndEnd() {
		SelectDate activity = selectDate(graph(Screens.openSensor(Screens.openMission(1, 0), 0)));
		// Before anything is picked, the labels show the dataset's start and end, with day, month
		// and minutes unpadded, as in "10:0" for 10:00.
		assertEquals("Start Data: 26-8-2007", text(activity, R.id.lbl_Sdata));
		assertEquals("Start Time: 10:0", text(activity, R.id.lbl_Stime));
		assertEquals("End Data: 16-7-2008", text(activity, R.id.lbl_Edata));
		assertEquals("End Time: 16:45", text(activity, R.id.lbl_Etime));
	}

	@Test
	public void chosenPeriodOpensTheGraphOfTheChosenSensors() {
		SelectDate activity = selectDate(graph(Screens.openSensor(Screens.openMission(1, 0), 0)));
		pick(activity, R.id.btn_StartDate, 2008, 2, 1);
		pick(activity, R.id.btn_EndDate, 2008, 2, 3);
		pick(activity, R.id.btn_StartTime, 6, 45, 0);
		pick(activity, R.id.btn_EndTime, 18, 5, 0);
		assertEquals("Start Data: 1-3-2008", text(activity, R.id.lbl_Sdata));
		assertEquals("End Data: 3-3-2008", text(activity, R.id.lbl_Edata));
		// Labels set by a picker use " : " between the hour and minute, unlike the "10:0" form
		// filled from the dataset.
		assertEquals("Start Time: 6 : 45", text(activity, R.id.lbl_Stime));
		assertEquals("End Time: 18 : 5", text(activity, R.id.lbl_Etime));

		Intent intent = graph(activity);
		assertEquals(GraphActivity.class.getName(), intent.getComponent().getClassName());
		// Only the dates reach the address: the start is always 00:00:01 and the end 23:59:01,
		// although 6:45 and 18:05 were picked. A space is written "+" and a colon "%3A".
		String url = NEAREST_CTD + "/dataset/plot?start=2008-3-1+00%3A00%3A01Z&end=2008-3-3+23%3A59%3A01Z" + OPTIONS + ALL_SENSORS;
		assertEquals(url, intent.getStringExtra("URL"));
		GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
		// The WebView loads exactly the URL extra, unchanged.
		assertEquals(url, shadowOf((WebView) graph.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void anEndBeforeTheStartIsRefusedAndTheSameDayIsNot() {
		SelectDate activity = selectDate(graph(Screens.openSensor(Screens.openMission(1, 0), 0)));
		pick(activity, R.id.btn_StartDate, 2008, 2, 3);
		pick(activity, R.id.btn_EndDate, 2008, 2, 2);
		// With the end on 2 March and the start on 3 March, Graph starts nothing and only shows
		// the toast.
		assertNull(graph(activity));
		assertEquals("The start date must be less than the end date", ShadowToast.getTextOfLatestToast());

		// An end on the same day as the start is accepted, giving start and end on 3 March.
		pick(activity, R.id.btn_EndDate, 2008, 2, 3);
		assertEquals(NEAREST_CTD + "/dataset/plot?start=2008-3-3+00%3A00%3A01Z&end=2008-3-3+23%3A59%3A01Z" + OPTIONS + ALL_SENSORS,
				graph(activity).getStringExtra("URL"));
	}

	@Test
	public void realTimeDatasetOffersPresetPeriods() {
		MissionActivity mission = Screens.openMission(1, 0);
		// The Flag_RealTime extra turns Graph into the preset-period dialog instead of opening
		// SelectDate directly.
		SensorActivity activity = Screens.startSensor(Screens.sensorIntent(mission, 0).putExtra("Flag_RealTime", true));
		Calendar today = Calendar.getInstance();
		// The expected dates follow the clock at run time: today, the week from its Monday, and
		// the month from its 1st, all at 00:01:46 and all ending today at 23:59:46.
		String month = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-";
		String end = "&end=" + month + today.get(Calendar.DAY_OF_MONTH) + "+23%3A59%3A46Z" + OPTIONS + ALL_SENSORS;
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		// previousOrSame makes the week start today when today is a Monday. Only the week's day is
		// padded to two digits, so Monday the 2nd is written 02 while today's day stays unpadded.
		String week = "start=" + monday.getYear() + "-" + monday.getMonthValue() + "-" + String.format("%02d", monday.getDayOfMonth());
		String[] urls = {"start=" + month + today.get(Calendar.DAY_OF_MONTH) + "+00%3A01%3A46Z" + end, week + "+00%3A01%3A46Z" + end,
				"start=" + month + "1+00%3A01%3A46Z" + end};
		// Items 0 to 2 are the presets. Item 3 falls back to choosing dates in SelectDate.
		for (int item = 0; item < 4; item++) {
			activity.findViewById(R.id.btn_Grafico).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Select Period to Graph", shadowOf(dialog).getTitle().toString());
			shadowOf(dialog).clickOnItem(item);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (item < 3) {
				assertEquals(GraphActivity.class.getName(), intent.getComponent().getClassName());
				String url = intent.getStringExtra("URL");
				// Only the base address before "?" and the suffix from "start=" are compared, so
				// the order of the parts in between is fixed by these two checks.
				assertEquals(NEAREST_CTD + "/dataset/plot?", url.substring(0, url.indexOf('?') + 1));
				assertTrue(url.endsWith(urls[item]));
			} else {
				// The fallback opens SelectDate filled with the dataset's own end date.
				assertEquals("End Data: 16-7-2008", text(selectDate(intent), R.id.lbl_Edata));
			}
		}
	}
}
