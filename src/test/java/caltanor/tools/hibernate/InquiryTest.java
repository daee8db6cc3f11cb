/*
 * Integration tests for Inquiry against a local MariaDB database, reached both through plain JDBC
 * and through a Hibernate SessionFactory. setUp recreates and seeds the a1_dept and a1_user tables
 * once for the class. The tests compare generated HQL, SQL, parameters and descriptions with exact
 * strings, then run the statements to check row counts and mapped entities. The static connection,
 * session factory and session are shared by all tests, so a test that adds rows removes them
 * again. Further tests cover in-memory matching, Elasticsearch query building and failure cases.
 */
package caltanor.tools.hibernate;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import caltanor.tools.hibernate.constraint.ExistsConstraint;
import caltanor.tools.hibernate.constraint.NotExistsConstraint;
import caltanor.tools.hibernate.function.Convert;
import caltanor.tools.hibernate.function.Count;
import caltanor.tools.hibernate.function.Distinct;
import caltanor.tools.hibernate.function.Function;
import caltanor.tools.hibernate.join.JoinElement;
import caltanor.tools.hibernate.join.LeftJoin;
import caltanor.tools.hibernate.projection.BasicProjection;
import caltanor.tools.spring.dao.CommonDAO;

public class InquiryTest {
	/**
	 * The raw JDBC connection and the SessionFactory use the same database, so both see the same
	 * tables.
	 */
	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";
	private static Connection db;
	private static SessionFactory sf;
	private static Session session;

	@BeforeClass
	public static void setUp() throws Exception {
		// Root user with an empty password, matching the Hibernate settings below.
		db = DriverManager.getConnection(URL, "root", "");
		// Dropping first lets reruns start from known rows. The seed is three departments and
		// three users, ages 25, 35 and 45, in departments none, 1 and 2, so department 3 has no
		// users. Many assertions below depend on exactly these rows.
		for (String sql : new String[] { "DROP TABLE IF EXISTS a1_user", "DROP TABLE IF EXISTS a1_dept",
				"CREATE TABLE a1_dept (id INT PRIMARY KEY, name VARCHAR(20))",
				"CREATE TABLE a1_user (id INT PRIMARY KEY, name VARCHAR(20), age INT, created_at DATETIME, deptId INT)",
				"INSERT INTO a1_dept VALUES (1,'dev'),(2,'ops'),(3,'hr')",
				"INSERT INTO a1_user VALUES (1,'ann',25,'2024-01-15',NULL),(2,'bob',35,'2024-03-02',1),(3,'cid',45,'2024-03-20',2)" })
			db.createStatement().execute(sql);
		// Only the two test entities are registered. Autocommit makes Hibernate's changes visible
		// to the JDBC connection without a transaction.
		sf = new Configuration().addAnnotatedClass(A1User.class).addAnnotatedClass(A1Dept.class)
				.setProperty("hibernate.connection.url", URL).setProperty("hibernate.connection.username", "root")
				.setProperty("hibernate.connection.autocommit", "true")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL5Dialect").buildSessionFactory();
		// One session shared by tests that run HQL directly.
		session = sf.openSession();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Closed in reverse order of creation, and the tables are dropped before the JDBC
		// connection closes.
		session.close();
		sf.close();
		db.createStatement().execute("DROP TABLE a1_user, a1_dept");
		db.close();
	}

	/**
	 * JDBC parameters start at 1, so params[0] binds the first ? in the order getParameters lists
	 * them.
	 */
	private static PreparedStatement prepare(String sql, Object... params) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	/**
	 * Reads every column of each row into an Object[], the same row shape buildEntity and buildMap
	 * take from Hibernate.
	 */
	private static List<Object[]> rows(String sql, Object... params) throws Exception {
		List<Object[]> result = new ArrayList<>();
		ResultSet rs = prepare(sql, params).executeQuery();
		while (rs.next()) {
			Object[] row = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = rs.getObject(i + 1);
			result.add(row);
		}
		return result;
	}

