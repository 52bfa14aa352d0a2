/*
 * Gson factory that reads a polymorphic base type. It pulls a discriminator string out of the JSON
 * object and hands the object to the adapter registered for that string. Subtypes are added with
 * registerSubtype, and their adapters are fetched from the Gson passed to create on each read. The
 * factory is read-only: writing throws.
 */
package net.dalsalix.mc.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import functional.Callback;

public class GsonDiscriminatorTypeAdapterFactory implements TypeAdapterFactory
{

	private final Class<?> baseType;

	private final Callback<JsonObject, String, RuntimeException> discriminatorExtractor;

	/**
	 * Maps each discriminator to a callback that gets the subtype adapter from a Gson; registering
	 * the same discriminator again replaces the earlier subtype.
	 */
	private final Map<String, Callback<Gson, TypeAdapter<?>, RuntimeException>> subtypeAdapters = new HashMap<String, Callback<Gson, TypeAdapter<?>, RuntimeException>>();

	public GsonDiscriminatorTypeAdapterFactory(Class<?> baseType, Callback<JsonObject, String, RuntimeException> discriminatorExtractor)
	{
		this.baseType = baseType;
		this.discriminatorExtractor = discriminatorExtractor;
	}

	private static <T> TypeAdapter<T> adapterFor(Class<T> clazz, Gson gson)
	{
		return gson.getAdapter(clazz);
	}

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
	{
		// Only an exact match of the base type is handled; returning null lets Gson try its other
		// factories.
		if (!type.getType().equals(this.baseType))
		{
			return null;
		}

		return new TypeAdapter<T>()
		{

			@Override
			public T read(JsonReader in) throws IOException
			{
				var adapter = gson.getAdapter(JsonElement.class);
				var json = adapter.read(in).getAsJsonObject();

				// A missing discriminator, an unregistered one, or a null adapter all yield null
				// instead of an error; for example {"type":"Result"} with Result registered goes
				// to that subtype's adapter.
				var discriminator = discriminatorExtractor.invoke(json);
				if (discriminator == null)
				{
					return null;
				}

				var subtypeAdapterGetter = subtypeAdapters.get(discriminator);
				if (subtypeAdapterGetter == null)
				{
					return null;
				}

				var subtypeAdapter = subtypeAdapterGetter.invoke(gson);
				if (subtypeAdapter == null)
				{
					return null;
				}

				// fromJsonTree reuses the tree already read, so the input stream is consumed only
				// once.
				return (T)subtypeAdapter.fromJsonTree(json);
			}

			@Override
			public void write(JsonWriter out, T value)
			{
				throw new UnsupportedOperationException();
			}
		};
	}

	public GsonDiscriminatorTypeAdapterFactory registerSubtype(String discriminator, Class<?> subtype)
	{
		this.subtypeAdapters.put(discriminator, gson -> adapterFor(subtype, gson));
		return this;
	}

}
