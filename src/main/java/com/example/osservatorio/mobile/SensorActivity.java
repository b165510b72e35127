/*
 * Lists the latest reading of each sensor of one instrument and sends the checked sensors on to a
 * graph or a date picker. onStart reads the sensor names, parameter names, dataset id and
 * description URL from the intent extras. A worker thread then parses the XML description for the
 * instrument URL and the dataset start and end times, and fetches one JSON series per parameter.
 * Each result becomes a Planet row that starts checked and is added to the static mSelectedItems,
 * and the adapter's check boxes add and remove rows there. The graph button turns mSelectedItems
 * into a dataset fragment for a plot URL opened in GraphActivity, or hands it to SelectDate.
 */
package com.example.osservatorio.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;


/**
 * Shows the latest reading of each sensor of one instrument and lets the user pick sensors to
 * graph. Checked rows are tracked in the static mSelectedItems, which the adapter also
 * uses.
 */
public class SensorActivity extends Activity {
	
	ListView mainListView ;
	final Context context = this;
	private Planet[] planets;
	private ArrayAdapter<Planet> listAdapter ;
	/**
	 * Static, so it outlives a single activity instance; it holds the same Planet objects that the
	 * list shows, in the order they were selected.
	 */
	static ArrayList<Planet> mSelectedItems = new ArrayList<Planet>();
	JSONArray value = null;
	/**
	 * Instance fields reused by every pass of the fetch loop, so each pass resets them before
	 * parsing.
	 */
	String dati_value;
	String dati_unita;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The layout is set in onStart rather than onCreate, so every restart of the activity
		// rebuilds the list and fetches all readings again.
		setContentView(R.layout.main_sensor);		
		mainListView = (ListView) findViewById(R.id.sensorListView);
		
		// ListaSensori and ListSensor_param are parallel: index i in both describes the same
		// sensor, and ListaSensori must be at least as long as ListSensor_param.
		ArrayList<String> ListaSensori = getIntent().getExtras().getStringArrayList("ListSensor");
		ArrayList<String> ListSensor_param = getIntent().getExtras().getStringArrayList("ListSensor_param");
		String nome_strumento = getIntent().getExtras().getString("NomeStrumento");
		TextView NomeStrumento =(TextView)findViewById(R.id.NomeStrumento);
		NomeStrumento.setText(nome_strumento);
		String ID_DataSet = getIntent().getExtras().getString("ID_DataSet");
		final String URL_DIF = getIntent().getExtras().getString("URL_DIF");
		final Boolean Flag_RealTime = getIntent().getExtras().getBoolean("Flag_RealTime");
		
