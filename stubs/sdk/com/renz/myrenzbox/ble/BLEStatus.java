// Stand-in for the post-box SDK's Bluetooth state enum (outside code that can't be had here); see MyRenzSdk.
package com.renz.myrenzbox.ble;

public enum BLEStatus {
    BLEStatusActive,
    BLEStatusInactive,
    BLEStatusNoPermissions
}
