package blelock;

/** Reaches locks over BLE. */
public interface BleLockCommunicator {
}
