/*
 * Drives the caltanor_ui Spring MVC controllers through SpringWebBase's mock requests, using call,
 * model and the local body helper. It checks both the model values the controllers expose and the
 * files they write. The class browser, CRUD config generator, resource editor, cache and Hibernate
 * monitors, system property page and menu service are covered. The class upload, CRUD create and
 * resource tests also send names that point outside the allowed folders and check that they are
 * refused. The project's caltanor_ui folder is deleted after the class only if it did not exist
 * beforehand.
 */
package caltanor.tools.spring;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import caltanor.tools.config.ElasticSearchConfig;
import caltanor.tools.reader.PathUtil;
import caltanor.tools.spring.bean.CrudConfig;
import caltanor.tools.spring.bean.PropertyData;
import caltanor.tools.spring.bean.SessionFactoryData;
import caltanor.tools.spring.bean.ZTreeNode;
import caltanor.tools.spring.logic.impl.HibernateServiceImpl;
import caltanor.tools.spring.logic.impl.MenuServiceImpl;

public class ControllersTest extends SpringWebBase {
	/**
	 * Fully qualified name of the test entity, used as a node id, a request parameter and a config
	 * file name.
	 */
	static final String ENTITY = SpringTestEntity.class.getName();
	static final File UI = new File(PathUtil.getProjectRoot() + "/caltanor_ui");
	/**
	 * Captured at class load, before any test writes into the folder, so removeUiFiles knows
	 * whether it may delete it.
	 */
	static final boolean UI_EXISTED = UI.exists();

	@AfterClass
	public static void removeUiFiles() throws Exception {
		if (!UI_EXISTED)
			FileUtils.deleteDirectory(UI);
	}

	static String body(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request) throws Exception {
		// Runs the request and returns the raw response text, for actions that answer with JSON
		// instead of a model.
		return call(request).getResponse().getContentAsString();
	}

	/**
	 * An entity with no table name, used only to check the default table naming.
	 */
	@javax.persistence.Entity
	static class Plain {
	}

	/**
	 * Returns the first node with the given name, or null when none matches.
	 */
	static ZTreeNode child(List<ZTreeNode> nodes, String name) {
		for (ZTreeNode node : nodes)
			if (node.getName().equals(name))
				return node;
		return null;
	}

	@Test
	public void classActionListsAndReplacesClassFiles() throws Exception {
		List<ZTreeNode> nodes = (List<ZTreeNode>) model(get("/caltanor_ui/class/fileList").param("path", "caltanor.tools.spring"), "nodes");
		ZTreeNode entity = child(nodes, "SpringTestEntity");
		assertEquals(ENTITY, entity.getId());
		assertEquals("icon_class", entity.getIconSkin());
		// each walk that a class breaks adds it to config/filter_classes.data and the next walk passes it by
		File broken = new File(PathUtil.getClassesPath() + "/caltanor/tools/spring/Broken.class");
		// Two bytes are not a valid class file, so loading it fails during the tree walk.
		FileUtils.writeByteArrayToFile(broken, new byte[] { 1, 2 });
		String tree = "";
		try {
			// Up to 100 requests, each of which may add one more failing class to the filter,
			// until the tree holds the entity's node.
			for (int i = 0; i < 100 && !tree.contains("\"id\":\"" + ENTITY + "\""); i++)
				tree = body(get("/caltanor_ui/class/nodes"));
			assertTrue(tree, tree.contains("\"id\":\"" + ENTITY + "\""));
			// the listing passes the filtered class by and keeps the others
			nodes = (List<ZTreeNode>) model(get("/caltanor_ui/class/fileList").param("path", "caltanor.tools.spring"), "nodes");
			assertEquals(ENTITY, child(nodes, "SpringTestEntity").getId());
			assertNull(child(nodes, "Broken"));
		} finally {
			broken.delete();
		}

		File uploaded = new File(PathUtil.getClassesPath() + "/caltanor/tools/spring/Uploaded.class");
		try {
			// The upload is written under the classes folder at the path given by entityClassPath.
			String ok = body(fileUpload("/caltanor_ui/class/uploadFile").file(new MockMultipartFile("classFile", "Uploaded.class", null, new byte[] { 1, 2 }))
					.param("entityClass", "Uploaded").param("entityClassPath", "caltanor.tools.spring.Uploaded"));
			assertTrue(ok, ok.contains("\"success\":true"));
			assertArrayEquals(new byte[] { 1, 2 }, FileUtils.readFileToByteArray(uploaded));
		} finally {
			uploaded.delete();
		}
		// The uploaded file name differs from entityClass, so the upload is refused and nothing is
		// written.
		String refused = body(fileUpload("/caltanor_ui/class/uploadFile").file(new MockMultipartFile("classFile", "Other.class", null, new byte[] { 1 }))
				.param("entityClass", "Uploaded").param("entityClassPath", "caltanor.tools.spring.Uploaded"));
		assertTrue(refused, refused.contains("\"success\":false"));
		assertFalse(uploaded.exists());
	}

