/*
 * Builds a select clause that applies one operation to one property, for HQL or SQL, along with a
 * Chinese description.
 */
package caltanor.tools.hibernate.projection;

import caltanor.tools.hibernate.Inquiry;

/**
 * basic select, like getCount
 * 
 */
public class BasicProjection extends SelectProjection
{
	private String property;
	private String operation;

	public BasicProjection(String operation, String property)
	{
		this.operation = operation;
		this.property = property;
	}

	@Override
	public String getDescription()
	{
		return "选择 " + Inquiry.getChineseName(operation) + "("
				+ Inquiry.getChineseName(property) + ") 从";
	}

	@Override
	public String getExp(String otherName, boolean isSql, boolean print, int printLevel)
			throws NoSuchFieldException
	{
		// Output ends with from, e.g. count and id give select count(<resolved id>) from, so the
		// caller appends the source.
		return "select " + this.operation + "(" + getPropertyName(this.property, isSql) + ") from";
	}
}
