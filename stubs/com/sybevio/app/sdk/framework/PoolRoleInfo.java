// Stand-in for the PoolSDK host: the role data a game submits.
package com.sybevio.app.sdk.framework;

public class PoolRoleInfo {
    private final String callType, serverID, roleID, roleName, roleLevel;

    public PoolRoleInfo(String callType, String serverID, String roleID, String roleName, String roleLevel) {
        this.callType = callType;
        this.serverID = serverID;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getCallType() { return callType; }

    public String getServerID() { return serverID; }

    public String getRoleID() { return roleID; }

    public String getRoleName() { return roleName; }

    public String getRoleLevel() { return roleLevel; }
}
