// Stand-in for the PoolSDK host: an order the host created.
package com.sybevio.app.sdk.framework;

public class PoolPayOrderInfo {
    private final String queryId, roleID;

    PoolPayOrderInfo(String queryId, String roleID) {
        this.queryId = queryId;
        this.roleID = roleID;
    }

    public String getQueryId() { return queryId; }

    public String getRoleID() { return roleID; }
}
