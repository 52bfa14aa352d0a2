// Stand-in for the post-box SDK's box state enum (outside code that can't be had here); see MyRenzSdk.
package pkadevice;

public enum PKADeviceStatus {
    PKADeviceStatusReady,
    PKADeviceStatusUnknown,
    PKADeviceStatusBlocked,
    PKADeviceStatusError
}
