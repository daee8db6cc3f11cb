/*
 * Starts a count query, rendering SELECT COUNT(expr) FROM. Here expr is parsed from the property
 * string, and the no-argument constructor uses *.
 */
package caltanor.tools.hibernate.projection;

import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

/**
 * SELECT COUNT(...) FROM
 */
public class CountProjection extends Projection
{
	private String property;
	private InquiryElement element;

	public CountProjection()
	{
		this("*");
	}

	public CountProjection(String property)
	{
		this.property = property;
		// Only the first element parsed from the string is kept.
		this.element = resolveStr(property, c).get(0);
	}

	@Override
	public CountProjection setC(Class clazz)
	{
		super.setC(clazz);
		// An element that already has a class keeps it; otherwise it takes the projection's class,
		// so its alias can resolve.
		if (element.getC() == null)
			element.setC(clazz);
		return this;
	}

	@Override
	public String getExp(String otherName, boolean isSql, boolean print,
			int printLevel) throws NoSuchFieldException,
			NoIdFieldFoundException, NoJoinFieldFoundException
	{
		// getIndent places COUNT at printLevel and FROM one level deeper.
		return SELECT + getIndent(print, printLevel) + "COUNT("
				+ element.getExp(otherName, isSql, print, printLevel) + ")"
				+ getIndent(print, printLevel + 1) + FROM;
	}

	@Override
	public String getDescription()
	{
		return "统计 " + Inquiry.getChineseName(property) + " 数量 从";
	}
}
