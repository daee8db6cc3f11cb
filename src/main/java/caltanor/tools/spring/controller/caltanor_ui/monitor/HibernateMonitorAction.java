/*
 * Backs a Hibernate monitoring UI. Each handler resolves a SessionFactory, either by bean name
 * from the root Spring context or through HibernateService for an entity class. It then puts
 * metadata, statistics or query results into the model for a named view. The index page also
 * reports JVM heap usage. The other pages drill into one factory's table structure, entity and
 * collection statistics, second-level cache figures, or a small paged query. Entity class names
 * arrive as request parameters and are loaded with Class.forName, so an unknown name ends the
 * request with ClassNotFoundException.
 */
package caltanor.tools.spring.controller.caltanor_ui.monitor;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.metadata.CollectionMetadata;
import org.hibernate.stat.SecondLevelCacheStatistics;
import org.hibernate.stat.Statistics;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.ModelAndView;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.reader.ArrayUtil;
import caltanor.tools.spring.bean.ClassMetadataInfo;
import caltanor.tools.spring.bean.CollectionMetadataInfo;
import caltanor.tools.spring.dao.CommonDAO;
import caltanor.tools.spring.logic.inter.HibernateService;
import caltanor.tools.utils.ApplicationContextUtil;

@Controller
@RequestMapping("caltanor_ui/monitor/hibernate")
public class HibernateMonitorAction {
    @Autowired
    private HibernateService hibernateService;
    @Autowired
    private HttpServletRequest request;

    /**
     * 功能：查看实体表的数据库结构
     **/
    @RequestMapping("showEntityTableDetail")
    public ModelAndView showEntityTableDetail(String entity, ModelAndView view) throws ClassNotFoundException {

        // The service picks the factory that maps this class. Its table name then goes into a
        // MySQL-style SHOW FULL FIELDS statement that lists each column's definition.
        Class entityClass = Class.forName(entity);
        SessionFactory sessionFactory = hibernateService.getSessionFactoryByEntityClass(entityClass, request);
        String tableName = hibernateService.getTableName(entityClass);
        String sql = "show full fields from " + tableName;
        CommonDAO commonDAO = new CommonDAO(sessionFactory);
        List list = commonDAO.findBySql(sql);
        view.addObject("data", list);

        view.setViewName("abs:monitor/hibernate/entity_detail");
        return view;
    }


    /**
     * 功能：看服务器上所有实体类对应的表的信息
     **/
    @RequestMapping("entity_count")
    public ModelAndView entityCount(String name, ModelAndView view) {
        // Entity classes are found for the factory given by name, and per-table info rows are
        // computed from that same class list.
        List<Class<?>> entityClasses = hibernateService.getEntityClasses(name, request);
        view.addObject("classes", entityClasses);
        // Comma-separated headings for the table-info view: table name, creation time, table
        // length, row count, index length and comment.
        view.addObject("properties", "表名,创建时间,表长度,记录数,索引长度,说明");
        view.addObject("list", hibernateService.getTableInfoSqlData(name, entityClasses, request));
        view.setViewName("abs:monitor/hibernate/entity_count");
        return view;
    }

    /**
     * 功能：执行简单查询
     **/
    @RequestMapping("query")
    public ModelAndView query(String sessionFactoryName, String type, String properties, String entity, ModelAndView view) throws ClassNotFoundException {
        Class<?> entityClass = Class.forName(entity);
        Inquiry inquiry = Inquiry.forClass(entityClass);

        // Only the select type with a property list other than * narrows the query to those
        // properties. With * or any other type, whole entities are fetched.
        switch (type) {
            case "select":
                if (!properties.trim().equals("*"))
                    inquiry.setForProperty(properties);
                break;

        }
        // Results are capped at the first page of 20 rows.
        inquiry.setLimit(20);
        inquiry.setPage(1);
        CommonDAO commonDAO = new CommonDAO(getSessionFactory(sessionFactoryName));
        view.addObject("properties", properties);
        view.addObject("list", commonDAO.find(inquiry));
        view.setViewName("abs:monitor/hibernate/query_result");
        return view;
    }

    @RequestMapping("cache_control")
    public ModelAndView cacheControl(String name, ModelAndView view) {
        Statistics statistics = getSessionFactory(name).getStatistics();
        // Uptime in whole seconds since statistics started; because of integer division, 90500 ms
        // elapsed gives 90.
        view.addObject("seconds", (new Date().getTime() - statistics.getStartTime()) / 1000);
        view.addObject("statistics", statistics);
        view.setViewName("abs:monitor/hibernate/second_level_cache_manage");
        return view;
    }