	/**
	 * Every condition here narrows the rows to ann: id 1, age 25, no department. The OR group
	 * passes through age < 26. bob already fails the name check, and cid fails the id NOT IN
	 * (3,4).
	 */
	private static Inquiry annOnly() {
		return Inquiry.forClass(A1User.class).addEq("name", "ann").addNe("age", 30).addGt("age", 20).addGe("age", 25)
				.addLt("age", 30).addLe("age", 25).addLike("name", "an").addIn("id", Arrays.asList(1, 2)).addNotIn("id", 3, 4)
				.addIsNull("deptId").addNotNull("created").addBetween("age", 20, 30)
				.beginOr().addEq("name", "x").addLt("age", 26).endOr();
	}

	@Test
	public void constraintsInHqlAndSql() throws Exception {
		// The AND group and the descending order are added after annOnly's trailing OR group.
		Inquiry q = annOnly().beginAnd().addGt("id", 0).addLike("name", "a").endAnd().descOrder("created");
		// $c stands for the created property. HQL uses the field name and SQL the column name, so
		// one WHERE text serves both. Strings become ? while numbers are inlined.
		String where = " WHERE a1user_0.name = ? AND a1user_0.age <> 30 AND a1user_0.age > 20 AND a1user_0.age >= 25"
				+ " AND a1user_0.age < 30 AND a1user_0.age <= 25 AND a1user_0.name LIKE ? AND a1user_0.id IN (1,2)"
				+ " AND a1user_0.id NOT IN (3,4) AND a1user_0.deptId IS NULL AND a1user_0.$c IS NOT NULL"
				+ " AND a1user_0.age BETWEEN 20 AND 30 AND ( a1user_0.name = ? \tOR a1user_0.age < 26)"
				+ " AND ( a1user_0.id > 0 \tAND a1user_0.name LIKE ?) ORDER BY a1user_0.$c DESC";
		assertEquals("FROM caltanor.tools.hibernate.A1User a1user_0" + where.replace("$c", "created"), q.getHql());
		// Parameters follow constraint order, and LIKE values are wrapped in %.
		assertEquals("[ann, %an%, x, %a%]", q.getParameters().toString());
		// The SQL lists every column of the entity instead of using *.
		assertEquals("SELECT a1user_0.id,a1user_0.name,a1user_0.age,a1user_0.created_at,a1user_0.deptId FROM a1_user AS a1user_0"
				+ where.replace("$c", "created_at"), q.getSql());
		// Runs through CommonDAO, which takes the HQL path for this inquiry.
		assertEquals(1, new CommonDAO(sf).find(q).size());
		// buildEntity maps raw SQL rows back onto A1User fields.
		List<A1User> users = q.buildEntity(rows(q.getSql(), q.getParameters().toArray()));
		assertEquals(1, users.size());
		assertEquals("ann", users.get(0).getName());
		assertEquals(25, (int) users.get(0).getAge());
		assertNotNull(users.get(0).getCreated());
		// buildMap keys each row by field name, not by column name.
		assertEquals("{id=1, name=ann, age=25, created=2024-01-15 00:00:00.0, deptId=null}",
				q.buildMap(rows(q.getSql(), q.getParameters().toArray())).get(0).toString());

		// forProperty selects only name. print lays out the same query on several lines indented
		// with tabs, in HQL form for print and SQL form for printSql.
		Inquiry dept = Inquiry.forProperty(A1Dept.class, "name").addEq("name", "dev").addGt("id", 0);
		String printed = "SELECT\n\ta1dept_0.name\n\t\tFROM\n\t\t\t%s\n\tWHERE \n\t\t\ta1dept_0.name = ?\n\t\tAND \n\t\t\ta1dept_0.id > 0";
		assertEquals(String.format(printed, "caltanor.tools.hibernate.A1Dept a1dept_0"), dept.print());
		assertEquals(String.format(printed, "a1_dept AS a1dept_0"), dept.printSql());
		// Properties that have a display name are shown under it, others such as age as they are.
		assertEquals("选择 caltanor.tools.hibernate.A1User 条件 名称 = ann AND ID in ([1, 2]) AND age BETWEEN 20 AND 30",
				Inquiry.forClass(A1User.class).addEq("name", "ann").addIn("id", 1, 2).addBetween("age", 20, 30).getDescription());
		assertEquals("选择 名称,COUNT(id) 从 caltanor.tools.hibernate.A1User 条件 age >= 30 按 age 降序",
				Inquiry.forProperty(A1User.class, "name", "count(id)").addGe("age", 30).descOrder("age").getDescription());
	}

