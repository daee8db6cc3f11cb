package caltanor.tools.reader;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import caltanor.tools.utils.FileUtil;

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
	}

	@Test
	public void readWriteAndUpdate() throws Exception {
		File file = new File(PathUtil.getProjectRoot() + "/config/a2_reader_test.xml");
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
		file.setLastModified(System.currentTimeMillis() + 5000);
		new UpdateConfigThread().run();
		assertEquals("edited", Conf.host);
	}

	@Test
	public void publicFieldsOfObject() {
		File file = new File("target/a2-reader-test/plain.xml");
		file.getParentFile().mkdirs();
		file.delete();
		Plain p = new Plain();
		p.name = "n";
		p.size = 3;
		new PropertyFileWriter<Plain>(p, file).writeProperty();
		Plain back = new PropertyFileReader<Plain>(new Plain(), file).readProperty();
		assertEquals("n", back.name);
		assertEquals(3, back.size);
	}
}