		ArrayList<Planet> planetList = new ArrayList<Planet>();		  
		// Cleared because the static list would otherwise still hold rows from an earlier visit or
		// an earlier instrument.
		mSelectedItems.clear();

		
		///////////////////////////Prendere L'ultimo dato dai Sensori//////////////////
		// The fetches may not run on the main thread: a worker fetches, then the views are filled on
		// the main thread.
		new Thread(new Runnable() { public void run() {
		XMLParser parser = new XMLParser();

			String xml = parser.getXmlFromUrl(URL_DIF); // getting XML from URL
			Document doc = parser.getDomElement(xml); // getting DOM element
	
				String URL_STRUMENT = parser.getValue(doc, "Online_Resource"); 
				final String StarDataI = parser.getData(doc, "Keyword", "S");
				final String EndDataI = parser.getData(doc, "Keyword", "F");
				// Forcing the US locale lets the English day and month names in the description
				// parse, and makes %.3f below write a dot as the decimal separator.
				Locale.setDefault(Locale.US);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss");
			    Date date;
				try {
					// If parsing fails, cal keeps the current time from Calendar.getInstance and
					// the start label shows that instead.
					date = formatter.parse(StarDataI);
					cal.setTime(date);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

			    TextView t = (TextView) findViewById(R.id.lbl_SdataSet);
			    // Calendar.MONTH counts from 0, hence the +1; the day, month, hour and minute are
			    // not zero-padded.
			    final String SdataSet = "Start DataSet: " + cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.YEAR) + " " + cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+ " GMT";
				
			    try {
					// If this parse fails, cal still holds the start time parsed above, and the
					// end label and the fetch window use it.
					date = formatter.parse(EndDataI);
					cal.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			    // Only the end day, as year-month-day with no padding, is used to build each fetch
			    // window below.
			    String EndData = String.valueOf(cal.get(Calendar.YEAR)) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
			    TextView t2 = (TextView) findViewById(R.id.lbl_FdataSet);
			    final String FdataSet = "End DataSet: " + cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.YEAR) + " " + cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+ " GMT";
			    
				Log.i("ENDTIME",cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE));

			    
				// One blocking network fetch per parameter, run in order on this worker thread.
				for(int i = 0; i < ListSensor_param.size(); i++){
					
					String p = ListSensor_param.get(i);
					
					// The window runs from 00:01 to the end hour and minute of the dataset's last
					// day; %3A is the URL-encoded colon.
					String url_json =URL_STRUMENT + "/dataset/json-plot?parameter=" + p
							+"&id=" + ID_DataSet
							+"&start=" + EndData + "T00%3A01%3A00Z"
							+"&end=" + EndData + "T" +cal.get(Calendar.HOUR_OF_DAY)+"%3A"+cal.get(Calendar.MINUTE)+ "%3A00Z&spike=false";
					Log.i("INFO",url_json);	
					// Creating JSON Parser instance
					JSONParser jParser = new JSONParser();
					// getting JSON string from URL
					JSONObject json = jParser.getJSONFromUrl(url_json);					
					
					dati_value = "n/d";
					dati_unita = "";
					try {
						// Getting Array of data
						value = json.getJSONArray("data");
						// Takes the last row of the data array, and element 1 of that row is the
						// value shown. An empty array gives index -1, which throws JSONException
						// and leaves "n/d".
						JSONArray innerJsonArray = value.getJSONArray(value.length()-1);
						try{
						    // Rounds to three decimals: a value of 12.34567 is shown as 12.346.
						    dati_value = String.format("%.3f", Double.parseDouble(innerJsonArray.getString(1)));
						} catch (NumberFormatException e){
						    dati_value = "n/d";
						}
						dati_unita = json.getString("label");
						// Keeps the text starting two characters after the first hyphen: a label
						// "Temp - C" yields "C". With no hyphen, indexOf gives -1 and only the
						// first character is dropped.
						dati_unita = dati_unita.substring(dati_unita.indexOf("-") + 2);
					} catch (JSONException e) {
						// On a JSON error, the row shows "n/d" and no unit, as set above.
						e.printStackTrace();
					}
					
					// Every row starts checked and is put in mSelectedItems, so all sensors are
					// selected until the user unchecks some.
					Planet planet = new Planet(ListaSensori.get(i), p, dati_value,dati_unita, true);
					// The id equals the row's position, which the check box listener uses to look
					// the row up in the list view.
					planet.setId(i);
					mSelectedItems.add(planet);
					planetList.add(planet);
				}
		
		// Views may only be touched on the main thread, so the labels, adapter and button are set
		// up here.
		runOnUiThread(new Runnable() { public void run() {
		t.setText(SdataSet);
		t2.setText(FdataSet);
		// Set our custom array adapter as the ListView's adapter.
	    listAdapter = new PlanetArrayAdapter(SensorActivity.this, planetList);
	    
		mainListView.setAdapter( listAdapter );
		
		Button BottonGrafico =(Button)findViewById(R.id.btn_Grafico);
		BottonGrafico.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(final View v) {
				StringBuilder sb = new StringBuilder();
				// With dataset id 7 and parameters a and b this gives [7,"a"],[7,"b"],[]]}: the
				// empty pair absorbs the trailing comma and ]} closes the dataset array and the
				// options object begun in the URL fragment.
				for(Planet p : mSelectedItems){	
					sb.append("[" + ID_DataSet + ",\"" + p.getName_Param() + "\"]" + ",");
                }
                sb.append("[]]}");
                
                // For real-time datasets a preset period can be chosen; otherwise the user always
                // goes straight to SelectDate.
                if(Flag_RealTime){
	                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
	                builder1.setTitle("Select Period to Graph");
	                final String items[] = {new String("Today"), new String("This Week"), new String("This Month"), new String("Other")};
	                builder1.setItems(items, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int item) {
	                    	// Today spans 00:01:46 to 23:59:46 of the current day.
	                    	if(items[item].equals("Today")){
	                        	final Calendar cal = Calendar.getInstance();
	                        	int mSDay = cal.get(Calendar.DAY_OF_MONTH);
	                			int mSYear = cal.get(Calendar.YEAR);
	                			int mSMonth = cal.get(Calendar.MONTH)+1;
	                        	String URL_PLOT =  URL_STRUMENT + "/dataset/plot?start=" + mSYear +"-"+ mSMonth+"-" + mSDay + "+00%3A01%3A46Z" +
				                		 "&end="+ mSYear + "-" + mSMonth +"-" + mSDay + "+23%3A59%3A46Z&spike=false&extra=37&app=true#{\"option\":{\"legend\":1," +
				                		 "\"controls\":1,\"zoom\":1,\"tooltip\":1,\"average\":0,\"average_around\":2},\"dataset\":["+ sb.toString();
	                        	Intent i = new Intent(v.getContext(), GraphActivity.class);
	                        	i.putExtra("URL", URL_PLOT);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								v.getContext().startActivity(i);
	                        }else if(items[item].equals("This Week")){
	                        	final Calendar cal = Calendar.getInstance();
	                        	int mFDay = cal.get(Calendar.DAY_OF_MONTH);
	                			int mFYear = cal.get(Calendar.YEAR);
	                			int mFMonth = cal.get(Calendar.MONTH)+1;
	                			// Move back to the Monday of the current week, which may lie in the previous month
	                			cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
	                			// The offset is 0 on a Monday, (2+5)%7, and 6 on a Sunday,
	                			// (1+5)%7. %td writes cal's day zero-padded, so a 5 becomes 05.
	                			String mSDay = String.format("%td", cal);
	                        	String URL_PLOT =  URL_STRUMENT + "/dataset/plot?start=" + cal.get(Calendar.YEAR) +"-"+ (cal.get(Calendar.MONTH)+1)+"-" + mSDay + "+00%3A01%3A46Z" +
				                		 "&end="+ mFYear + "-" + mFMonth +"-" + mFDay + "+23%3A59%3A46Z&spike=false&extra=37&app=true#{\"option\":{\"legend\":1," +
				                		 "\"controls\":1,\"zoom\":1,\"tooltip\":1,\"average\":0,\"average_around\":2},\"dataset\":["+ sb.toString();
	                        	Intent i = new Intent(v.getContext(), GraphActivity.class);
	                        	i.putExtra("URL", URL_PLOT);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								v.getContext().startActivity(i);
	                        }else if(items[item].equals("This Month")){
	                    		final Calendar cal = Calendar.getInstance();
	                        	int mFDay = cal.get(Calendar.DAY_OF_MONTH);
	                			int mSYear = cal.get(Calendar.YEAR);
	                			int mSMonth = cal.get(Calendar.MONTH)+1;
	                        	// This Month starts on day 1 of the current month and ends today.
	                        	String URL_PLOT =  URL_STRUMENT + "/dataset/plot?start=" + mSYear +"-"+ mSMonth+"-" + 1 + "+00%3A01%3A46Z" +
				                		 "&end="+ mSYear + "-" + mSMonth +"-" + mFDay + "+23%3A59%3A46Z&spike=false&extra=37&app=true#{\"option\":{\"legend\":1," +
				                		 "\"controls\":1,\"zoom\":1,\"tooltip\":1,\"average\":0,\"average_around\":2},\"dataset\":["+ sb.toString();
	                        	Intent i = new Intent(v.getContext(), GraphActivity.class);
	                        	i.putExtra("URL", URL_PLOT);
	                        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								v.getContext().startActivity(i);
	                        }else if(items[item].equals("Other")){
	                        	// Other passes the unparsed start and end strings from the
	                        	// description, so SelectDate can bound the range it offers.
	                        	Intent i = new Intent(v.getContext(), SelectDate.class);
	                        	i.putExtra("URL_DATASET", sb.toString());
	                        	i.putExtra("URL_STRUMENT", URL_STRUMENT);
	                        	i.putExtra("Sdata", StarDataI);
	                        	i.putExtra("Edata", EndDataI);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								v.getContext().startActivity(i);
	                        }	                        	
	                    }
	                });
	                
	                builder1.show();

                }else{
                	// Same extras as the Other choice above.
                	Intent i = new Intent(v.getContext(), SelectDate.class);
                	i.putExtra("URL_DATASET", sb.toString());
                	i.putExtra("URL_STRUMENT", URL_STRUMENT);
                	i.putExtra("Sdata", StarDataI);
                	i.putExtra("Edata", EndDataI);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					v.getContext().startActivity(i);
                	
                }
				
			}
		});
		}});
		}}).start();
	}
	
	
	/** Holds planet data. */
	public class Planet {
		private String name = "";
		private String name_param = "";
		private String valore = "";
		private String unita = "";
		/**
		 * Mirrors the row's check box; getView restores the box from it whenever a row view is
		 * reused.
		 */
		private boolean checked = false;
		
		public Planet() {}
		
		public Planet(String name, String name_param, String valore, String unita, boolean checked) {
			this.name = name;
			this.name_param = name_param;
			this.valore = valore;
			this.unita = unita;
			this.checked = checked;
		}
		
		public String getName() {
			return ( name );
		}
		
		public String getName_Param() {
			return ( name_param );
		}
		
		public String getValore() {
			return ( valore );
		}
		
		public String getUnita() {
			return ( unita );
		}
		
		public void setName(String name) {
			this.name = name;
		}public void setName_param(String name) {
			this.name_param = name;
		}
		
		public void setValore(String valore) {
			this.valore = valore;
		}
		
		public void setUnita(String  unita) {
			this. unita =  unita;
		}
		
		public boolean  isChecked() {
			return ( checked );
		}
		
		public void setChecked(boolean checked) {
			this.checked = checked;
		}
		
		@Override
		public String toString() {
			return ( name );
		}
		
		public void toggleChecked() {
			checked = !checked;
		}

		private int mId;
		
		public void setId(int id) {
		    this.mId = id;
		}
		
		public int getId() {
		    return mId;
		}
		
	}
	
	/** Holds child views for one row. */
	private static class PlanetViewHolder {
		private TextView textView;
		private TextView textNomeView;
		private TextView textValoreView;
		private TextView textUnitaView;
		private CheckBox checkBox ;
		
		public PlanetViewHolder(TextView textNomeView, TextView textValoreView, TextView textUnitaView, CheckBox checkBox) {
			this.checkBox = checkBox;
			this.textNomeView = textNomeView;
			this.textValoreView = textValoreView;
			this.textUnitaView = textUnitaView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}
		
		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}
		
		public TextView getTextNomeView() {
			return textNomeView;
		}
		
		
		public TextView getTextValoreView() {
			return textValoreView;
		}
		public TextView getTextUnitaView() {
			return textUnitaView;
		}
		
		public void setTextView(TextView textView) {
			this.textView = textView;
		}
	}
	
	/** Custom adapter for displaying an array of Planet objects. */
	class PlanetArrayAdapter extends ArrayAdapter<Planet> {
		
		private LayoutInflater inflater;
		
		public PlanetArrayAdapter(Context context, List<Planet> planetList) {		
			// sensoreNome is the text view the base ArrayAdapter would fill from toString; getView
			// below fills all fields itself.
			super( context, R.layout.show_sensor, R.id.sensoreNome, planetList);
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context) ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Planet to display
			Planet planet = this.getItem( position );
			
			// The child views in each row.
			CheckBox checkBox; 
			TextView textView_Nome;
			TextView textView_Valore;
			TextView textView_Unita;
			
			// Create a new row view
			if (convertView == null) {				
				// The click listener is attached only when a row view is created, and reused rows
				// keep it.
				convertView = inflater.inflate(R.layout.show_sensor, null);
				
				// Find the child views.
				textView_Nome = (TextView) convertView.findViewById(R.id.sensoreNome);
				textView_Valore = (TextView) convertView.findViewById(R.id.sensoreValore);
				textView_Unita = (TextView) convertView.findViewById(R.id.sensoreUnita);
				checkBox = (CheckBox) convertView.findViewById( R.id.CheckBox01 );
				
				// Optimization: Tag the row with it's child views, so we don't have to 
				// call findViewById() later when we reuse the row.
				convertView.setTag( new PlanetViewHolder(textView_Nome, textView_Valore, textView_Unita, checkBox) );
				
				// If CheckBox is toggled, add or remove its planet in the selected items.
				checkBox.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						// The tag is reset in each getView call, so a reused row's listener acts
						// on the Planet shown now, not the one it was created for.
						CheckBox cb = (CheckBox) v ;
						Planet planet = (Planet) cb.getTag();
						// The row is drawn again from this flag, e.g. after scrolling off and back.
						planet.setChecked(cb.isChecked());
						if(cb.isChecked()){
						 // getItemAtPosition(id) returns this same Planet because ids were set
						 // from list positions; re-checking appends it at the end of
						 // mSelectedItems.
						 mSelectedItems.add((Planet) mainListView.getItemAtPosition(planet.getId()));
						}
						else{
						 // Planet does not override equals, so this removes this exact object.
						 mSelectedItems.remove(mainListView.getItemAtPosition(planet.getId()));							
						}
					}
				});
			}
			// Reuse existing row view
			else {
				// Because we use a ViewHolder, we avoid having to call findViewById().
				PlanetViewHolder viewHolder = (PlanetViewHolder) convertView.getTag();
				checkBox = viewHolder.getCheckBox() ;
				textView_Nome = viewHolder.getTextNomeView();
				textView_Valore = viewHolder.getTextValoreView();
				textView_Unita = viewHolder.getTextUnitaView();
			}
			
			// Tag the CheckBox with the Planet it is displaying, so that we can
			// access the planet in onClick() when the CheckBox is toggled.
			checkBox.setTag( planet ); 
			
			// Display planet data
			checkBox.setChecked( planet.isChecked() );
			textView_Nome.setText( planet.getName() );
			textView_Valore.setText( planet.getValore() );
			textView_Unita.setText( planet.getUnita() );
			
			return( convertView );
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return planets;
	}
		
}
