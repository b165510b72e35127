/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
 * Something that a MapView holds in its overlay list.
 */
package com.google.android.maps;

/**
 * Empty here: the add-on's Overlay has drawing and tap methods.
 */
public abstract class Overlay {
}
