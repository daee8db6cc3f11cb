package caltanor.tools.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import caltanor.tools.beans.PropertyItem;

public class XMLStorerTest {

	static String names(List<PropertyItem> items) {
		StringBuilder sb = new StringBuilder();
		for (PropertyItem i : items) {
			sb.append(i.getName()).append('=').append(i.getValue()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void storeAndReadBack() {
		File file = new File("target/xmlstorer-test/items.xml");
		file.delete();
		XMLStorer<PropertyItem> storer = new XMLStorer<PropertyItem>(file);
		PropertyItem a = new PropertyItem("a", 1, "c");
		storer.add(a);
		storer.addList(Arrays.asList(new PropertyItem("b", "x", null), new PropertyItem("c", 2L, null)));
		storer.del(a);
		assertEquals("b=x;c=2;", names(new XMLStorer<PropertyItem>(file).getAll()));
		assertEquals(Long.class, new XMLStorer<PropertyItem>(file).getAll().get(1).getValue().getClass());
		storer.deleteAll();
		assertEquals("", names(new XMLStorer<PropertyItem>(file).getAll()));
	}
}
