/*
 * Writes a JSONObject to the Android debug log under a caller-given tag, indented four spaces; if
 * serialization fails, the stack trace is printed instead.
 */
package com.qualevel.medical.android.Trivergent.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtility {

    public static void printJSONtoString(String prefix, JSONObject json){
        try {
            Log.d(prefix, json.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void printJSONString(String prefix, String string){
    }

}
