/*
 * Extracts a server-side chat user (hx_user, nickname, pic) from a response whose status is 1 and
 * whose data is an object.
 */
package cn.cyladex.lija.parse;

import cn.cyladex.lija.model.M_ServerHxUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserHXserver extends BaseParser<M_ServerHxUser> {

    @Override
    public M_ServerHxUser parserJson(String responseString) {

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.getInt("status") == 1) {
                // The result is null, not an empty user, when status is not 1 or data is absent or
                // not an object.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    M_ServerHxUser serverHxUser = new M_ServerHxUser();
                    // getString throws on a missing key, so any of the three fields being absent
                    // ends in the catch and a null result.
                    serverHxUser.setHx_user(jsonObject.getString("hx_user"));
                    serverHxUser.setNickname(jsonObject.getString("nickname"));
                    serverHxUser.setPic(jsonObject.getString("pic"));

                    return serverHxUser;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
