/*
 * Turns a body object into JSON bytes in UTF-8, the charset SerializingRestHandler names in its
 * content type.
 */
package net.dalsalix.mc.rest;

import java.nio.charset.StandardCharsets;

/** Writes a request body as JSON (byte[] as Base64, dates via DateUtils). */
public class RequestSerializer {
    public byte[] serialize(Object body) {
        return GsonUtils.toJson(body).getBytes(StandardCharsets.UTF_8);
    }
}
