/*
 * Implements TapKeyUserManagerHolder and keeps only the given session registry; the user
 * repository and authentication manager passed to the constructor are not stored.
 */
package app.lock;

import session.TapKeyUserManagerHolder;

/**
 * Implementation of {@link TapKeyUserManagerHolder}.
 */
public class SessionHolder implements TapKeyUserManagerHolder {

    private final SessionRegistry sessionRegistry;

    public SessionHolder(
            final UserRepository userRepository,
            final SessionRegistry sessionRegistry,
            final AuthenticationManager authenticationManager) {
        this.sessionRegistry = sessionRegistry;
    }

}
