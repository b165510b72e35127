/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
 * It draws no map: it holds the overlays, and shows zoom controls when built-in ones are asked for.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each true call adds another ZoomControls view, and false hides none, unlike the add-on.
	 */
	public void setBuiltInZoomControls(boolean on) {
		if (on) {
			addView(new ZoomControls(getContext()));
		}
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}
}
