/*
 * Checks XMLStorer's file-backed list. Adds, list adds and deletes persist, so a fresh instance
 * reads them back with value types kept. A malformed file makes add throw IllegalStateException
 * and is left as it was. A save that cannot be written reaches the caller as UncheckedIOException
 * from add, del and deleteAll.
 */
package caltanor.tools.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import caltanor.tools.beans.PropertyItem;

public class XMLStorerTest {

	/**
	 * Renders items as name=value; pairs in list order, giving "" for an empty list.
	 */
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
		// Removing the file from an earlier run makes the list start empty.
		file.delete();
		XMLStorer<PropertyItem> storer = new XMLStorer<PropertyItem>(file);
		PropertyItem a = new PropertyItem("a", 1, "c");
		storer.add(a);
		storer.addList(Arrays.asList(new PropertyItem("b", "x", null), new PropertyItem("c", 2L, null)));
		storer.del(a);
		assertEquals("b=x;c=2;", names(new XMLStorer<PropertyItem>(file).getAll()));
		// The value 2L reads back as Long rather than Integer, so the stored XML keeps the value's
		// type.
		assertEquals(Long.class, new XMLStorer<PropertyItem>(file).getAll().get(1).getValue().getClass());
		storer.deleteAll();
		assertEquals("", names(new XMLStorer<PropertyItem>(file).getAll()));
	}

	@Test
	public void malformedFileIsKept() throws Exception {
		File file = new File("target/xmlstorer-test/broken.xml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "<root><item>".getBytes("utf-8"));
		try {
			new XMLStorer<PropertyItem>(file).add(new PropertyItem("a", 1, null));
			fail();
		} catch (IllegalStateException expected) {
		}
		// The unchanged content shows the failing add did not overwrite the broken file.
		assertEquals("<root><item>", new String(Files.readAllBytes(file.toPath()), "utf-8"));
	}

	@Test
	public void failedSaveReachesCaller() {
		File file = new File("target/xmlstorer-test/taken.xml");
		FileUtils.deleteQuietly(file);
		XMLStorer<PropertyItem> storer = new XMLStorer<PropertyItem>(file);
		PropertyItem a = new PropertyItem("a", 1, null);
		storer.add(a);
		// The first add succeeded while the path was a regular file; replacing it with a folder
		// makes every later save fail.
		file.delete();
		// a folder now stands where the file is saved
		new File(file, "x").mkdirs();
		// Each save path sits in its own lambda, so add, del and deleteAll are each checked to
		// throw.
		Runnable[] saves = { () -> storer.add(new PropertyItem("b", 2, null)), () -> storer.del(a), () -> storer.deleteAll() };
		for (Runnable save : saves) {
			try {
				save.run();
				fail();
			} catch (UncheckedIOException expected) {
			}
		}
	}
}
