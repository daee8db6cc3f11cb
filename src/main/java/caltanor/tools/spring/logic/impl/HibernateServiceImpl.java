/*
 * Collects diagnostics about the Hibernate SessionFactory beans in the root Spring context reached
 * through a request. Each factory is reported with its name, a Hibernate version guess, connection
 * settings, mapped entity metadata, statistics and summed second-level cache figures. Entity
 * classes are mapped to lowercase table names, which feed an information_schema.tables query whose
 * rows are returned in entity order. Hibernate 3 versus 4 handling is chosen by probing the
 * classpath for one class, both for the version number and for the DataSource lookup.
 */
package caltanor.tools.spring.logic.impl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.stat.SecondLevelCacheStatistics;
import org.hibernate.stat.Statistics;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.datasource.AbstractDriverBasedDataSource;
import org.springframework.orm.hibernate4.SessionFactoryUtils;
import org.springframework.stereotype.Service;

import caltanor.tools.spring.bean.HibernateCacheMemory;
import caltanor.tools.spring.bean.SessionFactoryData;
import caltanor.tools.spring.dao.CommonDAO;
import caltanor.tools.spring.logic.inter.HibernateService;
import caltanor.tools.utils.ApplicationContextUtil;

@Service
public class HibernateServiceImpl implements HibernateService {

    @Override
    public List<SessionFactoryData> getSessionFactoryDataList(HttpServletRequest request) {
        // The map is null when the request has no root context; the result is then an empty list.
        final Map<String, SessionFactory> sessionFactoryMap=getSessionFactoryMap(request);
        List<SessionFactoryData> sessionFactoryDatas=new ArrayList<>();
        if(sessionFactoryMap!=null) {
            for(String key : sessionFactoryMap.keySet()) {
                SessionFactory sessionFactory=sessionFactoryMap.get(key);
                DataSource dataSource=getDataSource(sessionFactory);
                SessionFactoryData data=new SessionFactoryData();

                data.setVersion(getVersion(sessionFactory));
                data.setName(key);
                // Url, username and password come only from the two recognised DataSource types;
                // any other type yields null for all three.
                data.setUrl(getUrl(dataSource));
                data.setUsername(getUsername(dataSource));
                data.setPassword(getPassword(dataSource));

                Map<String,ClassMetadata> map=sessionFactory.getAllClassMetadata();
                // The metadata values are copied into a new list rather than kept as the map's
                // live view.
                data.setMetadatas(new ArrayList<ClassMetadata>(map.values()));

                Statistics statistics=sessionFactory.getStatistics();
                data.setStatistics(statistics);

                String[] secondLevelCacheRegionNames = statistics.getSecondLevelCacheRegionNames();
                int totalMemorySize = 0;
                int totalMemoryCount = 0;
                int totalDiskCount = 0;
                // Totals are summed over every cache region; with no regions all three stay 0.
                for(String secondLevelCacheRegionName : secondLevelCacheRegionNames) {
                    SecondLevelCacheStatistics secondLevelCacheStatistics = statistics.getSecondLevelCacheStatistics(secondLevelCacheRegionName);
                    totalMemorySize += secondLevelCacheStatistics.getSizeInMemory();
                    totalMemoryCount += secondLevelCacheStatistics.getElementCountInMemory();
                    totalDiskCount += secondLevelCacheStatistics.getElementCountOnDisk();
                }

                // Whole seconds since statistics started, truncated: a start time 90,500 ms ago
                // gives 90.
                long upSeconds = (new Date().getTime() - statistics.getStartTime()) / 1000;
                // The constructor takes count, size, disk, which differs from the order the totals
                // are declared in.
                data.setCacheMemoryData(new HibernateCacheMemory(totalMemoryCount, totalMemorySize, totalDiskCount));
                data.setSeconds(upSeconds);
                sessionFactoryDatas.add(data);
            }
        }
        return sessionFactoryDatas;
    }

