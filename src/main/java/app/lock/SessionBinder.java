/*
 * Implements SessionRegistry; the constructor accepts an authentication manager and user
 * repository but stores neither.
 */
package app.lock;

public class SessionBinder implements SessionRegistry {

    public SessionBinder(
            final AuthenticationManager authenticationManager,
            final UserRepository userRepository) {
    }
}
