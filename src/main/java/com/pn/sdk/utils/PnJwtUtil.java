/*
 * Reads the stored login JWT and exposes the claims in its payload. parseJwt decodes the middle
 * segment. The getters read single fields from it and fall back to empty or zero.
 */
package com.pn.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

/**
 * 解析保存的登录JWT的声明(不校验签名，签名由SDK服务器校验)
 */
public class PnJwtUtil {
    private final String jwt;
    private final JSONObject claims;

    private PnJwtUtil(String jwt, JSONObject claims) {
        this.jwt = jwt;
        this.claims = claims;
    }

    /**
     * @return 当前账户的JWT，没有登录时各值为空
     */
    public static PnJwtUtil parseJwt() {
        String jwt = (String) PnSP.get("jwt", "");
        JSONObject claims = new JSONObject();
        // split drops trailing empty strings, so "a.b." gives two parts and counts as malformed.
        String[] parts = jwt.split("\\.");
        if (parts.length == 3) {
            try {
                // The payload is base64url without padding. Any decode or JSON error leaves the
                // claims empty.
                claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            } catch (Exception e) {
                PnLog.e("AlraLor PnJwtUtil", "parseJwt: " + e);
            }
        }
        // A token without a uid claim is reported as an empty token, so callers see the same state
        // as when logged out.
        return new PnJwtUtil(TextUtils.isEmpty(claims.optString("uid")) ? "" : jwt, claims);
    }

    public String getJwt() {
        return jwt;
    }

    public String getUid() {
        return claims.optString("uid");
    }

    public String getIdentifier() {
        return claims.optString("identifier");
    }

    public String getProvider() {
        return claims.optString("provider");
    }

    public String getIdmd5() {
        return claims.optString("idmd5");
    }

    public String getAAStatus() {
        return claims.optString("aa_status");
    }

    public int getAge() {
        // 0 when the claim is absent or not a number.
        return claims.optInt("age");
    }

    public int getGuest() {
        return claims.optInt("guest");
    }
}
