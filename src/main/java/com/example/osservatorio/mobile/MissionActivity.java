/*
 * Shows one campaign and its instruments, both read from the launching intent. The campaign fills
 * four labels and backs two buttons that open dialogs with its abstract or purpose. Each
 * instrument becomes a map row in data. The list adapter and the click listener share that list,
 * so a row position indexes the same map in both. Tapping a row builds the dataset DIF URL from
 * campaign and row values and starts SensorActivity with the row's sensor lists.
 */
package com.example.osservatorio.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MissionActivity extends Activity { 
	
	/**
	 * Bound to the instrument rows in onCreate; its click listener reads rows back from data.
	 */
	ListView strumentListView;    
	private Context mContext;
	/**
	 * One map per instrument, in the order the intent list gave them. It is filled once in
	 * onCreate, before the adapter and listener use it.
	 */
	ArrayList< HashMap<String,Object> > data = new  ArrayList< HashMap<String,Object> >();
	/**
	 * Covers the unchecked casts of the instrument list extra and of the sensor list values taken
	 * from row maps.
	 */
	@SuppressWarnings("unchecked")
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.main_mission);
		
		// The campaign extra must be present, since every label and listener below dereferences
		// it. It is final so the anonymous listeners can capture it.
		final Campaign campaign = (Campaign)getIntent().getSerializableExtra("campaign");

		TextView NomeMissione = (TextView) findViewById(R.id.lbl_Mission);
		// The name is the mission label chosen on the map, such as "NEAREST 1".
		NomeMissione.setText(campaign.getNome());
		
    	TextView PeriodoMissione = (TextView) findViewById(R.id.lbl_Periodo);
		PeriodoMissione.setText("Period: " + campaign.getPeriodo());
		
		TextView profondita_orientamento = (TextView) findViewById(R.id.lbl_Profondita_Orientamento);
		profondita_orientamento.setText("Depth: " + campaign.getProfondita() + " - Orientation: "
				+ campaign.getOrientamento());
		
		TextView Coordinate = (TextView) findViewById(R.id.lbl_coordinate);
		Coordinate.setText("Coordinates: " + campaign.getCoordinate());
		
		// The list order becomes the row order on screen.
		ArrayList<Strument> strumentList = (ArrayList<Strument>) getIntent().getSerializableExtra("ListSensor2");
		
		// Only image, type and model are shown. The dataset id and both sensor lists ride along in
		// the same map for the click handler.
		for(int i=0;i<strumentList.size();i++){
			//dati <icona, strumento, modello>
			Strument p = strumentList.get(i);
			HashMap<String,Object> strumentMap = new HashMap<String,Object>();			
			strumentMap.put("image"  , p.getPhotoRes());
			strumentMap.put("type"   , p.getType());
			strumentMap.put("model"  , p.getModel());
			strumentMap.put("id_dataSet"  , p.getId_DataSet());
			strumentMap.put("sensor"  , p.getSensorList());
			strumentMap.put("sensor_param"  , p.getSensor_Param_List());
			data.add(strumentMap);
		}
		// Each key is bound to the view id at the same index, so "type" fills strumentType and
		// "model" fills strumentModel.
		String[] from = {"image","type","model"};              
	    SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
	    										  data,
	    										  R.layout.menu_strument,from,
		  							              new int[]{R.id.strumentImage,R.id.strumentType,R.id.strumentModel});
	
	    strumentListView= (ListView)findViewById(R.id.strumentListView);
	    strumentListView.setAdapter(adapter);
		
		/**
		 * 	ON CLICK LIST STRUMENT
		 * 
		 * 	Lancia una nuova activity che mostra i dati acquisiti
		 */
	    
	    strumentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	
	    	// The adapter is backed by data itself, so the clicked position selects the matching
	    	// instrument map.
	    	HashMap<String,Object> p = data.get(position);
			Intent i = new Intent(v.getContext(), SensorActivity.class);			
			
			// The type becomes a path segment in lower case with spaces as underscores, so
			// "Current meter" gives "current_meter". The segments before it come from the
			// campaign.
			String URL_DIF = "http://moist.example/sites/"
						 + campaign.getZona() +"/"
						 + campaign.getIdMission() +"/"
						 + campaign.getNomeMissione() +"/"
						 + ((String) p.get("type")).toLowerCase().replace(" ","_") +"/"
						 + p.get("id_dataSet").toString() +"/"
						 + "dif";
			
			i.putExtra("NomeStrumento", (String) p.get("type"));
			i.putExtra("ID_DataSet", p.get("id_dataSet").toString());
			i.putExtra("URL_DIF", URL_DIF);
			// True only when the period text contains "going" with that exact case.
			i.putExtra("Flag_RealTime", (campaign.getPeriodo().contains("going")));
			// Both lists keep their order, so the display name at each index still pairs with the
			// parameter key at the same index.
			i.putStringArrayListExtra("ListSensor", (ArrayList<String>) p.get("sensor"));
			i.putStringArrayListExtra("ListSensor_param", (ArrayList<String>) p.get("sensor_param"));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.getContext().startActivity(i);	
	    }
	   });
        	
        Button ButtonAbstract = (Button) findViewById(R.id.btn_Abstract);
        ButtonAbstract.setOnClickListener(new View.OnClickListener() {			

		    	public void onClick(View v) {
		    		
		    		// Each click builds a new dialog, so nothing is shared between clicks.
		    		final Dialog dialog = new Dialog(MissionActivity.this);
					dialog.setContentView(R.layout.dialogdetails);
					dialog.setTitle(campaign.getNome());
					dialog.setCancelable(true);

					TextView text = (TextView) dialog.findViewById(R.id.TextView01);			
					TextView title = (TextView) dialog.findViewById(R.id.TextViewTitle);
					// The same dialog layout serves both buttons; only the heading and body text
					// differ.
					title.setText("Abstract:"); 
					text.setText(campaign.getAbstrac());

					Button button = (Button) dialog.findViewById(R.id.Button01);
					button.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Closes only the dialog this listener was created with.
							dialog.dismiss();
						}
					});

					dialog.show();

	        }
        });
        
        // Built like the Abstract dialog, but shows the purpose text.
        Button ButtonPurpose = (Button) findViewById(R.id.btn_Purpose);
        ButtonPurpose.setOnClickListener(new View.OnClickListener() {			

		    	public void onClick(View v) {
		    		
		    		final Dialog dialog = new Dialog(MissionActivity.this);
					dialog.setContentView(R.layout.dialogdetails);
					dialog.setTitle(campaign.getNome());
					dialog.setCancelable(true);

					TextView text = (TextView) dialog.findViewById(R.id.TextView01);
					TextView title = (TextView) dialog.findViewById(R.id.TextViewTitle);
					title.setText("Purpose:"); 
					text.setText(campaign.getPurpose());

					Button button = (Button) dialog.findViewById(R.id.Button01);
					button.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();

	        }
        });     	

	}

}
