/*
 * Serializable value holder for one instrument: type, model, dataset id, an image resource id, and
 * two lists of sensor names and sensor parameter names. The constructor stores the given lists
 * themselves and the getters return them, so changes made through a getter change this object.
 */
package com.example.osservatorio.mobile;

import java.io.Serializable;
import java.util.ArrayList;

public class Strument implements Serializable {
		
	private static final long serialVersionUID = 1L;
	private String type;
	private String model;
	private int id_dataSet;
	private int photoRes;
	private int mData;
	ArrayList <String> sensor = new ArrayList <String>();
	ArrayList <String> sensor_param = new ArrayList <String>();

	public Strument(String type, String model,int id_dataSet, int photoRes, ArrayList <String> sensor, ArrayList<String> sensor_param){
        this.type = type;
        this.model = model;
        this.id_dataSet = id_dataSet;
        this.photoRes = photoRes;
        this.sensor = sensor;
        this.sensor_param = sensor_param;
      }
    
    public String getType() {
        return type;
    }
    public String getModel() {
        return model;
    }
    
    public int getId_DataSet(){
    	return id_dataSet;
    } 


    public int getPhotoRes() {
        return photoRes;
    }
    
    public ArrayList <String> getSensorList(){
    	return sensor;
    } 
    public ArrayList <String> getSensor_Param_List(){
    	return sensor_param;
    } 


}
