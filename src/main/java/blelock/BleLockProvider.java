package blelock;

/** Tells which BLE locks are near. */
public interface BleLockProvider {
}
