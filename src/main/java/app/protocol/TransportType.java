/*
 * Lists three transport kinds, with ordinals 0 to 2 in declaration order.
 */
package app.protocol;

public enum TransportType {
   BLE,
   NFC_RW,
   NFC_HCE;
}
