// Stand-in for the PoolSDK host: what a channel's login hands the host to check.
package com.sybevio.app.sdk.framework;

public class PoolLoginInfo {
    private String token, timestamp, openId, custom, userName, other;

    public void setToken(String token) { this.token = token; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public void setOpenId(String openId) { this.openId = openId; }

    public void setCustom(String custom) { this.custom = custom; }

    public void setUserName(String userName) { this.userName = userName; }

    public void setOther(String other) { this.other = other; }

    public String getToken() { return token; }

    public String getOpenId() { return openId; }
}
