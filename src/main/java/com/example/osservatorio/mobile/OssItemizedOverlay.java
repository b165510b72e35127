/*
 * Draws site markers from a list kept in insertion order; the base overlay reads them back through
 * size and createItem after every populate call. A tap rebuilds the items field with the tapped
 * site's mission names, and the dialog click handler later resolves its index against that field.
 * The handler does all remaining work on a new thread: it picks fixed instrument and sensor lists
 * for the mission, reads abstract, purpose, orientation, coordinates and depth from the mission
 * DIF, and stores abstract and purpose on fields. It finally posts startActivity back to the main
 * looper.
 */
package com.example.osservatorio.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;

/**
 * Map markers for the observatory sites. A tap lists that site's missions. Picking one builds its
 * fixed instrument list, fetches the mission DIF XML on a worker thread and opens MissionActivity.
 */
public class OssItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	
    /**
     * Marker order here is the index the base class passes to createItem and onTap.
     */
    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();	
    /**
     * Mission names for the most recently tapped marker. The dialog click handler reads it when
     * the choice is made, not when the dialog was built.
     */
    private String [] items;
    /**
     * Written by the worker thread on each mission choice, so a later choice overwrites the
     * previous value.
     */
    private String abstracts;
    private String purpose; 
    /**
     * Used both to build dialogs and to start MissionActivity, so it must be an activity context,
     * as MainActivity passes.
     */
    private Context mContext;

	public OssItemizedOverlay (Drawable defaultMarker,Context context) {
		// boundCenterBottom sets the drawable bounds so the bottom centre of the icon sits on each
		// point.
		super (boundCenterBottom (defaultMarker));
        mContext = context;
	}


    /**
     * Each call repopulates, so adding n markers runs populate n times.
     */
    public void addOverlay (OverlayItem overlay) {
        mOverlays.add (overlay);
        // populate makes the base class call size and createItem again; without it a newly added
        // marker would not be drawn or tappable.
        populate();
    }


	@Override
	protected OverlayItem createItem(int i) {
		// The base class asks for indexes 0 through size() - 1, which map straight onto mOverlays.
		return mOverlays.get (i);
	}
	@Override

    public int size () {
        // Must always equal the list size, or createItem would be asked for an index outside the
        // list.
        return mOverlays.size();
    }


	@Override
	public boolean onTap(int index){
	     // The reset means a title matching no site shows an empty list, not the previous site's
	     // missions.
	     items = new String[0];

		 OverlayItem item = mOverlays.get (index);
	     AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
	     dialog.setTitle(item.getTitle());
	     
	     //Evento per il nome della missione
		if (item.getTitle()!=null)
		{
			// Titles must equal those given in MainActivity exactly. "Iberian Margin" offers two
			// missions, while the other two sites offer one each.
			if (item.getTitle().equals("Iberian Margin")){
				items = new String[2];
				items[0] = new String("NEAREST 1");
				items[1] = new String("LIDO 1");
			}else if (item.getTitle().equals("Marmara Sea")){
				items = new String[1];
				items[0] = new String("SN-4");
			}else if (item.getTitle().equals("Western Ionian Sea")){
				items = new String[1];
				items[0] = new String("NEMO-SN1");
			}
		}
		
	     // The int passed to onClick is the position in items, so for Iberian Margin 0 means
	     // "NEAREST 1" and 1 means "LIDO 1".
	     dialog.setItems(items, new DialogInterface.OnClickListener() {
	    	     public void onClick(DialogInterface dialog, int item) {
	    	       // The fetch may not run on the main thread; the rest of the choice runs on a worker too.
	    	       new Thread(new Runnable() { public void run() {
	    	    	 
	    	    	   //creo la lista degli strumenti associati alla missione
	    	    	   ArrayList<Strument> strumentList = new ArrayList<Strument>();
	    	    	   // Assigned in exactly one branch and copied into strumentList there. If no
	    	    	   // name matches, the list stays empty.
	    	    	   final Strument[] strument;	    	    	   
	    	    	   // These stay null when no branch matches, and string concatenation below
	    	    	   // then writes them as "null".
	    	    	   String periodoMissione = null;
	    	    	   String zona = null;
	    	    	   String nomeMissione = null;
	    	    	   String id_Mission = null;
	    	    	   
	    	    	   //ARRAY DEI DATA SET
	    	    	   ArrayList<String> sensor_ctd;
	    	    	   ArrayList<String> sensor_ctd_param;
	    	    	   
	    	    	   ArrayList<String> sensor_current;
	    	    	   ArrayList<String> sensor_current_param;	    	    	   
	    	    	   
	    	    	   ArrayList<String> sensor_gravi;
	    	    	   ArrayList<String> sensor_gravi_param;	    	  	    	    	   
	    	    	   
	    	    	   ArrayList<String> sensor_press;
	    	    	   ArrayList<String> sensor_press_param;	    	  	    	    	   
	    	    	   	    	    	   
	    	    	   ArrayList<String> sensor_turbi;
	    	    	   ArrayList<String> sensor_turbi_param;	    	    	   
	    	    	   
	    	    	   ArrayList<String> sensor_methane;
	    	    	   ArrayList<String> sensor_methane_param;	    	    	   
	    	    	   
	    	    	   ArrayList<String> sensor_oxygen;
	    	    	   ArrayList<String> sensor_oxygen_param;	    	    	   
	   	    	   
	    	    	   ArrayList<String> sensor_scalmagne;
	    	    	   ArrayList<String> sensor_scalmagne_param;	    	    	   
	    	    	   	    	    	   
	    	    	   ArrayList<String> sensor_vectmagne;
	    	    	   ArrayList<String> sensor_vectmagne_param;	    	    	   
	    	    	   
		    	 	    //scelgo la missione
		    		    if (items[item].equals("NEAREST 1")){
		    		    	//istanzio la lista degli strumenti disponibili per questa missione
		    		    	//******GESTIONE DATA SET*********
			    	        
		    	    	   sensor_ctd = new ArrayList<String>(Arrays.asList(new String[]{"Conductivity","Pressure","Temperature"}));
		    	    	   
		    	    	   // Parameter keys pair with the display names above by position:
		    	    	   // "Conductivity" with "conductivity", and so on. Both lists go into the
		    	    	   // same Strument, and MissionActivity forwards them together.
		    	    	   sensor_ctd_param = new ArrayList<String>(Arrays.asList(new String[]{"conductivity","pressure","temperature"}));
			    	        
		    	    	   sensor_current = new ArrayList<String>(Arrays.asList(new String[]{"Mx","My","Pitch","Roll",
		    	    	                                                               "Speed E","Speed N","Speed W","Temperature"}));
		    	    	   
		    	    	   // Eight keys for the eight labels; "Speed E" pairs with "speede".
		    	    	   sensor_current_param = new ArrayList<String>(Arrays.asList(new String[]{"mx",
		    	    			   															    "my",
															    					        "pitch",
															    					        "roll",
															    					        "speede",
															    					        "speedn",
															    					        "speedw",
															    					        "temperature"}));
			    	    	   
					    	   sensor_gravi = new ArrayList<String>(Arrays.asList(new String[]{"Gravity","Temperature"}));
					    	    	   
					    	   sensor_gravi_param = new ArrayList<String>(Arrays.asList(new String[]{"gravity","temperature"}));
					    	    	   
					    	   sensor_press = new ArrayList<String>(Arrays.asList(new String[]{"Pressure"}));
					    	    	   
					    	   sensor_press_param = new ArrayList<String>(Arrays.asList(new String[]{"pressure"}));
					    	    	   
					    	   sensor_turbi = new ArrayList<String>(Arrays.asList(new String[]{"Turbidity","Turbidity(raw)"}));		    	    	   
					    			    	    	   
					    	   // "Turbidity(raw)" pairs with "raw_turbidity".
					    	   sensor_turbi_param = new ArrayList<String>(Arrays.asList(new String[]{"turbidity","raw_turbidity"}));
			    	   
		    	    	   //setto le informazioni relative al nome della missione, la zona, il nome, l'id
		    			   periodoMissione = "August 26, 2007 - July 16, 2008";
		    			   // Zone, mission id and mission name become the DIF URL path, here and
		    			   // again in MissionActivity when a sensor URL is built.
		    			   zona = "iberian_margin";
		    			   nomeMissione = "NEAREST";
		    			   id_Mission = "1";

		    	    	   // The array length must match the number of instruments assigned, here
		    	    	   // five.
		    	    	   strument = new Strument[5];
		    	    	   strument[0] = new Strument("CTD","SBE 16plus",1, R.drawable.ic_action_search, sensor_ctd, sensor_ctd_param);
		    	    	   strument[1] = new Strument("Current meter","Nobska MAVS-3",3, R.drawable.ic_action_search, sensor_current, sensor_current_param);
		    	    	   strument[2] = new Strument("Gravimeter","IFSI (INAF) Prototype",5, R.drawable.ic_action_search, sensor_gravi, sensor_gravi_param);
		    	    	   strument[3] = new Strument("Pressure gauge","Paroscientific 8CB-4000-I",4, R.drawable.ic_action_search, sensor_press, sensor_press_param);
		    	    	   strument[4] = new Strument("Turbidity meter","ECO-BBRTD 6000m",9, R.drawable.ic_action_search, sensor_turbi, sensor_turbi_param);
		    	    	   
		    	    	   // Array order becomes the row order in MissionActivity.
		    	    	   for (int i=0; i<strument.length;i++){
		    	    		   strumentList.add(strument[i]);
		    	    	   }  	    	    	   
		    	       }
		    		   
		    		   else if(items[item].equals("LIDO 1")){
				    	        
						    	   sensor_ctd = new ArrayList<String>(Arrays.asList(new String[]{"Conductivity","Pressure","Temperature"}));
			    	    	   
			    	    	   sensor_ctd_param = new ArrayList<String>(Arrays.asList(new String[]{"conductivity","pressure","temperature"}));
				    	    	
						    	   sensor_press = new ArrayList<String>(Arrays.asList(new String[]{"Pressure"}));
						    	    	   
						    	   sensor_press_param = new ArrayList<String>(Arrays.asList(new String[]{"pressure"}));

			    	    	   sensor_gravi = new ArrayList<String>(Arrays.asList(new String[]{"Gravity","Temperature"}));
			    	    	   
			    	    	   sensor_gravi_param = new ArrayList<String>(Arrays.asList(new String[]{"gravity","temperature"}));
			    	    	   
			    	    	   sensor_turbi = new ArrayList<String>(Arrays.asList(new String[]{"Turbidity","Turbidity(raw)"}));		    	    	   
			    	    			    	    	   
			    	    	   sensor_turbi_param = new ArrayList<String>(Arrays.asList(new String[]{"turbidity","raw_turbidity"}));
			    	    	
			 			   //setto le informazioni relative alla missione
			    			   periodoMissione = "November 10, 2009 - July 10, 2010";
			    			   zona = "iberian_margin";
			    			   // LIDO 1 shares zone and mission id "1" with NEAREST 1, so only
			    			   // this name separates their URLs.
			    			   nomeMissione = "LIDO1";
			    			   id_Mission = "1";
			    			   
			    	    	   // Four instruments; this mission has no current meter.
			    	    	   strument = new Strument[4];
			    	    	   strument[0] = new Strument("CTD","SBE 16plus",16, R.drawable.ic_action_search, sensor_ctd, sensor_ctd_param);
			    	    	   strument[1] = new Strument("Gravimeter","IFSI (INAF) Prototype",13, R.drawable.ic_action_search, sensor_gravi, sensor_gravi_param);
			    	    	   strument[2] = new Strument("Pressure gauge","Paroscientific 8CB-4000-I",19, R.drawable.ic_action_search, sensor_press, sensor_press_param);
			    	    	   strument[3] = new Strument("Turbidity meter","ECO-BBRTD 6000m",18, R.drawable.ic_action_search, sensor_turbi, sensor_turbi_param);
			    	    	   
			    	    	   for (int i=0; i<strument.length;i++){
			    	    		   strumentList.add(strument[i]);
			    	    	   }
		    		   }
		    		   
		    		   else if(items[item].equals("SN-4")){
				    	    	   sensor_ctd = new ArrayList<String>(Arrays.asList(new String[]{"Conductivity","Pressure","Temperature"}));
			    	    	   
			    	    	   sensor_ctd_param = new ArrayList<String>(Arrays.asList(new String[]{"conductivity","pressure","temperature"}));
					    	    
			    	    	   sensor_current = new ArrayList<String>(Arrays.asList(new String[]{"Mx","My","Pitch","Roll",
    	    	                                                               "Speed E","Speed N","Speed W","Temperature"}));
			    	    	   
			    	    	   sensor_current_param = new ArrayList<String>(Arrays.asList(new String[]{"mx",
				    	    			   															    "my",
																	    					        "pitch",
																	    					        "roll",
																	    					        "speede",
																	    					        "speedn",
																	    					        "speedw",
								    				    					                            "temperature"}));
					    	    
					    	    // Four labels pair with four keys; "Concentration (raw)" pairs
					    	    // with "raw_concentration".
					    	    sensor_methane= new ArrayList<String>(Arrays.asList(new String[]{"Concentration","Concentration (raw)","Temperature","Temperature (raw)"}));
				    	    	   
					    	    sensor_methane_param = new ArrayList<String>(Arrays.asList(new String[]{"concentration","raw_concentration","temperature","raw_temperature"}));
					    	    
				    	    	   sensor_oxygen= new ArrayList<String>(Arrays.asList(new String[]{"Concentration","Saturation","Temperature"}));
					    	    	   
				    	    	   sensor_oxygen_param = new ArrayList<String>(Arrays.asList(new String[]{"concentration","saturation","temperature"}));
				    	    	   
					    	   // The label here has a space before "(raw)", but the parameter key
					    	   // is the same "raw_turbidity" as in the other missions.
					    	   sensor_turbi = new ArrayList<String>(Arrays.asList(new String[]{"Turbidity","Turbidity (raw)"}));		    	    	   
					    			    	    	   
					    	   sensor_turbi_param = new ArrayList<String>(Arrays.asList(new String[]{"turbidity","raw_turbidity"}));
			    	    	   
			    	    	   
						   	  //setto le informazioni relative alla missione
							   periodoMissione = "October 05, 2009 - March 15, 2010";
							   zona = "marmara_sea";
							   nomeMissione = "MARMARADM";
							   id_Mission = "8";
			    	    	   
				    	    	   strument = new Strument[5];
				    	    	   strument[0] = new Strument("CTD","SBE 16plus",31, R.drawable.ic_action_search, sensor_ctd, sensor_ctd_param);
				    	    	   strument[1] = new Strument("Current meter","Nobska MAVS-3",28, R.drawable.ic_action_search, sensor_current, sensor_current_param);
				    	    	   strument[2] = new Strument("Methane meter","Franatech METS",29, R.drawable.ic_action_search, sensor_methane, sensor_methane_param);
				    	    	   strument[3] = new Strument("Oxygen meter","AADI Optode 3830",30, R.drawable.ic_action_search, sensor_oxygen, sensor_oxygen_param);
				    	    	   strument[4] = new Strument("Turbidity meter","ECO-BBRTD 6000m",32, R.drawable.ic_action_search, sensor_turbi, sensor_turbi_param);
				    	    	   
				    	    	   for (int i=0; i<strument.length;i++){
				    	    		   strumentList.add(strument[i]);
				    	    	   }			    	    	   
		    		   }

		    		   else if(items[item].equals("NEMO-SN1")){
					    	    	   sensor_ctd = new ArrayList<String>(Arrays.asList(new String[]{"Conductivity","Pressure","Temperature"}));
				    	    	   
				    	    	   sensor_ctd_param = new ArrayList<String>(Arrays.asList(new String[]{"conductivity","pressure","temperature"}));
					    	    	   sensor_current = new ArrayList<String>(Arrays.asList(new String[]{"Mx","My","Pitch","Roll",
		    	    	                                                               "Speed E","Speed N","Speed W","Temperature"}));
				    	    	   
				    	    	   sensor_current_param = new ArrayList<String>(Arrays.asList(new String[]{"mx",
					    	    			   															    "my",
																		    					        "pitch",
																		    					        "roll",
																		    					        "speede",
																		    					        "speedn",
																		    					        "speedw",
									    				    					                            "temperature"}));
						    	    	   
						    	    	   sensor_press = new ArrayList<String>(Arrays.asList(new String[]{"Pressure"}));
					    	    	   
							    	   sensor_press_param = new ArrayList<String>(Arrays.asList(new String[]{"pressure"}));
							    	    	   							    	    	   
							    	   sensor_scalmagne= new ArrayList<String>(Arrays.asList(new String[]{"Magnetic field"}));
			    	    	    	   
							    	   sensor_scalmagne_param = new ArrayList<String>(Arrays.asList(new String[]{"field"}));
					    			    	    	   
							    	   sensor_vectmagne= new ArrayList<String>(Arrays.asList(new String[]{	"Magnetic field",
	    	    	                                                             "Magnetic field (E)",
								   	                                           "Magnetic Field (N)",
								  	                                           "Magnetic field (Z)",
    	    	                                                                   "Pitch",
    	    	                                                                   "Roll"}));
	    	    	    	   
							    	   // Six keys pair with six labels by position: "Magnetic
							    	   // field" with "mdu", "Pitch" with "cx", "Roll" with "cy".
							    	   sensor_vectmagne_param = new ArrayList<String>(Arrays.asList(new String[]{"mdu", "mx","my","mz","cx","cy"}));
					    	   
							   //setto le informazioni relative alla missione
							   periodoMissione = "June 10, 2012 - June 12, 2013";
							   // The Western Ionian Sea marker maps to the mission label
							   // "NEMO-SN1" but to path segments western_ionian_sea, 2 and SMO1.
							   zona = "western_ionian_sea";
							   nomeMissione = "SMO1";
							   id_Mission = "2";					    	    	   
					    	    	   strument = new Strument[5];
					    	    	   strument[0] = new Strument("CTD","SBE 37-SM", 36, R.drawable.ic_action_search, sensor_ctd, sensor_ctd_param);
						    	   strument[1] = new Strument("Current meter","Nobska MAVS-3",38, R.drawable.ic_action_search, sensor_current, sensor_current_param);
						    	   strument[2] = new Strument("Pressure gauge","Paroscientific 8CB-4000-I",37, R.drawable.ic_action_search, sensor_press, sensor_press_param);
						    	   strument[3] = new Strument("Scalar Magnetometer","AADI Optode 3830",39, R.drawable.ic_action_search, sensor_scalmagne, sensor_scalmagne_param);
						    	   strument[4] = new Strument("Vector Magnetometer","ECO-BBRTD 6000m",40, R.drawable.ic_action_search,sensor_vectmagne, sensor_vectmagne_param);
						    	   
						    	   for (int i=0; i<strument.length;i++){
						    	    		   strumentList.add(strument[i]);
						    	    	   }			    	    	   
			    		   }
		    		    
		    		   //Reperisco informazioni relative alla missione
		    		   String URL_DIF_Mission = "http://moist.example/sites/"
							 + zona +"/"
							 + id_Mission +"/"
							 + nomeMissione +"/"
							 + "dif";
		    		   
		    		    // The URL ends in zone, mission id, mission name and "dif"; NEAREST 1
		    		    // gives iberian_margin/1/NEAREST/dif. The returned document is then
		    		    // queried by parent and child tag names.
		    		    XMLParser parser = new XMLParser();
					    String xml = parser.getXmlFromUrl(URL_DIF_Mission); // getting XML
					    Document doc = parser.getDomElement(xml); // getting DOM element
					    
					    //Reperisco i dati di interesse
					    abstracts = parser.getElementValue(doc, "Summary","Abstract");
					    purpose = parser.getElementValue(doc, "Summary","Purpose");
					    // A degree sign is appended to whatever is returned for Metadata.
					    String orientamento = parser.getElementValue(doc, "Metadata","")+"°";
					    // The latitude is labelled N; a negative longitude lies west. Latitude 36.35 and
					    // longitude -9.52 give "36.35 N, 9.52 W(WGS84)", longitude 29.4 gives "29.4 E(WGS84)".
					    String longitudine = String.valueOf(parser.getElementValue(doc, "Spatial_Coverage","Westernmost_Longitude"));
					    // String.valueOf turns a null longitude into "null", so startsWith cannot
					    // throw. The latitude is appended exactly as returned.
					    String coordinate = parser.getElementValue(doc, "Spatial_Coverage","Southernmost_Latitude")+" N, "
					    		+(longitudine.startsWith("-") ? longitudine.substring(1)+" W(WGS84)" : longitudine+" E(WGS84)");
					    String profondita = parser.getElementValue(doc, "Spatial_Coverage","Maximum_Depth");
	
		    	    	// The campaign name is the dialog label such as "NEAREST 1". The URL parts
		    	    	// zona, nomeMissione and id_Mission are passed separately.
		    	    	Campaign campaign = new Campaign(items[item],
		    	    									 periodoMissione,
		    	    									 profondita,
		    	    									 orientamento,
		    				  							 coordinate,
		    				  							 abstracts,
		    				  							 purpose,
		    				  							 zona ,
		    				  							 nomeMissione,
		    				  							 id_Mission);

						Intent i = new Intent(mContext, MissionActivity.class);
						
						// The keys "ListSensor2" and "campaign" must match those MissionActivity
						// reads.
						i.putParcelableArrayListExtra("ListSensor2", (ArrayList) strumentList);
						i.putExtra("campaign", campaign);
						// In MainActivity, mContext is the activity itself. It starts on the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
						mContext.startActivity(i);
						}});
	    	    	   
	    	       }}).start();
	    	     }
	    });
		     dialog.create();
		     // The dialog only appears here, after the item click listener has been set.
		     dialog.show();
		   
	       // Returning true reports the tap as handled.
	       return true;
	}
}
