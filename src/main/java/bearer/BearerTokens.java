/*
 * Builds request modifiers and executors that send a bearer token, plus a check that a token fits
 * in a header.
 */
package bearer;

import java.util.Collections;

import net.dalsalix.mc.rest.Header;
import net.dalsalix.mc.rest.RequestExecutor;
import net.dalsalix.mc.rest.RequestModifier;
import net.dalsalix.mc.rest.RequestModifiers;

/** Adds "Authorization: Bearer token" to requests. */
public class BearerTokens {
    public static RequestModifier authorization(String token) {
        return RequestModifiers.headers(Collections.singletonList(new Header("Authorization", "Bearer " + token)));
    }

    public static RequestExecutor authorize(RequestExecutor executor, String token) {
        return executor.withModifier(authorization(token));
    }

    /** A token goes into a header as is, so it must be non-empty printable text without spaces. */
    public static boolean isValid(String token) {
        // Only characters 0x21 to 0x7E pass, so "abc def", a tab or any non-ASCII letter fails.
        // Neither authorization nor authorize calls this check.
        return token != null && !token.isEmpty() && token.chars().allMatch(c -> c > 0x20 && c < 0x7F);
    }
}