	@Test
	public void isMatchAndTimeCounts() {
		Map<String, Object> map = new HashMap<>();
		map.put("name", "ann");
		// A key missing from the map counts as null, so IsNull on age passes.
		assertTrue(Inquiry.forClass(A1User.class).addEq("name", "ann").addIsNull("age").isMatch(map));
		map.put("age", 25);
		// Once age is present, IsNull fails.
		assertFalse(Inquiry.forClass(A1User.class).addEq("name", "ann").addIsNull("age").isMatch(map));
		assertTrue(annOnly().isMatch(new A1User(1, "ann", 25, new java.util.Date(), null)));
		assertFalse(annOnly().isMatch(new A1User(1, "ann", 31, new java.util.Date(), null)));
		// id 3 fails the NOT IN (3,4) condition.
		assertFalse(annOnly().isMatch(new A1User(3, "ann", 25, new java.util.Date(), null)));
		// The AND group accepts 34, inside 30 to 40, and rejects 45.
		Inquiry thirties = Inquiry.forClass(A1User.class).beginAnd().addGe("age", 30).addLe("age", 40).endAnd();
		assertTrue(thirties.isMatch(new A1User(2, "bob", 34, null, null)));
		assertFalse(thirties.isMatch(new A1User(3, "cid", 45, null, null)));

		List<TimeCountBean> list = new ArrayList<>(Arrays.asList(new TimeCountBean("2023-11", 1L, "yyyy-MM"),
				new TimeCountBean("2024-02", 3L, "yyyy-MM"), new TimeCountBean("2024-03", 2L, "yyyy-MM")));
		// fixCountBeanList inserts the missing months between entries with null counts; the two
		// skipped months turn three entries into five.
		Inquiry.fixCountBeanList(list);
		StringBuilder sb = new StringBuilder();
		for (TimeCountBean bean : list)
			sb.append(bean.getTime()).append('=').append(bean.getCount()).append(' ');
		assertEquals("2023-11=1 2023-12=null 2024-01=null 2024-02=3 2024-03=2 ", sb.toString());
	}

	@Test
	public void groupCountUpdateAndDelete() throws Exception {
		Inquiry g = Inquiry.forClass(A1User.class);
		// groupCount by month formats the date as year and month and counts each group.
		g.groupCount("created", Inquiry.Period.month);
		assertEquals("SELECT DATE_FORMAT(a1user_0.created,'%Y-%m'),COUNT(*) FROM caltanor.tools.hibernate.A1User a1user_0"
				+ " GROUP BY DATE_FORMAT(a1user_0.created,'%Y-%m')", g.getHql());
		// The seeded users fall into two months, one user in the first and two in the third.
		List<TimeCountBean> counts = g.buildEntity(session.createQuery(g.getHql()).list());
		assertEquals("SELECT DATE_FORMAT(a1user_0.created_at,'%Y-%m'),COUNT(*) FROM a1_user AS a1user_0"
				+ " GROUP BY DATE_FORMAT(a1user_0.created_at,'%Y-%m')", g.getSql());
		assertEquals(counts.size(), g.buildEntity(rows(g.getSql())).size());
		// Filling the gap month places it at index 1, which pushes the group with count 2 to index
		// 2.
		Inquiry.fixCountBeanList(counts);
		assertEquals("2024-02", counts.get(1).getTime());
		assertEquals(2L, (long) counts.get(2).getCount());

		// Grouped by department; ORDER BY puts the null group first in the result.
		Inquiry byDept = Inquiry.forProperty(A1User.class, "deptId", "count(id)", "sum(age)").setGroupBy("deptId").order("deptId");
		assertEquals("SELECT a1user_0.deptId,COUNT(a1user_0.id),sum(a1user_0.age) FROM a1_user AS a1user_0 GROUP BY a1user_0.deptId"
				+ " ORDER BY a1user_0.deptId", byDept.getSql());
		assertEquals("[{deptId=null, COUNT(id)=1, sum(age)=25}, {deptId=1, COUNT(id)=1, sum(age)=35}, {deptId=2, COUNT(id)=1, sum(age)=45}]",
				byDept.buildMap(rows(byDept.getSql())).toString());

		// count() replaces the selection with COUNT(*); bob and cid are over 30, which gives 2.
		Inquiry count = Inquiry.forClass(A1User.class).addGt("age", 30).count();
		assertEquals("SELECT COUNT(*) FROM a1_user AS a1user_0 WHERE a1user_0.age > 30", count.getSql());
		assertEquals(2L, session.createQuery(count.getHql()).uniqueResult());

		// Temporary row id 9 for the update and delete; the delete at the end removes it again.
		db.createStatement().execute("INSERT INTO a1_user (id, name) VALUES (9, 'tmp')");
		Inquiry update = Inquiry.forClass(A1User.class).update("name", "z", "age", 7).addEq("id", 9);
		assertEquals("UPDATE a1_user AS a1user_0 set a1user_0.name = ?,a1user_0.age = 7 WHERE a1user_0.id = 9", update.getSql());
		assertEquals("UPDATE caltanor.tools.hibernate.A1User a1user_0 set a1user_0.name = ?,a1user_0.age = 7 WHERE a1user_0.id = 9",
				update.getHql());
		assertEquals("更新 caltanor.tools.hibernate.A1User set 名称 = z,age = 7 条件 ID = 9", update.getDescription());
		// The string value is bound as a parameter while the number and id are inlined; exactly
		// one row changes.
		assertEquals(1, prepare(update.getSql(), update.getParameters().toArray()).executeUpdate());
		assertEquals("z", rows("SELECT name FROM a1_user WHERE id = 9 AND age = 7").get(0)[0]);
		// The SQL form uses the alias-qualified DELETE syntax, while HQL keeps DELETE FROM.
		Inquiry delete = Inquiry.forDelete(A1User.class).addEq("id", 9);
		assertEquals("DELETE FROM caltanor.tools.hibernate.A1User a1user_0 WHERE a1user_0.id = 9", delete.getHql());
		assertEquals("DELETE a1user_0 FROM a1_user AS a1user_0 WHERE a1user_0.id = 9", delete.getSql());
		assertEquals(1, db.createStatement().executeUpdate(delete.getSql()));
	}

