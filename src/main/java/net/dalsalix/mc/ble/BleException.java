/*
 * Checked IOException base that the GATT, inconsistency and connection-lost BLE failures extend.
 */
package net.dalsalix.mc.ble;

import java.io.IOException;

public class BleException extends IOException {
}
