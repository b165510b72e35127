/*
 * Holds one mission campaign's descriptive text fields, all set once by the constructor and only
 * read back through getters. It is Serializable so it can travel as the "campaign" intent extra
 * from the map overlay to MissionActivity.
 */
package com.example.osservatorio.mobile;

import java.io.Serializable;

public class Campaign implements Serializable{
	
	/**
	 * The fixed value keeps serialized instances readable by the receiving activity as long as the
	 * fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String nome;
	private String periodo;
	private String profondita;
	private String orientamento;
	private String coordinate;
	private String abstrac;
	private String purpose;
	private String zona;
	private String nomeMissione;
	private String id_Mission;
	
	public Campaign(String nome, String periodo, String profondita, String orientamento, String coordinate,
					String abstrac, String purpose, String zona, String nomeMissione, String id_Mission){
		
		this.nome = nome;
		this.periodo = periodo;
		this.profondita = profondita;
		this.orientamento  = orientamento;
		this.coordinate = coordinate;
		this.abstrac = abstrac;
		this.purpose = purpose;
		this.zona = zona;
		this.nomeMissione = nomeMissione;
		this.id_Mission = id_Mission;
		
	}

	public String getNome() {return nome;}
	public String getPeriodo() {return periodo;}	
	public String getProfondita() {return profondita;}
	public String getOrientamento() {return orientamento;}
	public String getCoordinate() {return coordinate;}
	public String getAbstrac() {return abstrac;}
	public String getPurpose() {return purpose;}
	public String getZona() {return zona;}
	public String getNomeMissione() {return nomeMissione;}
	public String getIdMission() {return id_Mission;}

}
