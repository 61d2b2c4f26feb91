/*
 * Null-tolerant readers for org.json values, plus a walker over an object's object-valued members.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import java.util.Iterator;

import org.json.JSONObject;

public class JSONUtil
{
	public interface JSONIterator
	{
		public void iteratorItem(JSONObject jo, String key);
	}

	public static boolean optBoolean(JSONObject jo, String key, boolean fallback)
	{
		if (jo == null || !jo.has(key))
		{
			return fallback;
		}
		// Only "1" or "true" in any case count as true; a present key holding 0 or "yes" gives
		// false, not fallback.
		return "1".equals(jo.optString(key)) || "true".equalsIgnoreCase(jo.optString(key));
	}

	public static String optString(JSONObject jo, String key, String fallback)
	{
		if (jo == null || !jo.has(key)) {
			return fallback;
		}

		String val = jo.optString(key);
		// optString yields the text "null" for JSON null, so both that and the literal string give
		// fallback.
		if ("null".equalsIgnoreCase(val)) {
            return fallback;
        }
		return val;
	}

	public static void iteratorJSON(JSONObject jo, JSONIterator iterator)
	{
		if (jo == null || jo.length() <= 0)
		{
			return;
		}

		Iterator<String> iter = jo.keys();
		while (iter.hasNext())
		{
			String key = iter.next();
			JSONObject nextJo = jo.optJSONObject(key);
			if (nextJo != null)
			{
				iterator.iteratorItem(nextJo, key);
			}
		}
	}
}
