/*
 * Turns one dictation result into plain text by joining the top-ranked word of every slot, or
 * gives an empty string when the JSON can't be read.
 */
package com.lanbevex.sstx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of iFlytek dictation results.
 */
public class JsonParser {

	/**
	 * Joins the first candidate word ("w" of the first "cw" entry) of each "ws" entry, e.g.
	 * {"ws":[{"cw":[{"w":"你好"}]},{"cw":[{"w":"。"}]}]} gives "你好。". Returns "" when the JSON
	 * can't be read.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// Only index 0 is read, so later candidates are dropped; an empty "cw" array
				// throws JSONException and the whole segment becomes "".
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return text.toString();
	}
}