	@Test
	public void subInquiriesJoinsCaseAndFunctions() throws Exception {
		// Both sub-inquiries get the alias a1dept_1. Only dev contains an e, so the IN keeps
		// deptId 1, the NOT IN drops ops, and only bob remains.
		Inquiry q = Inquiry.forClass(A1User.class).addIn("deptId", Inquiry.forProperty(A1Dept.class, "id").addLike("name", "e"))
				.addNotIn("deptId", Inquiry.forProperty(A1Dept.class, "id").addEq("name", "ops"));
		// An explicit alias lets addEqProperty refer to the outer row's a1user_0.deptId.
		q.add(new ExistsConstraint(Inquiry.forClass(A1Dept.class).setOtherName("d").addEqProperty("id", "a1user_0.deptId")));
		q.add(new NotExistsConstraint(Inquiry.forClass(A1Dept.class).setOtherName("e").addEqProperty("id", "a1user_0.deptId").addEq("name", "hr")));
		assertEquals("FROM caltanor.tools.hibernate.A1User a1user_0 WHERE a1user_0.deptId IN (SELECT a1dept_1.id FROM"
				+ " caltanor.tools.hibernate.A1Dept a1dept_1 WHERE a1dept_1.name LIKE ?) AND a1user_0.deptId NOT IN"
				+ " (SELECT a1dept_1.id FROM caltanor.tools.hibernate.A1Dept a1dept_1 WHERE a1dept_1.name = ?) AND EXISTS"
				+ " (FROM caltanor.tools.hibernate.A1Dept d WHERE d.id = a1user_0.deptId) AND NOT EXISTS"
				+ " (FROM caltanor.tools.hibernate.A1Dept e WHERE e.id = a1user_0.deptId AND e.name = ?)", q.getHql());
		// Parameters from sub-inquiries and EXISTS clauses join the list in constraint order.
		assertEquals("[%e%, ops, hr]", q.getParameters().toString());
		assertEquals(1, new CommonDAO(sf).find(q).size());
		assertTrue(q.getSql().contains(" WHERE a1user_0.deptId IN (SELECT a1dept_1.id FROM a1_dept AS a1dept_1 WHERE"));
		List<A1User> found = q.buildEntity(rows(q.getSql(), q.getParameters().toArray()));
		assertEquals("bob", found.get(0).getName());
		assertEquals(1, found.size());

		String select = "SELECT a1user_0.id,a1user_0.name,a1user_0.age,a1user_0.created_at,a1user_0.deptId,"
				+ "a1dept_0.name as a1dept_0_name FROM a1_user AS a1user_0  %s JOIN a1_dept AS a1dept_0 ON a1user_0.deptId = a1dept_0.id";
		// addJoin selects the joined column under an alias like a1dept_0_name; joins are SQL-only,
		// so isSupportHql is false.
		Inquiry left = Inquiry.forClass(A1User.class).addJoin(A1Dept.class, "name").order("id");
		assertEquals(String.format(select, "LEFT") + " ORDER BY a1user_0.id", left.getSql());
		assertFalse(left.isSupportHql());
		List<A1User> users = left.buildEntity(rows(left.getSql()));
		assertEquals(3, users.size());
		// ann has no department, yet getDept is still filled, with a null name.
		assertNull(users.get(0).getDept().getName());
		assertEquals("dev", users.get(1).getDept().getName());
		Map<String, Object> bob = (Map<String, Object>) left.buildMap(rows(left.getSql())).get(1);
		assertEquals("bob", bob.get("name"));
		// buildMap exposes joined columns under a dotted key.
		assertEquals("dev", bob.get("dept.name"));
		// RIGHT JOIN keeps every department: dev with bob, ops with cid, and hr with no user,
		// which gives 3 rows.
		Inquiry right = Inquiry.forClass(A1User.class).addRightJoin(A1Dept.class, "name");
		assertEquals(String.format(select, "RIGHT"), right.getSql());
		assertEquals(3, rows(right.getSql()).size());

		// CASE takes the first WHEN that matches, else old: 25 gives young, 35 gives mid, and 45
		// falls through to old.
		Inquiry cw = Inquiry.forProperty(A1User.class, "name").startCase("level", "old").startWhen("young").addLt("age", 30)
				.startWhen("mid").addGe("age", 30).addLt("age", 40).endCase().order("id");
		assertEquals("SELECT a1user_0.name, CASE WHEN a1user_0.age < 30 THEN 'young' WHEN a1user_0.age >= 30 \tAND  a1user_0.age < 40"
				+ " THEN 'mid' ELSE 'old' END AS level FROM a1_user AS a1user_0 ORDER BY a1user_0.id", cw.getSql());
		assertEquals(3, session.createQuery(cw.getHql()).list().size());
		assertEquals("[ann, young][bob, mid][cid, old]", toString(rows(cw.getSql())));
		// An int array in NOT IN is expanded: ann at 25 is other, and the users aged 35 and 45
		// fall to old.
		Inquiry level = Inquiry.forProperty(A1User.class, new Property("name"),
				new Case("old", "level").beginWhen("other").addNotIn("age", new int[] { 35, 45 })).order("id");
		assertEquals("[ann, other][bob, old][cid, old]", toString(rows(level.getSql())));

		// Functions are written as SQL functions, which makes the inquiry SQL-only.
		Inquiry fn = Inquiry.forProperty(A1User.class, new Count("*"), Function.dateFormat("created", "yyyy-MM-dd"),
				new Convert("name", "char"), Function.sum(new Property("age")), Function.countDistinct("deptId"));
		assertEquals("SELECT COUNT(*),DATE_FORMAT(a1user_0.created_at,'%Y-%m-%d'),CONVERT(a1user_0.name,char),SUM(a1user_0.age),"
				+ "COUNT(DISTINCT(a1user_0.deptId)) FROM a1_user AS a1user_0 WHERE a1user_0.id = 1", fn.addEq("id", 1).getSql());
		assertFalse(fn.isSupportHql());
		// The functions run on ann's row only, and her null deptId gives a distinct count of 0.
		assertEquals("[1, 2024-01-15, ann, 25, 0]", toString(rows(fn.getSql())));
		Inquiry distinct = Inquiry.forProperty(A1User.class, new Distinct("name")).addGt("age", 40);
		assertEquals("SELECT DISTINCT(a1user_0.name) FROM a1_user AS a1user_0 WHERE a1user_0.age > 40", distinct.getSql());
		assertEquals("[cid]", toString(rows(distinct.getSql())));
	}

