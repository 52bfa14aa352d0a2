/*
 * Holds a finished response's status code and raw body bytes, as ResponseDeserializer later reads
 * them.
 */
package net.dalsalix.mc.rest;

/** An HTTP response: status code and body bytes (may be null). */
public class Response {
    private final int statusCode;
    private final byte[] body;

    public Response(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }
}
