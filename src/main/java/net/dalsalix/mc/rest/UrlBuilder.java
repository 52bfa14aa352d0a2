/*
 * Builds a URL from a base plus escaped path segments and query pairs, kept in separate buffers so
 * either kind can be added after the other.
 */
package net.dalsalix.mc.rest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Appends escaped path segments and query parameters to a base URI, in any order. */
public class UrlBuilder {
    private final StringBuilder path;
    private final StringBuilder query = new StringBuilder();

    public UrlBuilder(String base) {
        // Drops one trailing slash, so appendPath never makes a double slash.
        path = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
    }

    private static String escape(String value) {
        // URLEncoder writes a space as +, which a path reads as a plus sign; %20 works in both
        // parts, e.g. "a b/c" becomes "a%20b%2Fc".
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public UrlBuilder appendPath(String segment) {
        path.append('/').append(escape(segment));
        return this;
    }

    public UrlBuilder addQueryParameter(String name, String value) {
        // The first pair starts with ?, every later one with &.
        query.append(query.length() == 0 ? '?' : '&').append(escape(name)).append('=').append(escape(value));
        return this;
    }

    @Override
    public String toString() {
        return path.toString() + query;
    }
}
