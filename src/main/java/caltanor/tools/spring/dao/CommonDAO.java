/*
 * Runs queries on a SessionFactory. Each call opens a new session and closes it in finally, so no
 * session outlives a call.
 */
package caltanor.tools.spring.dao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

import caltanor.tools.hibernate.Inquiry;

/**
 * 在指定的SessionFactory上执行查询
 */
public class CommonDAO {

	private SessionFactory sessionFactory;

	public CommonDAO(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * 执行SQL，每行结果为Object[]
	 */
	public List findBySql(String sql) {
		Session session = sessionFactory.openSession();
		try {
			return session.createSQLQuery(sql).list();
		} finally {
			session.close();
		}
	}

	/**
	 * 执行Inquiry：支持HQL时用HQL，否则用SQL；设置了页码和每页条数时分页
	 */
	public List find(Inquiry inquiry) {
		Session session = sessionFactory.openSession();
		try {
			Query query;
			if (inquiry.isSupportHql()) {
				query = session.createQuery(inquiry.getHql());
			} else {
				query = session.createSQLQuery(inquiry.getSql());
			}
			// Parameters are bound by position, starting from zero, in the order getParameters
			// lists them; the tests show this order follows the ? placeholders in the generated
			// text.
			for (int i = 0; i < inquiry.getParameters().size(); i++) {
				query.setParameter(i, inquiry.getParameters().get(i));
			}
			if (inquiry.getPage() != null && inquiry.getLimit() != null) {
				// Pages count from one: page 3 with limit 10 skips 20 rows and returns at most 10.
				// Paging applies only when both page and limit are set.
				query.setFirstResult((inquiry.getPage() - 1) * inquiry.getLimit());
				query.setMaxResults(inquiry.getLimit());
			}
			return query.list();
		} finally {
			session.close();
		}
	}
}