	@Test
	public void crudCreateActionWritesConfigThatPrepareReads() throws Exception {
		assertTrue(((List<?>) model(get("/caltanor_ui/crud_create/index"), "entities")).contains(SpringTestEntity.class));
		List<Object[]> columns = (List<Object[]>) model(get("/caltanor_ui/crud_create/prepare").param("name", ENTITY), "data");
		// The second column listed is name.
		assertEquals("name", columns.get(1)[0]);

		call(post("/caltanor_ui/crud_create/create").param("entity", ENTITY).param("fields", "name").param("types", "text").param("labels", "名称"));
		// The create action writes the config as JSON under json/crud_configs, named after the
		// entity; parsing it back checks the saved field type.
		CrudConfig config = caltanor.tools.json.GsonObject.parse(FileUtils.readFileToString(new File(UI, "json/crud_configs/" + ENTITY + ".json"), "utf-8"), CrudConfig.class);
		assertEquals("text", config.getFieldConfigs().get(0).getType());
		assertEquals("名称", ((Map<?, ?>) model(get("/caltanor_ui/crud_create/prepare").param("name", ENTITY), "labelMap")).get("name"));

		// An entity name with ../ must throw rather than write outside crud_configs, and the next
		// line checks that nothing landed in json itself.
		assertThrows(Exception.class, () -> call(post("/caltanor_ui/crud_create/create").param("entity", "../escaped").param("fields", "name")
				.param("types", "text").param("labels", "x")));
		assertFalse(new File(UI, "json/escaped.json").exists());
	}

	@Test
	public void jspEditorActionListsReadsAndSavesFiles() throws Exception {
		File less = new File(PathUtil.getProjectRoot() + "/target/caltanor-edit/less/a.less");
		FileUtils.write(less, "a{}", "utf-8");
		List<ZTreeNode> top = (List<ZTreeNode>) model(get("/caltanor_ui/resource/file_list"), "nodes");
		// The top listing has exactly one node, /target, under which the .less file was just
		// written.
		assertEquals(1, top.size());
		assertEquals("/target", top.get(0).getId());
		String nodes = body(get("/caltanor_ui/resource/nodes").param("id", "/target/caltanor-edit/less"));
		assertTrue(nodes, nodes.contains("\"iconSkin\":\"icon_less\""));
		String content = body(get("/caltanor_ui/resource/content").param("id", "/target/caltanor-edit/less/a.less"));
		assertTrue(content, content.contains("\"content\":\"a{}\""));

		// Saving a .less file also compiles it into the sibling css folder: @w is 2px, so @w * 2
		// gives width: 4px.
		String saved = body(post("/caltanor_ui/resource/save").param("id", "/target/caltanor-edit/less/a.less").param("value", "@w: 2px; p { width: @w * 2; }"));
		assertTrue(saved, saved.contains("LESS文件保存并编译成功"));
		assertTrue(FileUtils.readFileToString(new File(PathUtil.getProjectRoot() + "/target/caltanor-edit/css/a.css"), "utf-8").contains("width: 4px"));
		// A missing file and a folder as the target each get their own error message.
		assertTrue(body(post("/caltanor_ui/resource/save").param("id", "/target/caltanor-edit/none.less").param("value", "")).contains("文件不存在或已被删除"));
		assertTrue(body(post("/caltanor_ui/resource/save").param("id", "/target/caltanor-edit/less").param("value", "")).contains("保存文件失败"));

		// a folder outside the project folder, named relative to it
		File outside = java.nio.file.Files.createTempDirectory("caltanor-outside").toFile();
		try {
			FileUtils.write(new File(outside, "b.less"), "b{}", "utf-8");
			// The path from the project root to the temp folder, with backslashes turned into
			// slashes, so the id names a folder outside the project.
			String id = "/" + new File(PathUtil.getProjectRoot()).toPath().relativize(outside.toPath()).toString().replace('\\', '/');
			// Outside the project, the listing is an empty array, the content is not returned and
			// the save is refused, which leaves the file unchanged.
			assertEquals("[]", body(get("/caltanor_ui/resource/nodes").param("id", id)));
			assertFalse(body(get("/caltanor_ui/resource/content").param("id", id + "/b.less")).contains("b{}"));
			assertTrue(body(post("/caltanor_ui/resource/save").param("id", id + "/b.less").param("value", "c{}")).contains("文件不在项目目录内"));
			assertEquals("b{}", FileUtils.readFileToString(new File(outside, "b.less"), "utf-8"));
		} finally {
			FileUtils.deleteDirectory(outside);
		}
	}

