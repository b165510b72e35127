/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
 * One marked place on the map: its point and title.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;

	/**
	 * The snippet is dropped here, while the add-on keeps it for getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
