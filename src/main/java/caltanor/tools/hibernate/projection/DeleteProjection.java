/*
 * Starts a delete statement. SQL gets DELETE alias FROM, so later conditions can use the alias,
 * while HQL gets plain DELETE FROM.
 */
package caltanor.tools.hibernate.projection;

/**
 * DELETE FROM，SQL 中带上别名以便条件使用别名
 */
public class DeleteProjection extends Projection
{
	@Override
	public String getExp(String otherName, boolean isSql, boolean print,
			int printLevel)
	{
		if (isSql)
			return "DELETE " + otherName + " " + FROM;
		return "DELETE " + FROM;
	}

	@Override
	public String getDescription()
	{
		return "删除";
	}
}
