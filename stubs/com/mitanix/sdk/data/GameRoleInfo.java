/*
 * Stand-in for the host SDK's record of the logged-in user and the game's role. The host fills the
 * user from the login result; the role fields keep their empty defaults here.
 */
package com.mitanix.sdk.data;

public class GameRoleInfo {
    private static final GameRoleInfo instance = new GameRoleInfo();
    private String platformOpenId = "";
    private String gameUserId = "";
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private int roleLevel;
    private int roleVipLevel;

    public static GameRoleInfo getInstance() {
        return instance;
    }

    public void setUser(String openId, String userId) {
        platformOpenId = openId;
        gameUserId = userId;
    }

    public String getPlatformOpenId() {
        return platformOpenId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }
}