    /**
     * Builds an IN list of quoted table names; for unannotated classes User and Order the tail is
     * "in ('user','order')", and an empty class list leaves "in ()".
     */
    public String getSql(List<Class<?>> classes) {
        String sql="select table_name,create_time,data_length,table_rows,index_length,table_comment from information_schema.tables where table_name in (";

        StringBuilder stringBuilder=new StringBuilder();
        for(Class clazz: classes) {
            String tableName=getTableName(clazz);
            if(stringBuilder.length()>0) stringBuilder.append(",");
            stringBuilder.append("'"+tableName+"'");
        }

        sql+=stringBuilder.toString();
        sql+=")";

        return sql;
    }

    /**
     * Each class maps to the same lowercase name getTableName gives, so lookups match the names
     * used in the query.
     */
    public Map<Class<?>,String> getEntityTableNameMap(List<Class<?>> classes) {
        Map<Class<?>,String> entityTableNameMap=new HashMap<>();
        for(Class<?> clazz:classes) {
            entityTableNameMap.put(clazz,getTableName(clazz));
        }
        return entityTableNameMap;
    }

    @Override
    public List<Class<?>> getEntityClasses(String sessionFactoryName, HttpServletRequest request) {
        SessionFactory sessionFactory=getSessionFactory(sessionFactoryName,request);
        return getEntityClasses(sessionFactory);
    }

