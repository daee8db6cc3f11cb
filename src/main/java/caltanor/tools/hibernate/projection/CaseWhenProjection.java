/*
 * Builds a CASE WHEN column through chained calls: startWhen opens a branch with a result label,
 * add attaches constraints to the latest branch, and endWhen or ended closes it. getExp then
 * renders each branch's constraints joined by AND, the optional ELSE label and the alias, e.g.
 * CASE WHEN a AND b THEN 'high' ELSE 'low' END AS level, with getIndent spacing between the parts.
 */
package caltanor.tools.hibernate.projection;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

@SuppressWarnings("rawtypes")
public class CaseWhenProjection extends Projection
{
	private CaseWhenProjection()
	{
		this.whenConditions = new ArrayList<>();
	}

	private String byname;

	/**
	 * Closes any open branch and marks the projection finished; isEnded reports the flag, but
	 * getExp does not consult it.
	 */
	public CaseWhenProjection ended()
	{
		this.endWhen();
		this.ended = true;
		return this;
	}

	/**
	 * Always targets the last branch and does not check whenState, so startWhen must have been
	 * called first; with no branch, get(-1) throws IndexOutOfBoundsException.
	 */
	public CaseWhenProjection add(Constraint constraint)
	{
		WhenCondition condition = whenConditions
				.get(whenConditions.size() - 1);
		condition.addCondition(constraint);
		return this;
	}

	private class WhenCondition
	{
		public WhenCondition(String name)
		{
			this.name = name;
			this.conditions = new ArrayList<>();
		}

		public void addCondition(Constraint constraint)
		{
			this.conditions.add(constraint);
		}

		private String name;
		private List<Constraint> conditions;
	}

	public CaseWhenProjection(String byname, String elseName)
	{
		this();
		this.byname = byname;
		this.elseName = elseName;
	}

	@Override
	public String getExp(String otherName, boolean isSql, boolean print,
			int printLevel) throws NoSuchFieldException,
			NoIdFieldFoundException, NoJoinFieldFoundException
	{
		StringBuilder s = new StringBuilder();
		s.append(getIndent(print, printLevel));
		s.append("CASE");
		for (WhenCondition when : this.whenConditions)
		{
			s.append(getIndent(print, printLevel));
			s.append("WHEN");
			for (int j = 0; j < when.conditions.size(); j++)
			{
				Constraint constraint = when.conditions.get(j);
				s.append(getIndent(print, printLevel + 1));
				if (j > 0)
				{
					s.append("\tAND ");
					s.append(getIndent(print, printLevel + 1));
				}
				s.append(constraint.getExp(otherName, isSql, print, printLevel)
						.trim());
			}
			s.append(getIndent(print, printLevel + 2));
			s.append("THEN '" + when.name + "'");
		}
		if (this.elseName != null)
		{
			s.append(getIndent(print, printLevel));
			s.append("ELSE '" + this.elseName + "'");
		}
		s.append(getIndent(print, printLevel));
		s.append("END AS " + this.byname);
		return s.toString();
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	private List<WhenCondition> whenConditions;
	private String elseName;
	private boolean ended = false;
	private int whenState = 0;

	/**
	 * Rejects a second open branch so that constraints cannot land in the wrong one; endWhen
	 * resets the state to 0.
	 */
	public CaseWhenProjection startWhen(String name)
	{
		if (this.whenState == 1)
			throw new IllegalStateException(
					"please call endWhen before start another");
		this.whenState = 1;
		this.whenConditions.add(new WhenCondition(name));
		return this;
	}

	public CaseWhenProjection endWhen()
	{
		this.whenState = 0;
		return this;
	}

	public boolean isEnded()
	{
		return ended;
	}

}
