package caltanor.tools.spring.logic.inter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.SessionFactory;

import caltanor.tools.spring.bean.SessionFactoryData;

/**
 * Lookup operations over the SessionFactories reachable from a web request. They list the
 * factories with their data, find one by bean name or by entity class, list a factory's entity
 * classes, give an entity's table name, and read table information for a set of entities.
 */
public interface HibernateService {

	/** 根上下文中每个SessionFactory的数据 */
	List<SessionFactoryData> getSessionFactoryDataList(HttpServletRequest request);

	List<Class<?>> getEntityClasses(String sessionFactoryName, HttpServletRequest request);

	List<Class<?>> getEntityClasses(SessionFactory sessionFactory);

	/** 实体类对应表的信息（information_schema.tables） */
	List getTableInfoSqlData(String sessionFactoryName, List<Class<?>> entityClasses, HttpServletRequest request);

	String getTableName(Class clazz);

	List<SessionFactory> getSessionFactories(HttpServletRequest request);

	SessionFactory getSessionFactoryByEntityClass(Class<?> entityClass, HttpServletRequest request);

	SessionFactory getSessionFactoryByName(String name, HttpServletRequest request);
}
