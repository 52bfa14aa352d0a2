/*
 * Holds two prebuilt Gson instances that differ only in how byte arrays are encoded, Base64 or
 * hex. Both format dates through DateUtils. Both read WebSocketRequestFrame through the
 * discriminator factory, keyed on the JSON field type. getGson picks an instance, and toJson,
 * fromJson and getDefaultGson always use the Base64 one.
 */
package net.dalsalix.mc.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import utils.DateUtils;

import net.dalsalix.mc.model.relay.WebSocketDataRequestFrame;
import net.dalsalix.mc.model.relay.WebSocketRequestFrame;
import net.dalsalix.mc.model.relay.WebSocketResultFrame;

public class GsonUtils
{
	/**
	 * Both instances are created once at class load and shared by all callers.
	 */
	static final private Gson PLAIN_GSON = createGson(false);

	static final private Gson HEX_GSON = createGson(true);

	static final private Type STRING_MAP_TYPE = (new TypeToken<Map<String, String>>(){}).getType();

	private static Gson createGson(boolean hexAdapter)
	{
		Object byteArrayTypeAdapter = null;

		if (hexAdapter)
		{
			byteArrayTypeAdapter = new ByteArrayToHexTypeAdapter();
		}
		else
		{
			byteArrayTypeAdapter = new ByteArrayToBase64TypeAdapter();
		}

		// The hierarchy adapter covers byte[] in every field. For frames, "type":"DataRequest"
		// maps to WebSocketDataRequestFrame and "Result" to WebSocketResultFrame, while a missing
		// type reads as null.
		return new GsonBuilder()
				.registerTypeHierarchyAdapter(byte[].class, byteArrayTypeAdapter)
				.registerTypeAdapter(Date.class, new DateTypeAdapter())
				.registerTypeAdapterFactory(new GsonDiscriminatorTypeAdapterFactory(WebSocketRequestFrame.class,
						json -> json.has("type") ? json.get("type").getAsString() : null)
						.registerSubtype("DataRequest", WebSocketDataRequestFrame.class)
						.registerSubtype("Result", WebSocketResultFrame.class))
				.create();

	}

	/**
	 * Keeps dates in the text form DateUtils parses and formats, on both the read and the write
	 * side.
	 */
	static private class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date>
	{
		@Override
		public Date deserialize(JsonElement jsonElement, Type typeOF, JsonDeserializationContext context)
		{
			// Null element or null string gives a null Date before DateUtils is called.
			if (jsonElement == null)
			{
				return null;
			}

			String rawDate = jsonElement.getAsString();
			if (rawDate == null)
			{
				return null;
			}
			return DateUtils.parseDate(rawDate);
		}

		@Override
		public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext)
		{
			if (date == null)
			{
				return null;
			}
			return new JsonPrimitive(DateUtils.formatDate(date));
		}
	}

	/**
	 * toJson and fromJson always use the Base64 variant.
	 */
	public static String toJson(Object object)
	{
		Gson gson = getDefaultGson();
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> resultType)
	{
		Gson gson = getDefaultGson();
		return gson.fromJson(json, resultType);
	}

	public static Gson getDefaultGson()
	{
		return getGson(false);
	}

	/**
	 * true gives the hex variant and false the Base64 variant.
	 */
	public static Gson getGson(boolean useHex)
	{
		if (useHex)
		{
			return HEX_GSON;
		}
		else
		{
			return PLAIN_GSON;
		}
	}
}
