/*
 * Parses UTF-8 JSON bytes into the requested type with the shared Gson instance.
 */
package net.dalsalix.mc.rest;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** Reads a JSON response body into the given type. */
public class ResponseDeserializer {
    public <T> T deserialize(byte[] bytes, Type type) {
        // A missing or empty body, e.g. from a 204 reply, gives null instead of reaching Gson.
        if (bytes == null || bytes.length == 0)
            return null;
        return GsonUtils.getDefaultGson().fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }
}
