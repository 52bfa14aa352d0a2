/*
 * Describes the calling client: name, version, OS, build number and app id. The empty constructor
 * leaves the strings null and build at 0. With no setters, only the full constructor fills the
 * fields within this class.
 */
package net.dalsalix.mc.model;

/** Sent as the x-tapkey-client header. */
public class ClientInfo {
    private String name;
    private String version;
    private String os;
    private int build;
    private String appId;

    public ClientInfo() {
    }

    public ClientInfo(String name, String version, String os, int build, String appId) {
        this.name = name;
        this.version = version;
        this.os = os;
        this.build = build;
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getOs() {
        return os;
    }

    public int getBuild() {
        return build;
    }

    public String getAppId() {
        return appId;
    }
}