	public static class Tag {
		private String name;
	}

	public static class Doc {
		private String title;
		private Integer size;
		private List<Tag> tags;
	}

	@Test
	public void elasticBoolQuery() {
		Inquiry q = Inquiry.forClass(Doc.class).addEq("title", "a").addNe("title", "b").addGe("size", 1).addLt("size", 9)
				.addEq("tags.name", "x").addIsNull("tags").addNotIn("size", 4, 5).beginOr().addEq("title", "p").addEq("title", "q").endOr();
		// Whitespace is removed so the builder's JSON can be compared as one string.
		String json = ElasticInquiryBuilder.getQueryBuilder(q).toString().replaceAll("\\s+", "");
		// eq becomes must term and ne becomes must_not term. ge and lt merge into one range.
		// tags.name is wrapped in a nested query on tags, a list of objects. IsNull becomes
		// must_not exists, NotIn becomes must_not terms, and the OR group becomes a bool should.
		assertEquals("{\"bool\":{\"must\":[{\"term\":{\"title\":\"a\"}},{\"nested\":{\"query\":{\"term\":{\"tags.name\":\"x\"}},"
				+ "\"path\":\"tags\"}},{\"bool\":{\"should\":[{\"term\":{\"title\":\"p\"}},{\"term\":{\"title\":\"q\"}}]}},"
				+ "{\"range\":{\"size\":{\"from\":1,\"to\":9,\"include_lower\":true,\"include_upper\":false}}}],"
				+ "\"must_not\":[{\"term\":{\"title\":\"b\"}},{\"exists\":{\"field\":\"tags\"}},{\"terms\":{\"size\":[4,5]}}]}}", json);
	}

