/*
 * Hands out per-thread Gson objects and builders that write NaN and infinite numbers and read
 * leniently. Gson instances come from sGson and builders from sGsonBuilder, and createGsonBuilder
 * makes each of them once per thread.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GSONUtil
{

	private static ThreadLocal<Gson> sGson = new ThreadLocal<Gson>()
	{
		@Override
		protected Gson initialValue()
		{
			return createGsonBuilder().create();
		}
	};

	/**
	 * Each thread keeps one mutable builder, so settings a caller adds stay for later
	 * getGsonBuilder calls on that thread. They never reach getGsonInstance, whose Gson was built
	 * from a separate builder.
	 */
	private static ThreadLocal<GsonBuilder> sGsonBuilder = new ThreadLocal<GsonBuilder>()
	{
		@Override
		protected GsonBuilder initialValue()
		{
			return createGsonBuilder();
		}
	};

	private static GsonBuilder createGsonBuilder()
	{
		GsonBuilder builder = new GsonBuilder();
		builder.serializeSpecialFloatingPointValues();
		builder.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
		return builder;
	}

	public static Gson getGsonInstance()
	{
		return sGson.get();
	}

	public static GsonBuilder getGsonBuilder()
	{
		return sGsonBuilder.get();
	}

	// Values that fail to parse are skipped and read as null
	private static class LenientTypeAdapterFactory implements TypeAdapterFactory
	{

		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
		{
			// Asking for the delegate past this factory keeps the wrapper from wrapping itself.
			final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
			return new TypeAdapter<T>()
			{

				@Override
				public void write(JsonWriter out, T value) throws IOException
				{
					delegate.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException
				{
					try
					{
						return delegate.read(in);
					}
					catch (Exception e)
					{
						// Skipping the value lets the enclosing object or array keep reading, so
						// one bad field nulls just that field.
						in.skipValue();
						return null;
					}
				}
			};
		}

	}
}
