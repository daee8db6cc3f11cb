/*
 * Exercises FileUtil on temporary files: extensions, text reading, MD5 digests, filtered directory
 * listing and human-readable sizes. A second test copies resource entries out of a jar placed in
 * WEB-INF/lib. That test loads FileUtil through an isolated class loader, so copyResourceFiles
 * sees only the fake web layout.
 */
package caltanor.tools.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

import caltanor.tools.reader.PathUtil;

public class FileUtilTest {

	static File write(File f, String text) throws Exception {
		// Creates any missing parent folders, then writes the text as UTF-8, replacing an existing
		// file.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void fileInfo() throws Exception {
		File dir = Files.createTempDirectory("a2-fileutil").toFile();
		File abc = write(new File(dir, "sub/a.txt"), "abc\n中文\n");
		write(new File(dir, "b.log"), "x");
		assertEquals("txt", FileUtil.getFileExtension(abc));
		// The file ends with a line break that readFile does not return, so the expected text
		// stops at 中文.
		assertEquals("abc\n中文", FileUtil.readFile(abc));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.md5(write(new File(dir, "m"), "abc")));
		// This digest starts with zero bytes, so md5 must pad each byte to two hex digits.
		assertEquals("0055469cab30606fa4b3d3ea76657de1", FileUtil.md5(write(new File(dir, "m"), "a269")));
		// The only match lies in sub, so the listing must descend into subfolders.
		List<File> txt = FileUtil.readDirectory(dir, new FileFilter() {
			public boolean accept(File f) {
				return f.getName().endsWith(".txt");
			}
		});
		assertEquals(1, txt.size());
		assertEquals(abc, txt.get(0));
		RandomAccessFile big = new RandomAccessFile(new File(dir, "big"), "rw");
		// 1536 × 1024 bytes is 1.5 × 1024 × 1024, shown as "1.5MB".
		big.setLength(1536 * 1024);
		big.close();
		assertEquals("1.5MB", FileUtil.getFileLength(new File(dir, "big")));
		// 1362 / 1024 = 1.3300..., shown to two decimals as "1.33KB".
		assertEquals("1.33KB", FileUtil.getFileLength(write(new File(dir, "k"), new String(new char[1362]).replace('\0', 'k'))));
		FileUtils.deleteQuietly(dir);
	}

	@Test
	public void copyResourceFilesFromJarInWebInfLib() throws Exception {
		File web = Files.createTempDirectory("a2-web").toFile();
		new File(web, "WEB-INF/classes").mkdirs();
		File jar = new File(web, "WEB-INF/lib/tools.jar");
		jar.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// Both class files go into the jar, so the isolated loader finds FileUtil and PathUtil in
		// WEB-INF/lib rather than on the test classpath.
		for (Class<?> c : new Class<?>[] { FileUtil.class, PathUtil.class }) {
			String name = c.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(name));
			InputStream in = c.getResourceAsStream("/" + name);
			IOUtils.copy(in, out);
			in.close();
		}
		String[][] entries = { { "caltanor_ui/jsp/index.jsp", "jsp" }, { "WEB-INF/tld/t.tld", "tld" }, { "other/o.txt", "o" } };
		for (String[] e : entries) {
			out.putNextEntry(new JarEntry(e[0]));
			out.write(e[1].getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		// The commons-io location is added so the isolated FileUtil can still load IOUtils.
		URL commonsIo = IOUtils.class.getProtectionDomain().getCodeSource().getLocation();
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(web, "WEB-INF/classes").toURI().toURL(),
				jar.toURI().toURL(), commonsIo }, null);
		// Invoked by reflection because the class from this loader is a different class from the
		// test's FileUtil.
		loader.loadClass(FileUtil.class.getName()).getMethod("copyResourceFiles").invoke(null);
		loader.close();
		assertEquals("jsp", FileUtil.readFile(new File(web, "caltanor_ui/jsp/index.jsp")));
		assertEquals("tld", FileUtil.readFile(new File(web, "WEB-INF/tld/t.tld")));
		assertFalse(new File(web, "other/o.txt").exists());
		FileUtils.deleteQuietly(web);
	}
}
