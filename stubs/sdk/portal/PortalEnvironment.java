// Stand-in for the post-box SDK's portal environment enum (outside code that can't be had here); see MyRenzSdk.
package portal;

public enum PortalEnvironment {
    PortalEnvironmentMYRENZCOM,
    PortalEnvironmentDEMOMYRENZCOM
}
