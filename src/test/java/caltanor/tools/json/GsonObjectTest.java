/*
 * Tests JSON round trips through GsonObject and Gson. Fields marked @Conceal are left out when
 * writing and ignored when reading; this holds for the static toJson and parse methods and for an
 * instance filled with put. A KeyValueList written through KeyValueTypeAdapter2 becomes one object
 * keyed by each entry's key. Parsing into a GsonObject gives a Long for a whole number and a
 * Double for a decimal.
 */
package caltanor.tools.json;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import caltanor.tools.beans.KeyValue;
import caltanor.tools.beans.charts.KeyValueList;
import caltanor.tools.beans.charts.KeyValueTypeAdapter2;

public class GsonObjectTest {

	static class User {
		String name;
		@Conceal
		String password;
	}

	@Test
	public void concealedFieldsLeftOut() {
		User u = new User();
		u.name = "a";
		u.password = "secret";
		assertEquals("{\"name\":\"a\"}", GsonObject.toJson(u));
		// The password in the input is dropped on reading, so back.password stays null.
		User back = GsonObject.parse("{\"name\":\"b\",\"password\":\"x\"}", User.class);
		assertEquals("b", back.name);
		assertNull(back.password);
		List<User> list = GsonObject.parse("[{\"name\":\"c\"}]", new TypeToken<List<User>>() {});
		assertEquals("c", list.get(0).name);
		GsonObject o = new GsonObject();
		o.put("user", u);
		assertEquals("{\"user\":{\"name\":\"a\"}}", o.toString());
	}

	@Test
	public void keyValueListAsOneObject() {
		KeyValueList kvs = new KeyValueList();
		kvs.add(new KeyValue("a", 1));
		kvs.add(new KeyValue("b", "x"));
		Gson gson = new GsonBuilder().registerTypeAdapter(KeyValueList.class, new KeyValueTypeAdapter2()).create();
		assertEquals("{\"a\":1,\"b\":\"x\"}", gson.toJson(kvs));
		KeyValueList back = gson.fromJson("{\"Mon\":3,\"Tue\":\"x\"}", KeyValueList.class);
		assertEquals("Tue", back.getList().get(1).getKey());
		// The JSON number 3 comes back as the Double 3.0, not as an Integer.
		assertEquals(3.0, back.getList().get(0).getValue());
	}

	@Test
	public void parseKeepsDecimals() {
		GsonObject o = GsonObject.parse("{\"ret\":1,\"rate\":1.5}");
		// Whole numbers come back as Long, so the expected value must be 1L rather than 1.
		assertEquals(1L, o.get("ret"));
		assertEquals(1.5, o.get("rate"));
	}
}
