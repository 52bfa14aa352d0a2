/*
 * Returns the request to send in place of the one given.
 */
package net.dalsalix.mc.rest;

/** Changes a request before it is sent, e.g. adds headers. */
public interface RequestModifier {
    Request modify(Request request);
}
