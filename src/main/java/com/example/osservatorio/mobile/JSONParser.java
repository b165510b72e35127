/*
 * Fetches a URL's whole body, decodes it as UTF-8 and parses it as one JSON object, logging and
 * returning null when reading or parsing fails.
 */
package com.example.osservatorio.mobile;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the json-plot answers of the MOIST data server. The call runs on the caller's thread.
 */
public class JSONParser {

	/** The JSON object at url, or null when it can't be read or parsed. */
	public JSONObject getJSONFromUrl(String url) {
		// NetworkOnMainThreadException is not an IOException, so a call from the main thread
		// throws it rather than returning null.
		try {
			InputStream in = new URL(url).openStream();
			try {
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			} finally {
				// The finally block closes the stream even when JSONObject throws on a malformed
				// body.
				in.close();
			}
		} catch (IOException e) {
			Log.e("JSONParser", "Error reading " + url, e);
		} catch (JSONException e) {
			Log.e("JSONParser", "Error parsing " + url, e);
		}
		return null;
	}
}
