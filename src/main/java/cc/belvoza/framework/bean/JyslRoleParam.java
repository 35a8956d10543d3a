/*
 * A plain holder for a role's server id, name and level. The strings default to "" and the level
 * to 0. toString lists all three, for example JyslRoleParam{serverId=1, roleName=Hero,
 * roleLevel=5}.
 */
package cc.belvoza.framework.bean;

/**
 * The game's role, as reported on create, enter and level-up.
 */
public class JyslRoleParam {
    private String serverId = "";
    private String roleName = "";
    private int roleLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "JyslRoleParam{serverId=" + serverId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
