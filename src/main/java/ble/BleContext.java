package ble;

/** The device's BLE stack. */
public interface BleContext {
}
