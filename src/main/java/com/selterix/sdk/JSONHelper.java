package com.selterix.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONHelper {
    /**
     * A flat JSON object to a map; numbers and booleans come as their text. Text that is not a JSON
     * object gives an empty map.
     */
    public static Map<String, String> getMapFromString(String sJson) {
        Map<String, String> mData = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(sJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString gives any non-string value as text, so a nested object comes back as
                // its JSON text.
                mData.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // Keys read before a failure stay in the returned map.
            DebugM.e("JSONHelper : " + e.getMessage());
        }
        return mData;
    }

    public static String getStringFromMap(Map<String, String> mData) {
        // Every value goes out as a JSON string, so a number given as text stays quoted.
        return new JSONObject(mData).toString();
    }
}