    @Override
    public List getTableInfoSqlData(String sessionFactoryName, List<Class<?>> entityClasses, HttpServletRequest request) {
        SessionFactory sessionFactory=getSessionFactory(sessionFactoryName,request);
        CommonDAO commonDAO=new CommonDAO(sessionFactory);
        String sql=getSql(entityClasses);
        List list=commonDAO.findBySql(sql);
        List result=new ArrayList();
        Map<Class<?>,String> entityTableNameMap=getEntityTableNameMap(entityClasses);
        for(Class clazz:entityClasses) {
            String tableName=entityTableNameMap.get(clazz);
            for(Object o:list) {
                // Each row must be an array whose first column is table_name; it is lowercased so
                // it compares with the lowercased entity names.
                String tmpTableName=Array.get(o,0).toString().toLowerCase();
                if(tableName.equals(tmpTableName)) {
                    result.add(o);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String getTableName(Class clazz) {
        // The fallback name is the text after the last dot, so a nested class a.b.Outer$Inner
        // gives "Outer$Inner".
        String tableName=clazz.getName().substring(clazz.getName().lastIndexOf(".")+1);

        javax.persistence.Entity entity=(javax.persistence.Entity)clazz.getAnnotation(javax.persistence.Entity.class);
        javax.persistence.Table table=(javax.persistence.Table) clazz.getAnnotation(javax.persistence.Table.class);

        // @Table's name wins over @Entity's, and an empty name counts as unset;
        // @Entity(name="Acct") without @Table gives "acct".
        if(table!=null&&table.name()!=null&&table.name().length()>0) {
            tableName=table.name();
        }else if(entity!=null&&entity.name()!=null&&entity.name().length()>0) {
            tableName=entity.name();
        }

        return tableName.toLowerCase();
    }

    @Override
    public List<SessionFactory> getSessionFactories(HttpServletRequest request) {
        Map<String,SessionFactory> sessionFactoryMap=getSessionFactoryMap(request);
        // A missing map becomes an empty list, so callers can iterate without a null check.
        return sessionFactoryMap==null?new ArrayList<SessionFactory>():new ArrayList<SessionFactory>(sessionFactoryMap.values());
    }

    /**
     * Looks the factory up by bean name in the root context; Spring's getBean throws when no bean
     * has that name.
     */
    private SessionFactory getSessionFactory(String name,HttpServletRequest request) {
        ApplicationContext context= ApplicationContextUtil.getRootApplicationContext(request);
        return (SessionFactory)context.getBean(name);
    }

    /**
     * The version comes from the classpath probe alone: 4 when the Hibernate 4 implementor
     * interface loads, otherwise 3.
     */
    private int getVersion(SessionFactory sessionFactory) {
        Class clazz=getClass("org.hibernate.engine.spi.SessionFactoryImplementor");
        if(clazz!=null) {
            return 4;
        }
        return 3;
    }

    private String getPassword(DataSource dataSource) {
    	// AbstractDriverBasedDataSource is tested before BasicDataSource; the same order is used
    	// for username and url.
    	if(dataSource instanceof AbstractDriverBasedDataSource) {
    		return ((AbstractDriverBasedDataSource)dataSource).getPassword();
    	}else if(dataSource instanceof BasicDataSource) {
            return ((BasicDataSource)dataSource).getPassword();
        }
    	return null;
    }

    private String getUsername(DataSource dataSource) {
    	if(dataSource instanceof AbstractDriverBasedDataSource) {
    		return ((AbstractDriverBasedDataSource)dataSource).getUsername();
    	}else if(dataSource instanceof BasicDataSource) {
            return ((BasicDataSource)dataSource).getUsername();
        }
    	return null;
    }

    @Override
    public List<Class<?>> getEntityClasses(SessionFactory sessionFactory) {
        Map<String,ClassMetadata> metadataMap=sessionFactory.getAllClassMetadata();
        Collection<ClassMetadata> classMetadatas= metadataMap.values();
        List<Class<?>> entityClasses=new ArrayList<>();
        for(ClassMetadata metadata:classMetadatas) {
            entityClasses.add(metadata.getMappedClass());
        }

        // Entities are sorted by simple name; the sort is stable, so equal simple names from
        // different packages keep their metadata order.
        Collections.sort(entityClasses, new Comparator<Class>() {
            @Override
            public int compare(Class o1, Class o2) {
                return o1.getSimpleName().compareTo(o2.getSimpleName());
            }
        });

        return entityClasses;
    }

    @Override
    public SessionFactory getSessionFactoryByEntityClass(Class<?> entityClass, HttpServletRequest request) {
        // Returns the first factory, in the map's iteration order, whose mapped classes include
        // the given class; entity lists are rebuilt for each factory on every call.
        List<SessionFactory> sessionFactories=getSessionFactories(request);
        for(SessionFactory sessionFactory:sessionFactories) {
            if(getEntityClasses(sessionFactory).contains(entityClass)) {
                return sessionFactory;
            }
        }

        return null;
    }

    @Override
    public SessionFactory getSessionFactoryByName(String name, HttpServletRequest request) {
    	return getSessionFactoryMap(request).get(name);
    }

    private String getUrl(DataSource dataSource) {
    	if(dataSource instanceof AbstractDriverBasedDataSource) {
    		return ((AbstractDriverBasedDataSource)dataSource).getUrl();
    	}else if(dataSource instanceof BasicDataSource) {
            return ((BasicDataSource)dataSource).getUrl();
        }
    	return null;
    }

    private DataSource getDataSource(SessionFactory sessionFactory) {
        DataSource dataSource=null;
        // Uses the same probe as getVersion, so the DataSource comes from Spring's hibernate4
        // utilities when Hibernate 4 is present and from the hibernate3 ones otherwise.
        Class clazz=getClass("org.hibernate.engine.spi.SessionFactoryImplementor");
        if(clazz!=null) {
            dataSource=SessionFactoryUtils.getDataSource(sessionFactory);
        }else {
            dataSource=org.springframework.orm.hibernate3.SessionFactoryUtils.getDataSource(sessionFactory);
        }
        return dataSource;
    }

    private Class getClass(String className) {
        // Any Exception, such as ClassNotFoundException, turns into null, which the callers read
        // as "Hibernate 4 not present".
        try{
            return Class.forName(className);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Returns null without a root context; getSessionFactoryDataList and getSessionFactories turn
     * that into an empty list.
     */
    public Map<String,SessionFactory> getSessionFactoryMap(HttpServletRequest request){
        ApplicationContext context= ApplicationContextUtil.getRootApplicationContext(request);
        if(context!=null) {
            return ApplicationContextUtil.getSessionFactoryMapFromContext(context);
        }
        return null;
    }
}