    /**
     * 功能：展示查询界面
     **/
    @RequestMapping("queryPage")
    public ModelAndView queryPage(String name, ModelAndView view) {
        view.addObject("name", name);
        view.addObject("metadatas", getSessionFactory(name).getAllClassMetadata().values());
        view.setViewName("abs:monitor/hibernate/query_page");
        return view;
    }


    /**
     * Looks the bean up by name in the root application context; the bean must be a
     * SessionFactory, or the cast fails.
     */
    private SessionFactory getSessionFactory(String name) {
        ApplicationContext context = ApplicationContextUtil.getRootApplicationContext(request);
        return (SessionFactory) context.getBean(name);
    }

    /**
     * 功能：查看session工厂
     **/
    @RequestMapping("crud_statistics")
    public ModelAndView crudStatistics(String name, ModelAndView view) {
        SessionFactory sessionFactory = getSessionFactory(name);

        Collection<ClassMetadata> metadatas = sessionFactory.getAllClassMetadata().values();
        Statistics statistics = sessionFactory.getStatistics();
        List<ClassMetadataInfo> infos = new ArrayList<>();
        List<CollectionMetadataInfo> collectionMetadataInfos = new ArrayList<>();
        Collection<CollectionMetadata> collectionMetadatas = sessionFactory.getAllCollectionMetadata().values();
        // Collection statistics are keyed by role, which is the owning entity name plus the
        // collection property.
        for (CollectionMetadata metadata : collectionMetadatas) {
            CollectionMetadataInfo info = new CollectionMetadataInfo();
            info.setCollectionMetadata(metadata);
            info.setStatistics(statistics.getCollectionStatistics(metadata.getRole()));
            collectionMetadataInfos.add(info);
        }
        for (ClassMetadata metadata : metadatas) {
            ClassMetadataInfo info = new ClassMetadataInfo();
            info.setClassMetadata(metadata);
            info.setStatistics(statistics.getEntityStatistics(metadata.getEntityName()));
            // Cache statistics are attached only when a second-level cache region has exactly the
            // mapped class's fully qualified name. Entities cached under any other region name get
            // none.
            if (ArrayUtil.contains(statistics.getSecondLevelCacheRegionNames(), metadata.getMappedClass().getName())) {
                SecondLevelCacheStatistics cacheStatistics = statistics.getSecondLevelCacheStatistics(metadata.getMappedClass().getName());
                info.setCacheStatistics(cacheStatistics);
            }
            infos.add(info);
        }
        view.addObject("statistics", statistics);
        view.addObject("entityInfos", infos);
        view.addObject("collectionInfos", collectionMetadataInfos);
        view.setViewName("abs:monitor/hibernate/crud_statistics");
        return view;
    }


    @RequestMapping("")
    public ModelAndView index(ModelAndView view) throws NamingException {
        view.addObject("sessionFactoryDatas", hibernateService.getSessionFactoryDataList(request));
        // Heap figures are in bytes; getMax returns -1 when the JVM defines no maximum.
        MemoryUsage heapMemoryUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        long usedSystemMemory = heapMemoryUsage.getUsed();
        long maxSystemMemory = heapMemoryUsage.getMax();
        view.addObject("usedSystemMemory", usedSystemMemory);
        view.addObject("maxSystemMemory", maxSystemMemory);

        view.setViewName("abs:monitor/hibernate/index");
        return view;
    }

    /**
     * Returns null instead of throwing when the class is not on the classpath, so
     * getSessionFactories can skip absent types.
     */
    private Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Types searched for session-factory beans; either may be absent from the classpath.
     */
    String[] classNames = new String[]{"org.hibernate.SessionFactory", "org.springframework.orm.hibernate4.LocalSessionFactoryBean"};

    /**
     * Gathers every bean assignable to either type. Because the result is a set, a bean matched by
     * both types appears once.
     */
    private Set<Object> getSessionFactories(XmlWebApplicationContext context) {
        Set<Object> beans = new HashSet<>();

        for (String className : classNames) {
            Class clazz = getClass(className);

            if (clazz != null)
                beans.addAll(context.getBeansOfType(clazz).values());
        }
        return beans;
    }
}
