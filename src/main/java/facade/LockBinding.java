package facade;

/** Binds the lock facade to the server. */
public interface LockBinding {
}
