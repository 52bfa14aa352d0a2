package net.dalsalix.mc.ble;

/** BLE internal state differs from expected state. */
public class BleInconsistencyException extends BleException
{

}
