/*
 * Gson adapter that writes byte arrays as hex strings through MessageParser and reads them back,
 * ignoring whitespace inside the string.
 */
package net.dalsalix.mc.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.crypt.symmetric.MessageParser;

public class ByteArrayToHexTypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]>
{

	/**
	 * For example "0A 1B\n2C" becomes "0A1B2C" before conversion; a JSON object or array fails in
	 * getAsString.
	 */
	@Override
	public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	{
		// Whitespace in the hex string is ignored.
		var wrapped = json.getAsString().replaceAll("\\s", "");
		// Convert to bytes.
		return MessageParser.hexToBytes(wrapped);
	}

	@Override
	public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context)
	{
		return new JsonPrimitive(MessageParser.bytesToHex(src));
	}

}
