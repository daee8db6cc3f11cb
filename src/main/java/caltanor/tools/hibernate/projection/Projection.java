/*
 * Base for select-clause parts, offering HQL and SQL entry points that both delegate to getExp
 * with the element's own alias and differ only in the isSql flag.
 */
package caltanor.tools.hibernate.projection;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

public abstract class Projection extends InquiryElement
{

	public String getExpression(boolean print, int printLevel)
			throws NoSuchFieldException, NoIdFieldFoundException,
			NoJoinFieldFoundException
	{
		return getExp(otherName, false, print, printLevel);
	}

	/**
	 * Narrows the return type so that class assignment can be chained on projections.
	 */
	@Override
	public Projection setC(Class clazz)
	{
		c = clazz;
		return this;
	}

	public String getSqlExpression(boolean print, int printLevel)
			throws NoSuchFieldException, NoIdFieldFoundException,
			NoJoinFieldFoundException
	{
		return getExp(otherName, true, print, printLevel);
	}

	@Override
	public abstract String getDescription();
}
