// Stand-in for TapTap sign-in: the token of a signed-in player.
package com.taptap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {
    final String kid;
    final String openId;

    AccessToken(String kid, String openId) {
        this.kid = kid;
        this.openId = openId;
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("kid", kid).put("openid", openId).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
