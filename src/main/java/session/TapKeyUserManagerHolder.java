package session;

/** Holds the user manager for a session. */
public interface TapKeyUserManagerHolder {
}
