/*
 * Tests reading and writing configuration files. PropertyReader fills the static fields of a
 * @PropertyFile class from an XML file under config, and creates that file from the @Property
 * defaults and comments when it is absent. PropertyWriter saves the current values back, and
 * UpdateConfigThread rereads a file whose modification time has moved on. PropertyFileWriter and
 * PropertyFileReader do the same for the public fields of a plain object at a given path.
 */
package caltanor.tools.reader;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import caltanor.tools.beans.PropertyItem;
import caltanor.tools.utils.FileUtil;
import caltanor.tools.xml.XMLStorer;

public class PropertyReaderTest {

	@PropertyFile("a2_reader_test")
	public static class Conf {
		@Property(value = "localhost", comment = "主机")
		public static String host;
		@Property("8080")
		public static Integer port;
	}

	public static class Plain {
		public String name;
		public int size;
		public Long count;
	}

	@Test
	public void readWriteAndUpdate() throws Exception {
		File file = new File(PathUtil.getProjectRoot() + "/config/a2_reader_test.xml");
		// Deleting the file first makes the reader create it, so both the values and the comment
		// must come from the annotations.
		file.delete();
		new PropertyReader(Conf.class).readProperty();
		assertEquals("localhost", Conf.host);
		assertEquals(Integer.valueOf(8080), Conf.port);
		assertTrue(FileUtil.readFile(file).contains("主机"));

		Conf.port = 9090;
		new PropertyWriter(Conf.class).writeProperty();
		Conf.port = null;
		new PropertyReader(Conf.class).readProperty();
		assertEquals(Integer.valueOf(9090), Conf.port);

		Conf.host = "edited";
		new PropertyWriter(Conf.class).writeProperty();
		Conf.host = "old";
		// The future timestamp makes the file look changed to UpdateConfigThread, which then
		// reloads host over the value set in memory.
		file.setLastModified(System.currentTimeMillis() + 5000);
		new UpdateConfigThread().run();
		assertEquals("edited", Conf.host);

		// the edited file no longer holds port: reading it again keeps the current value
		XMLStorer<PropertyItem> storer = new XMLStorer<PropertyItem>(file);
		for (PropertyItem item : storer.getAll()) {
			if (item.getName().equals("port")) {
				storer.del(item);
			}
		}
		new PropertyReader(Conf.class, true, true).readProperty();
		// 9090 is the value left in memory from the earlier read, not one read from the file.
		assertEquals(Integer.valueOf(9090), Conf.port);
		// port stored as text: the default goes into the Integer field
		storer.add(new PropertyItem("port", "9090", ""));
		Conf.port = null;
		new PropertyReader(Conf.class).readProperty();
		assertEquals(Integer.valueOf(8080), Conf.port);
	}

	@Test
	public void publicFieldsOfObject() {
		File file = new File("target/a2-reader-test/plain.xml");
		file.getParentFile().mkdirs();
		file.delete();
		Plain p = new Plain();
		p.name = "n";
		p.size = 3;
		p.count = 7L;
		new PropertyFileWriter<Plain>(p, file).writeProperty();
		Plain back = new PropertyFileReader<Plain>(new Plain(), file).readProperty();
		assertEquals("n", back.name);
		assertEquals(3, back.size);
		assertEquals(Long.valueOf(7), back.count);
	}

	@Test
	public void webInfPathOnOtherUnix() {
		String os = System.getProperty("os.name");
		// A faked Mac OS X name checks that the WEB-INF path is the project root plus /WEB-INF;
		// finally restores the real name for later tests.
		System.setProperty("os.name", "Mac OS X");
		try {
			assertEquals(PathUtil.getProjectRoot() + "/WEB-INF", PathUtil.getWebInfPath());
		} finally {
			System.setProperty("os.name", os);
		}
	}
}
