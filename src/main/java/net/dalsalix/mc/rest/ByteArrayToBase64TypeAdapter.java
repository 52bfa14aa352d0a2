/*
 * Lets Gson write a byte array as one Base64 string and read it back, instead of Gson's default
 * JSON array of numbers.
 */
package net.dalsalix.mc.rest;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/** byte[] as standard Base64 text in JSON. */
public class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return Base64.decode(json.getAsString(), Base64.DEFAULT);
    }

    @Override
    public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
        // NO_WRAP keeps the whole output on one line with no trailing newline; DEFAULT encoding
        // would insert line breaks into long values.
        return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
    }
}