	public static class Peer {
		private String name;
		private Peer peer;
	}

	@Test
	public void stateSelectionsAndFailures() throws Exception {
		Inquiry bob = Inquiry.forClass(A1User.class).addEq("name", "bob");
		// toString runs before addProperty, and the later selection must still reach getHql.
		bob.toString();
		bob.addProperty("name");
		assertEquals("SELECT a1user_0.name FROM caltanor.tools.hibernate.A1User a1user_0 WHERE a1user_0.name = ?", bob.getHql());
		assertEquals("[bob]", new CommonDAO(sf).find(bob).toString());

		Inquiry old = Inquiry.forClass(A1User.class).addGt("age", 30);
		// The clone takes later conditions and joins while old keeps its own SQL.
		Inquiry copy = old.clone().addEq("name", "bob").addJoin(A1Dept.class, "name");
		assertEquals("SELECT * FROM a1_user AS a1user_0 WHERE a1user_0.age > 30", old.getSql());
		assertEquals(1, rows(copy.getSql(), copy.getParameters().toArray()).size());

		// A Property of a class that is not joined is left out of the SELECT.
		Inquiry other = Inquiry.forProperty(A1User.class, new Property("name"), new Property(A1Dept.class, "name", "deptName")).addEq("id", 2);
		assertEquals("SELECT a1user_0.name FROM a1_user AS a1user_0 WHERE a1user_0.id = 2", other.getSql());
		Inquiry created = Inquiry.forProperty(A1User.class, Property.property("created", false)).addEq("id", 2);
		assertEquals("2024-03-02 00:00:00.0", rows(created.getSql()).get(0)[0].toString());

		// nameMapping is static and shared, so it is restored in finally for the other tests.
		IPropertyNameMapping mapping = Inquiry.nameMapping;
		Inquiry.nameMapping = new DefaultPropertyNameMapping() {
			public String getChineseName(String property) {
				return "年龄";
			}
		};
		try {
			assertEquals("选择 caltanor.tools.hibernate.A1User 条件 年龄 > 30", Inquiry.forClass(A1User.class).addGt("age", 30).getDescription());
		} finally {
			Inquiry.nameMapping = mapping;
		}

		// A join to a class with no join field fails only when SQL is built, as an
		// IllegalStateException wrapping NoJoinFieldFoundException.
		try {
			Inquiry.forClass(A1Dept.class).addJoin(Tag.class, "name").getSql();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(caltanor.tools.hibernate.join.NoJoinFieldFoundException.class, e.getCause().getClass());
		}

		Peer a = new Peer(), b = new Peer();
		a.name = "a";
		b.name = "b";
		a.peer = b;
		// The two objects refer to each other, and peer.name is still resolved through the cycle.
		b.peer = a;
		assertTrue(Inquiry.forClass(Peer.class).addEq("name", "a").addEq("peer.name", "b").isMatch(a));
	}

