/*
 * Enumerates message kinds; reordering the constants changes their ordinal values.
 */
package app.protocol;

public enum MessageType {
   Unknown,
   Message,
   PublicState,
   SessionNonce,
   Certificate,
   SymmetricKey,
   RevocationList,
   CryptContainer,
   Command,
   Response,
   ProvisioningBaseData,
   AuthRef,
   ControlEvent;
}
