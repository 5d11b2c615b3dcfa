// Stand-in for the PoolSDK host: what a game asks to pay.
package com.sybevio.app.sdk.framework;

public class PoolPayInfo {
    private final String productID, serverID, roleID, roleLevel, custom;

    public PoolPayInfo(String productID, String serverID, String roleID, String roleLevel, String custom) {
        this.productID = productID;
        this.serverID = serverID;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.custom = custom;
    }

    public String getProductID() { return productID; }

    public String getServerID() { return serverID; }

    public String getRoleID() { return roleID; }

    public String getRoleLevel() { return roleLevel; }

    public String getCustom() { return custom; }
}
