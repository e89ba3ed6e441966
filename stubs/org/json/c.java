package org.json;

/**
 * Stand-in for the shrunk JSON object that the Facebook SDK's Graph callback hands over: r reads a
 * string (empty when absent), p a nested object (null when absent).
 */
public class c extends JSONObject {

    public c(String json) throws JSONException {
        super(json);
    }

    public String r(String name) {
        return optString(name);
    }

    public c p(String name) {
        JSONObject nested = optJSONObject(name);
        try {
            return nested == null ? null : new c(nested.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
