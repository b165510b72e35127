/*
 * Lets the user choose a start and end date for a sensor's data and then opens GraphActivity on a
 * plot URL built from them. onCreate reads two date strings and two base URLs from the launching
 * intent's extras, parses the dates into cal and cal_f, copies their year, month and day into the
 * mS* and mE* fields, and shows them in labels. Four buttons open pickers built in onCreateDialog:
 * the date listeners overwrite the mS* or mE* fields and their label, while the time listeners
 * change only a label. The Grafico button turns the stored dates into a day count and a URL, and
 * starts the graph only when the count is not negative.
 */
package com.example.osservatorio.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/* Trattasi del modulo per la selezione delle date del sensore preso in esame. L'utente indica la data di inizio e la data di fine.
 * Successivamente viene cliccato il pulsante "Grafico". Da questo pulsante è possibile controllare e analizzare le date selezionate. */


public class SelectDate extends Activity {

	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Holds the parsed start moment and seeds the start date and time pickers; cal_f plays the
	 * same role for the end moment.
	 */
	private Calendar cal;
	private Calendar cal_f;
	/**
	 * Chosen start date with a one-based month (1-12), unlike Calendar.MONTH; these three values
	 * feed both the day count and the start= part of the plot URL.
	 */
	private int mSYear;
	private int mSMonth;
	private int mSDay;
	/**
	 * Chosen end date, one-based month as above, feeding the end= part of the URL.
	 */
	private int mEYear;
	private int mEMonth;
	private int mEDay;
	Dialog mDialog;
	int minYear=1981,minMonth=11,minDay=17;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_date);

		// getExtras() returns null when the intent carries no extras, so this line needs a
		// launching intent that supplies Sdata, Edata, URL_DATASET and URL_STRUMENT.
		String StartDate = this.getIntent().getExtras().getString("Sdata");
		String EndDate = this.getIntent().getExtras().getString("Edata");
		final String URL_DATASET = this.getIntent().getExtras().getString("URL_DATASET");
		final String URL_STRUMENT = this.getIntent().getExtras().getString("URL_STRUMENT");
		Log.v("URL_STRUMENT:", URL_STRUMENT);
		Log.v("URL_DATASET:", URL_DATASET);

		cal = Calendar.getInstance();
		// Parses an abbreviated weekday and month name, then kk hours (1-24), minutes and seconds;
		// names are read in the device's default locale, so the incoming strings must match it.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss");
		try {
			Date date = formatter.parse(StartDate);
			cal.setTime(date);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		mSYear = cal.get(Calendar.YEAR);
		mSMonth = cal.get(Calendar.MONTH)+1;
		mSDay = cal.get(Calendar.DAY_OF_MONTH);

		TextView lbl_Sdata= (TextView) findViewById(R.id.lbl_Sdata);
		// No zero padding: day 5 of month 3 shows as "5-3-" followed by the year.
		String StarDataC = cal.get(Calendar.DAY_OF_MONTH)+ "-"+ (cal.get(Calendar.MONTH)+1)+"-"+ cal.get(Calendar.YEAR);
		lbl_Sdata.setText("Start Data: "+StarDataC);  

		TextView lbl_Stime= (TextView) findViewById(R.id.lbl_Stime);
		// Calendar.HOUR_OF_DAY is the 24-hour clock, as in the time pickers, so 15:30 shows as 15:30.
		String StarTimeC = cal.get(Calendar.HOUR_OF_DAY)+ ":"+ cal.get(Calendar.MINUTE);
		lbl_Stime.setText("Start Time: "+StarTimeC);  

		// Parsed the same way as the start; a failure leaves cal_f at the current time.
		cal_f = Calendar.getInstance();

		try {

			Date date = formatter.parse(EndDate);
			cal_f.setTime(date);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		mEYear = cal_f.get(Calendar.YEAR);
		mEMonth = cal_f.get(Calendar.MONTH)+1;
		mEDay = cal_f.get(Calendar.DAY_OF_MONTH);

		TextView lbl_Edata= (TextView) findViewById(R.id.lbl_Edata);
		String EndDataC = cal_f.get(Calendar.DAY_OF_MONTH)+ "-"+ (cal_f.get(Calendar.MONTH)+1)+"-"+ cal_f.get(Calendar.YEAR);
		lbl_Edata.setText("End Data: "+EndDataC);  

		TextView lbl_Etime= (TextView) findViewById(R.id.lbl_Etime);
		String EndTimeC = cal_f.get(Calendar.HOUR_OF_DAY)+ ":"+ cal_f.get(Calendar.MINUTE);
		lbl_Etime.setText("End Time: "+EndTimeC);  

		final Button datePick = (Button) findViewById(R.id.btn_StartDate);
		datePick.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Ids DATE_DIALOG_ID, 2, 3 and 4 must match the cases in onCreateDialog; the activity builds
				// each dialog once and reuses it, so its start values come from cal or cal_f at
				// first opening.
				showDialog(DATE_DIALOG_ID);
			}
		});

		final Button datePick_f = (Button) findViewById(R.id.btn_EndDate);
		datePick_f.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}
		});


		final Button timePick_i = (Button) findViewById(R.id.btn_StartTime);
		timePick_i.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(3);
			}
		});

		final Button timePick_f = (Button) findViewById(R.id.btn_EndTime);
		timePick_f.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(4);
			}
		});

		final Button btn_Grafico= (Button) findViewById(R.id.btn_Grafico);
		btn_Grafico.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				// getInstance starts from the current moment, and set(year, month, day) changes
				// only the date fields.
				Calendar dataInizi = Calendar.getInstance();
				Calendar dataFine = Calendar.getInstance();

				// Calendar months are zero-based
				dataInizi.set(mSYear, mSMonth-1, mSDay);
				dataFine.set(mEYear, mEMonth-1, mEDay);

				long time_1= dataInizi.getTimeInMillis(); 
				long time_2= dataFine.getTimeInMillis();

				// Both calendars take their time of day from the moment of the click, the end's a few ms
				// later, so rounding down keeps an end before the start below 0; 86,400,000 ms is one
				// day, e.g. start 1-3 and end 3-3 give 2.
				final int giorni = (int)Math.floor((time_2-time_1)/ (double)(1000*60*60*24)); //trasformata nel numero di giorni

				// The start day begins at 00:00:01Z and the end day stops at 23:59:01Z ("%3A" is
				// an encoded colon, "+" a space), with unpadded month and day. After the # comes a
				// JSON-like option object that opens a "dataset" array, with URL_DATASET appended
				// exactly as received.
				final String URL_PLOT = URL_STRUMENT + "/dataset/plot?start="+ mSYear+
						"-"+ mSMonth+ "-"+ mSDay+ "+00%3A00%3A01Z"+
						"&end=" +mEYear+"-"+ mEMonth+ "-"+ mEDay+ "+23%3A59%3A01Z"+
						"&spike=false&extra=37&app=true#{\"option\":"+
						"{\"legend\":1,\"controls\":1,\"zoom\":1,\"tooltip\":1"+
						",\"average\":0,\"average_around\":2},\"dataset\":"+
						"["+ URL_DATASET;

				Log.v("URL_PLOT:", URL_PLOT);
				
				
				Intent i = new Intent(v.getContext(), GraphActivity.class);
				i.putExtra("URL",URL_PLOT);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The intent is built either way but started only when giorni is 0 or more, so
				// equal start and end dates are accepted.
				if(giorni<0){
					Toast.makeText(getApplicationContext(), "The start date must be less than the end date", Toast.LENGTH_LONG).show();
				}
				else{
					v.getContext().startActivity(i);
				}

			}


		});





	} //CHIUDE ONCREATE()

	/**
	 * Called by the framework the first time showDialog is used with an id; each case builds a
	 * picker whose listener writes back into this activity's fields or labels.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {


		case DATE_DIALOG_ID:

			DatePickerDialog.OnDateSetListener mDateSetListener =

			new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					mSYear = year;
					// DatePicker reports a zero-based month; adding 1 keeps mSMonth in the same
					// 1-12 range used by onCreate and the URL.
					mSMonth = monthOfYear+1;
					mSDay = dayOfMonth;

					TextView lbl_Sdata= (TextView) findViewById(R.id.lbl_Sdata);
					String StarDataC = mSDay+ "-"+ mSMonth+"-"+ mSYear;
					lbl_Sdata.setText("Start Data: "+StarDataC);   
				}
			};


			// The picker opens at cal's date, passing Calendar's zero-based month straight
			// through.
			return new DatePickerDialog(this,
					mDateSetListener,
					cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH))
			{
				// The empty override means nothing happens while the picker scrolls; the chosen
				// values arrive only through onDateSet.
				public void onDateChanged(DatePicker view, int year,
						int month,int day) {
				}
			};

		case 2:

			DatePickerDialog.OnDateSetListener mDateSetListener2 =

			new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					mEYear = year;
					mEMonth = monthOfYear+1;
					mEDay = dayOfMonth;

					TextView lbl_Fdata= (TextView) findViewById(R.id.lbl_Edata);
					String EndDataC = mEDay+ "-"+ mEMonth+"-"+ mEYear;
					lbl_Fdata.setText("End Data: "+EndDataC);
				}

			};

			// Scratch copies of cal_f; mMonth stays zero-based because DatePickerDialog expects
			// that.
			mYear = cal_f.get(Calendar.YEAR);
			mMonth = cal_f.get(Calendar.MONTH);
			mDay = cal_f.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(this,
					mDateSetListener2, mYear, mMonth, mDay){
				public void onDateChanged(DatePicker view, int year,
						int month,int day) {
				}
			};


		case 3:

			TimePickerDialog.OnTimeSetListener mTimeSetListener = 

			new TimePickerDialog.OnTimeSetListener() {                

				public void onTimeSet(TimePicker view, int hourOfDay, 
						int minute) {

					// Only the label changes, shown as "hour : minute"; no field keeps the picked
					// time, and the plot URL uses its own fixed times of day.
					TextView lbl_Stime= (TextView) findViewById(R.id.lbl_Stime);
					lbl_Stime.setText("Start Time: "+hourOfDay+" : "+minute);
				}
			};


			// true selects 24-hour mode; the picker opens at cal's hour and minute.
			return new TimePickerDialog(
					this,
					mTimeSetListener,
					cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE),
					true);

		case 4:

			TimePickerDialog.OnTimeSetListener mTimeSetListener_f = 

			new TimePickerDialog.OnTimeSetListener() {                

				public void onTimeSet(TimePicker view, int hourOfDay, 
						int minute) {

					TextView lbl_Etime= (TextView) findViewById(R.id.lbl_Etime);
					lbl_Etime.setText("End Time: "+hourOfDay+" : "+minute);
				}
			};

			// Opens at cal_f's hour and minute in 24-hour mode.
			return new TimePickerDialog(
					this,
					mTimeSetListener_f,
					cal_f.get(Calendar.HOUR_OF_DAY),
					cal_f.get(Calendar.MINUTE),
					true);

		}
		// Ids without a case get no dialog.
		return null;
	}

}
