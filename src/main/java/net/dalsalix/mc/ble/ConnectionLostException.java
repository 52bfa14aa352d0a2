package net.dalsalix.mc.ble;

/** Connection to BLE device unexpectedly lost. */
public class ConnectionLostException extends BleException
{

}
