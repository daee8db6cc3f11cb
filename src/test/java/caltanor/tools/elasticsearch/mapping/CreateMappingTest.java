/*
 * Checks CreateMapping on small nested classes and on LogBean, both as JSON and against a live
 * node. Node refers to itself and to Leaf, which refers back to Node, to show where expansion
 * stops. Holder shows how lists of objects, single objects and primitive arrays are mapped.
 */
package caltanor.tools.elasticsearch.mapping;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.elasticsearch.client.Client;
import org.elasticsearch.common.joda.Joda;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import caltanor.tools.TestNodes;
import caltanor.tools.beans.log4j.LogBean;
import caltanor.tools.elasticsearch.CreateMapping;
import caltanor.tools.elasticsearch.utils.MappingUtils;
import caltanor.tools.elasticsearch.utils.ObjectUtils;

public class CreateMappingTest {

	static class Item {
		String name;
	}

	static class Holder {
		List<Item> items;
		Item item;
		long[] numbers;
	}

	static class Node {
		String name;
		Node parent;
		List<Node> children;
		Leaf leaf;
	}

	static class Leaf {
		Node node;
	}

	@Test
	public void selfReferenceIsNotExpandedAgain() throws Exception {
		// Node is being expanded, so parent is a bare object and children a nested type without
		// expanded fields. leaf does expand, and its node field is bare again.
		String mapping = CreateMapping.createMapping(Node.class).toJson();
		JsonObject p = JsonParser.parseString(mapping).getAsJsonObject().getAsJsonObject("properties");
		assertEquals("object", p.getAsJsonObject("parent").get("type").getAsString());
		assertEquals("nested", p.getAsJsonObject("children").get("type").getAsString());
		assertEquals("object", p.getAsJsonObject("leaf").getAsJsonObject("properties").getAsJsonObject("node").get("type").getAsString());

		// 真实节点接受映射，未展开字段的内容由动态映射
		Client client = TestNodes.elasticsearch().client();
		// The node must accept the generated mapping as it is. Indexing a document then makes
		// dynamic mapping add name under parent, reported as string.
		client.admin().indices().prepareCreate("tree_test").addMapping("node", mapping).get();
		client.prepareIndex("tree_test", "node").setSource("{\"name\":\"a\",\"parent\":{\"name\":\"b\"},\"children\":[{\"name\":\"c\"}]}").setRefresh(true).get();
		Map parent = (Map) ((Map) client.admin().indices().prepareGetMappings("tree_test").get().mappings().get("tree_test").get("node")
				.sourceAsMap().get("properties")).get("parent");
		assertEquals("string", ((Map) ((Map) parent.get("properties")).get("name")).get("type"));
	}

	@Test
	public void logBeanMapping() {
		JsonObject p = JsonParser.parseString(CreateMapping.createMapping(LogBean.class).toJson())
				.getAsJsonObject().getAsJsonObject("properties");
		// getType's Java-type rules never return ip, so this type can only come from an
		// @IndexField on the field.
		assertEquals("ip", p.getAsJsonObject("ip").get("type").getAsString());
		assertEquals("integer", p.getAsJsonObject("lineNumber").get("type").getAsString());
		assertEquals("string", p.getAsJsonObject("exception").get("type").getAsString());
		assertEquals("object", p.getAsJsonObject("message").get("type").getAsString());
		JsonObject time = p.getAsJsonObject("time");
		assertEquals("date", time.get("type").getAsString());

		// 对象的集合为nested，对象为object，基本类型数组为其元素类型
		JsonObject h = JsonParser.parseString(ObjectUtils.toJson(CreateMapping.createFieldMapper(Holder.class)))
				.getAsJsonObject().getAsJsonObject("properties");
		assertEquals("nested", h.getAsJsonObject("items").get("type").getAsString());
		assertEquals("string", h.getAsJsonObject("items").getAsJsonObject("properties")
				.getAsJsonObject("name").get("type").getAsString());
		assertEquals("object", h.getAsJsonObject("item").get("type").getAsString());
		assertEquals("long", h.getAsJsonObject("numbers").get("type").getAsString());
		assertNull(MappingUtils.getIndexName(Holder.class));

		// 日期写成映射的格式可读的形式，并能读回
		LogBean bean = new LogBean();
		// A fixed millisecond value makes the round trip exact to the millisecond.
		bean.setTime(new Date(1700000000123L));
		String json = ObjectUtils.toJson(bean);
		String written = JsonParser.parseString(json).getAsJsonObject().get("time").getAsString();
		// The written text, parsed with the format from the generated mapping, must give back the
		// same milliseconds, so documents that ObjectUtils writes fit the date mapping.
		assertEquals(1700000000123L, Joda.forPattern(time.get("format").getAsString()).parser().parseMillis(written));
		// Reading the JSON back must restore an equal Date.
		assertEquals(bean.getTime(), ObjectUtils.parse(json, LogBean.class).getTime());
	}
}
