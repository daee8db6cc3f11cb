/*
 * Builds the caltanor_ui Spring MVC context for tests as two layers. A root context holds the data
 * source, Hibernate session factory, EhCache manager, property reflection and file editor beans. A
 * child web context scans the controllers and Elasticsearch services and is exposed through a
 * static MockMvc. startWeb must run before call or model, which subclasses use to send requests
 * and read results.
 */
package caltanor.tools.spring;

import java.util.Arrays;
import java.util.Properties;

import javax.sql.DataSource;

import net.sf.ehcache.config.CacheConfiguration;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

import caltanor.tools.config.ElasticSearchConfig;
import caltanor.tools.reader.PropertyReflect;
import caltanor.tools.spring.view.AbsViewResolver;

/** The caltanor_ui web context as a host builds it, once per JVM. */
public abstract class SpringWebBase {
	/**
	 * Shared by every subclass and null until startWeb builds it; the null test there is what
	 * prevents a second build.
	 */
	static MockMvc mvc;
	/**
	 * Taken from the root context so tests can open their own Hibernate sessions.
	 */
	static SessionFactory sessionFactory;

	/**
	 * Root-layer beans, which the web context sees through its parent link.
	 */
	public static class Root {
		@Bean
		public DataSource dataSource() {
			return new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
		}

		@Bean
		public LocalSessionFactoryBean sessionFactory() {
			LocalSessionFactoryBean bean = new LocalSessionFactoryBean();
			bean.setDataSource(dataSource());
			bean.setAnnotatedClasses(SpringTestEntity.class);
			Properties p = new Properties();
			p.put("hibernate.dialect", "org.hibernate.dialect.MySQL5InnoDBDialect");
			// The "create" mode drops and recreates the entity table at each startup, so saving
			// the row with id 1 does not collide with an earlier run.
			p.put("hibernate.hbm2ddl.auto", "create");
			// Statistics are switched on so the session factory records counters that can be read
			// later.
			p.put("hibernate.generate_statistics", "true");
			bean.setHibernateProperties(p);
			return bean;
		}

		@Bean
		public EhCacheCacheManager cacheManager() {
			// A named EhCache manager with one cache, testCache, holding at most 100 entries on
			// the heap.
			return new EhCacheCacheManager(new net.sf.ehcache.CacheManager(new net.sf.ehcache.config.Configuration()
					.name("caltanor-spring-test").cache(new CacheConfiguration("testCache", 100))));
		}

		@Bean
		public PropertyReflect propertyReflect() {
			PropertyReflect reflect = new PropertyReflect();
			reflect.setClassList(Arrays.<Class<?>>asList(ElasticSearchConfig.class));
			return reflect;
		}

		@Bean
		public FileEditor fileEditor() {
			FileEditor editor = new FileEditor();
			editor.setDirs(Arrays.asList("target"));
			editor.setTypes(Arrays.asList("less", "css"));
			return editor;
		}
	}

	@EnableWebMvc
	@ComponentScan({ "caltanor.tools.spring", "caltanor.tools.elasticsearch.service" })
	public static class Web {
		@Bean
		public AbsViewResolver absViewResolver() {
			// Registering this resolver in the web context lets abs: view names returned by
			// controllers resolve to JSP paths.
			return new AbsViewResolver();
		}
	}

	@BeforeClass
	public static synchronized void startWeb() {
		if (mvc != null)
			return;
		MockServletContext servletContext = new MockServletContext();
		AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
		root.register(Root.class);
		root.setServletContext(servletContext);
		root.refresh();
		// The root must be refreshed and published on the servlet context before the child is
		// built, so web components can find it as the root web application context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
		AnnotationConfigWebApplicationContext web = new AnnotationConfigWebApplicationContext();
		// The parent link makes the root beans injectable into the scanned controllers.
		web.setParent(root);
		web.register(Web.class);
		web.setServletContext(servletContext);
		web.refresh();
		mvc = MockMvcBuilders.webAppContextSetup(web).build();
		sessionFactory = root.getBean(SessionFactory.class);
		// One row is saved and committed in its own session, so tests find an existing entity with
		// id 1 and name n1.
		Session session = sessionFactory.openSession();
		session.beginTransaction();
		SpringTestEntity entity = new SpringTestEntity();
		entity.id = 1L;
		entity.name = "n1";
		session.save(entity);
		session.getTransaction().commit();
		session.close();
	}

	static MvcResult call(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn();
	}

	/**
	 * Reads one model attribute by name; Map.get gives null when that attribute is absent.
	 */
	static Object model(MockHttpServletRequestBuilder request, String name) throws Exception {
		return call(request).getModelAndView().getModel().get(name);
	}
}
