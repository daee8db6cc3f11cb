/*
 * Renders a LEFT JOIN clause for HQL or SQL, naming the joined source with an alias built from the
 * class name. Nested joins are appended after it and join against this alias. In SQL mode it also
 * emits an ON condition linking this alias to the enclosing element's alias.
 */
package caltanor.tools.hibernate.join;

import java.util.ArrayList;

public class LeftJoin extends JoinElement
{
	public LeftJoin(Class c, Class joinClass, Object... properties)
	{

		this.c = c;
		this.joinClass = joinClass;
		// The alias is the lower-cased simple name plus the inherited counter, e.g. class Order
		// with counter 3 gives order_3.
		otherName = c.getSimpleName().toLowerCase() + "_" + otherNameCount;
		joinElements = new ArrayList<>();
		this.properties = properties;
	}

	

	public LeftJoin(Class c, String... properties)
	{
		this.c = c;
		this.properties = properties;
		otherName = c.getSimpleName().toLowerCase() + "_" + otherNameCount;
		joinElements = new ArrayList<>();
	}

	/**
	 * The otherName parameter is the enclosing element's alias and is used only in the ON
	 * condition; nested joins receive this join's own alias instead. HQL output has no ON clause.
	 */
	@Override
	public String getExp(String otherName, boolean isSql, boolean print,
			int printLevel) throws NoSuchFieldException, NoIdFieldFoundException,
			NoJoinFieldFoundException
	{
		StringBuilder sb = new StringBuilder();
		// 拼接数据库的Java实体类
		if (!isSql)
		{
			sb.append("LEFT JOIN");
			if (print)
			{
				sb.append(getIndent(printLevel + 1));
			} else
			{
				sb.append(" ");
			}
			sb.append(getClassName() + " " + "AS" + " " + this.otherName);
		} else
		{
			sb.append("LEFT JOIN");
			if (print)
			{
				sb.append(getIndent(printLevel + 1));
			} else
			{
				sb.append(" ");
			}
			sb.append(getTableName(isSql) + " " + "AS" + " " + this.otherName);
			if (print)
			{
				sb.append(getIndent(printLevel));
			} else
			{
				sb.append(" ");
			}
			sb.append("ON");
			if (print)
			{
				sb.append(getIndent(printLevel + 1));
			} else
			{
				sb.append(" ");
			}
			sb.append(getOnConditionStr(otherName));
		}

		// 拼接around join
		if (joinElements != null && joinElements.size() > 0)
		{
			for (JoinElement element : joinElements)
			{
				sb.append(" "
						+ element.getExp(this.otherName, isSql, print,
								printLevel));
			}
		}
		return sb.toString().trim();
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	public static JoinElement forJoin(Class clazz, String... properties)
	{
		return new LeftJoin(clazz, properties);
	}

}