	@Test
	public void stringValuesFindTheirRowsAsParameters() throws Exception {
		// Rows with apostrophes check that strings bound as parameters find their rows; the
		// finally block removes them again.
		db.createStatement().execute("INSERT INTO a1_dept VALUES (4,'d''x')");
		db.createStatement().execute("INSERT INTO a1_user (id, name, deptId) VALUES (8,'O''Brien',4)");
		try {
			CommonDAO dao = new CommonDAO(sf);
			// Every condition here keeps the inquiry on the HQL path.
			Inquiry hql = Inquiry.forClass(A1User.class).addEq("name", "O'Brien").addLike("name", "'Bri").addIn("name", "O'Brien")
					.addBetween("name", "O'A", "O'C").addIn("name", Arrays.asList("O'Brien", "x")).addNotIn("name", "ann", "b'b");
			assertEquals(1, dao.find(hql).size());
			// The left join block switches the inquiry to SQL, with its LIKE placed on the joined
			// department.
			Inquiry sql = Inquiry.forClass(A1User.class).addIn("deptId", Inquiry.forProperty(A1Dept.class, "id").addEq("name", "d'x"))
					.beginLeftJoin(A1Dept.class, "name").addLike("name", "'x").endLeftJoin().addEq("name", "O'Brien");
			assertEquals(1, dao.find(sql).size());
		} finally {
			db.createStatement().execute("DELETE FROM a1_user WHERE id = 8");
			db.createStatement().execute("DELETE FROM a1_dept WHERE id = 4");
		}
	}

	@Entity
	@Table
	public static class Team {
		@Id
		private Integer id;
	}

	@Test
	public void namesAndNestedJoinsInSql() throws Exception {
		// Joins from user to department and back to the department's users. setOtherNameCount(1)
		// gives the inner user table the alias a1user_1, apart from the root a1user_0.
		JoinElement colleagues = new LeftJoin(A1User.class, A1Dept.class, "name");
		colleagues.setOtherNameCount(1);
		Inquiry q = Inquiry.forClass(A1User.class).addJoin(new LeftJoin(A1Dept.class, A1User.class).addJoin(colleagues));
		assertTrue(q.getSql().startsWith("SELECT a1user_0.id,a1user_0.name,a1user_0.age,a1user_0.created_at,a1user_0.deptId,"
				+ "a1user_1.name as a1user_1_name FROM a1_user AS a1user_0"));
		assertEquals(3, rows(q.getSql()).size());
		// An empty @Table name falls back to the class name, and the SQL uses SELECT *.
		assertEquals("SELECT * FROM Team AS team_0", Inquiry.forClass(Team.class).getSql());
		// BasicProjection text is written into the SELECT as given.
		assertEquals("select count(distinct(created_at)) from a1_user AS a1user_0",
				Inquiry.forClass(A1User.class).setProjection(new BasicProjection("count", "distinct(created_at)")).getSql());
		assertEquals("select count(distinct(name,created_at)) from a1_user AS a1user_0",
				Inquiry.forClass(A1User.class).setProjection(new BasicProjection("count", "distinct(name,created_at)")).getSql());
		// An unknown property path gives null.
		assertNull(q.getField("dept.nope"));
	}

	@Test
	public void comparePropertyMatchesByItsOperator() {
		// Compares two properties of the same object: id 1 < age 25 matches, and id 30 does not.
		Inquiry younger = Inquiry.forClass(A1User.class).addLtProperty("id", "age");
		assertTrue(younger.isMatch(new A1User(1, "ann", 25, null, null)));
		assertFalse(younger.isMatch(new A1User(30, "ann", 25, null, null)));
	}

	/**
	 * Joins each row's Arrays.toString form with no separator, as the expected strings above
	 * assume.
	 */
	private static String toString(List<Object[]> rows) {
		StringBuilder sb = new StringBuilder();
		for (Object[] row : rows)
			sb.append(Arrays.toString(row));
		return sb.toString();
	}
}
