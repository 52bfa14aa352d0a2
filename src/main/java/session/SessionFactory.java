package session;

/** Makes device sessions. */
public interface SessionFactory {
}
