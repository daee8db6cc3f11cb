/*
 * Converts a KeyValueList to and from a flat JSON object for Gson, with one member per pair.
 * Deserializing walks the object's entries and keeps their order in the list. Serializing writes
 * each pair back as a member.
 */
package caltanor.tools.beans.charts;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import caltanor.tools.beans.KeyValue;

public class KeyValueTypeAdapter2 implements JsonSerializer<KeyValueList>,
		JsonDeserializer<KeyValueList> {

	@Override
	public KeyValueList deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// Throws IllegalStateException if the JSON is not an object, for example an array.
		JsonObject jsonObject = json.getAsJsonObject();
		List<KeyValue> list = new ArrayList<>();
		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			// The value's type is given as Object, so the context chooses a generic Java type for
			// each value rather than a bean class.
			list.add(new KeyValue(entry.getKey(),
					context.deserialize(entry.getValue(), Object.class)));
		}
		KeyValueList result = new KeyValueList();
		result.getList().addAll(list);
		return result;
	}

	@Override
	public JsonElement serialize(KeyValueList src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		for (KeyValue kv : src.getList()) {
			// The key becomes the member name via toString(), so a null key throws. Two keys with
			// the same text leave only the later value. The value goes through a fresh Gson, not
			// the context.
			jsonObject.add(kv.getKey().toString(),
					new Gson().toJsonTree(kv.getValue()));
		}
		return jsonObject;
	}

}
