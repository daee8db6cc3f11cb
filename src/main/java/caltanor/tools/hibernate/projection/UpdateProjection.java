/*
 * Emits only the UPDATE keyword, ignoring the alias and print settings.
 */
package caltanor.tools.hibernate.projection;

/**
 * UPDATE，表名、别名和 set 部分由 Inquiry 拼接
 */
public class UpdateProjection extends Projection
{
	@Override
	public String getExp(String otherName, boolean isSql, boolean print,
			int printLevel)
	{
		return "UPDATE";
	}

	@Override
	public String getDescription()
	{
		return "更新";
	}
}
