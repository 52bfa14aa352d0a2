package app.lock;

/** Binds users' sessions to their authentication. */
public interface SessionRegistry {
}
