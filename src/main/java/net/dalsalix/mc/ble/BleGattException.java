package net.dalsalix.mc.ble;

/** A GATT-related BLE operation failed. */
public class BleGattException extends BleException
{

}