	@Test
	public void ehCacheMonitorShowsStatisticsAndClearsCache() throws Exception {
		net.sf.ehcache.Cache cache = net.sf.ehcache.CacheManager.getCacheManager("caltanor-spring-test").getCache("testCache");
		cache.put(new net.sf.ehcache.Element("k", "v"));
		Map<String, Map> data = (Map<String, Map>) model(get("/caltanor_ui/monitor/ehcache"), "cacheDataMap");
		// Size counts the one element put above, and cachePutCount is a long statistic, hence 1L.
		assertEquals(1, data.get("testCache").get("大小"));
		assertEquals(1L, data.get("testCache").get("cachePutCount"));
		assertTrue(body(post("/caltanor_ui/monitor/ehcache/clear_cache").param("name", "testCache")).contains("\"success\":true"));
		// Clearing through the action empties the real cache instance, not a copy.
		assertEquals(0, cache.getSize());
	}

	@Test
	public void hibernateMonitorShowsFactoriesTablesAndQueries() throws Exception {
		SessionFactoryData data = ((List<SessionFactoryData>) model(get("/caltanor_ui/monitor/hibernate"), "sessionFactoryDatas")).get(0);
		assertEquals("jdbc:mariadb://127.0.0.1:3306/test", data.getUrl());
		assertEquals(4, data.getVersion());
		List<Object[]> tables = (List<Object[]>) model(get("/caltanor_ui/monitor/hibernate/entity_count").param("name", "sessionFactory"), "list");
		assertEquals("caltanor_spring_entity", tables.get(0)[0]);
		List<Object[]> fields = (List<Object[]>) model(get("/caltanor_ui/monitor/hibernate/showEntityTableDetail").param("entity", ENTITY), "data");
		assertEquals("id", fields.get(0)[0]);
		assertEquals(1, ((java.util.Collection<?>) model(get("/caltanor_ui/monitor/hibernate/queryPage").param("name", "sessionFactory"), "metadatas")).size());
		// A select of the name property over the entity returns the bare values, here the stored
		// n1.
		List<?> rows = (List<?>) model(get("/caltanor_ui/monitor/hibernate/query").param("sessionFactoryName", "sessionFactory").param("type", "select")
				.param("properties", "name").param("entity", ENTITY), "list");
		assertEquals("n1", rows.get(0));
		assertNotNull(model(get("/caltanor_ui/monitor/hibernate/cache_control").param("name", "sessionFactory"), "statistics"));
		assertEquals(1, ((List<?>) model(get("/caltanor_ui/monitor/hibernate/crud_statistics").param("name", "sessionFactory"), "entityInfos")).size());
		// without a table name the table is named after the class without its package
		assertEquals("controllerstest$plain", new HibernateServiceImpl().getTableName(Plain.class));
	}

	@Test
	public void systemPropertyActionListsConfigClasses() throws Exception {
		PropertyData data = ((List<PropertyData>) model(get("/caltanor_ui/system_property/show"), "data")).get(0);
		// The first config class listed is ElasticSearchConfig, with its file on disk, its comment
		// and at least one property item.
		assertEquals(ElasticSearchConfig.class, data.getC());
		assertTrue(data.getFile().exists());
		assertEquals("Elasticsearch连接配置", data.getComment());
		assertFalse(data.getPropertyItems().isEmpty());
	}

	@Test
	public void menuServiceRereadsChangedMenuFile() throws Exception {
		File file = new File(UI, "json/menu.json");
		FileUtils.write(file, "[{\"name\":\"a\",\"url\":\"/a\"}]", "utf-8");
		// Modification times are set ahead, each later than the one before, so the service sees
		// the file as changed and rereads it on the next getMenus call.
		file.setLastModified(System.currentTimeMillis() + 100000);
		MenuServiceImpl service = new MenuServiceImpl();
		assertEquals("a", service.getMenus().get(0).getName());
		FileUtils.write(file, "[{\"name\":\"b\",\"children\":[{\"name\":\"c\"}]}]", "utf-8");
		file.setLastModified(System.currentTimeMillis() + 200000);
		// The second read shows that nested children are parsed too.
		assertEquals("c", service.getMenus().get(0).getChildren().get(0).getName());
	}
}
