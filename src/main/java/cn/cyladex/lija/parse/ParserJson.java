/*
 * Parses a response string into a raw JSONObject, returning null instead of throwing when the text
 * is not valid JSON.
 */
package cn.cyladex.lija.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson extends BaseParser<JSONObject> {

    @Override
    public JSONObject parserJson(String responseString) {
        try {
            return new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
