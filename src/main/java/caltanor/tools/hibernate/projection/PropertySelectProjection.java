/*
 * Renders a query's SELECT list from property names, functions and other elements, plus optional
 * join columns, a CASE WHEN column and a row-number column, and always ends in FROM so the caller
 * appends the source. Strings are split into elements by resolveStr, and setC later gives the
 * projection's class to any element that lacks one. In SQL mode an empty list falls back to the
 * class's own fields, and getProperties mirrors that fallback when describing result columns.
 * Joins and the case projection are supplied through setters before rendering.
 */
package caltanor.tools.hibernate.projection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caltanor.tools.hibernate.BaseProperty;
import caltanor.tools.hibernate.Inquiry;
import caltanor.tools.hibernate.Properties;
import caltanor.tools.hibernate.Property;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.function.Function;
import caltanor.tools.hibernate.join.JoinElement;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;

@SuppressWarnings("rawtypes")
public class PropertySelectProjection extends SelectProjection
{

	public PropertySelectProjection()
	{
		this.elements = new ArrayList<>();
	}

	public PropertySelectProjection(String property)
	{
		this();
		// Resolved against whatever c holds at construction; setC later fills in the class only
		// for elements whose class is still null.
		this.elements = InquiryElement.resolveStr(property, c);
	}

	/**
	 * Strings are resolved into elements and InquiryElements are added as they are; any other type
	 * is ignored.
	 */
	public PropertySelectProjection addProperty(Object o)
	{
		if (o instanceof String)
			this.elements.addAll(InquiryElement.resolveStr((String) o, c));
		else if (o instanceof InquiryElement)
			this.elements.add((InquiryElement) o);
		return this;
	}

	@Override
	public PropertySelectProjection setC(Class c)
	{
		super.setC(c);
		if (this.elements != null)
		{
			for (InquiryElement element : this.elements)
			{
				if (element.getC() == null)
					element.setC(c);
			}
		}
		return this;
	}

	public PropertySelectProjection(String... properties)
	{
		this();
		this.elements = new ArrayList<>();
		if (properties != null && properties.length > 0)
		{
			for (int i = 0; i < properties.length; i++)
			{
				this.elements.addAll(resolveStr(properties[i], c));
			}
		}
	}

	public PropertySelectProjection(Object... objects)
	{
		this();
		this.elements = new ArrayList<>();
		if (objects != null && objects.length > 0)
		{
			for (Object o : objects)
			{
				if (o instanceof String)
					this.elements.addAll(resolveStr((String) o, c));
				else if (o instanceof InquiryElement)
				{
					this.elements.add((InquiryElement) o);
				}
			}
		}
	}

	/**
	 * Stores the given list itself, replacing the empty one from this(), so later changes to that
	 * list show up here.
	 */
	public PropertySelectProjection(List<InquiryElement> elements)
	{
		this();
		this.elements = elements;
	}

	public PropertySelectProjection(InquiryElement... elements)
	{
		this();
		this.elements = new ArrayList<>();
		if (elements != null && elements.length > 0)
		{
			for (InquiryElement element : elements)
				this.elements.add(element);
		}
	}

	@Override
	public String getDescription()
	{
		StringBuilder names = new StringBuilder();
		for (InquiryElement element : this.elements)
		{
			if (names.length() > 0)
				names.append(",");
			if (element instanceof Function)
				names.append(((Function) element).getText());
			else if (element instanceof Property)
				names.append(Inquiry.getChineseName(((Property) element).getName()));
			else
				names.append(element.getDescription());
		}
		return "选择 " + names + " 从";
	}

	@Override
	public String getExp(String otherName, boolean isSql, boolean print,
			int printLevel) throws NoSuchFieldException,
			NoIdFieldFoundException, NoJoinFieldFoundException
	{
		StringBuilder sb = new StringBuilder();
		// The SELECT list is skipped, leaving just FROM, in HQL when there are no elements and no
		// joins, or when the only element renders as *, so HQL selects the whole entity.
		if (((this.elements != null && this.elements.size() > 0) || isSql
				|| (this.joins != null && this.joins.size() > 0))
				&& (isSql || this.elements.size() != 1 || !this.elements.get(
						0).getExp(otherName, isSql, print, printLevel)
						.equals("*")))
		{
			// 未选择元素时按类的字段选择，不存入本投影（HQL 仍选择实体）
			List<InquiryElement> selected = this.elements;
			if ((this.elements == null || this.elements.size() == 0)
					&& this.caseWhen == null && isSql)
			{
				InquiryElement[] elements = resolveElementsFromClass();
				selected = new ArrayList<>();
				for (InquiryElement element : elements)
				{
					selected.add(element);
				}
			}
			sb.append("SELECT");
			if (isSql && this.selectSequence)
			{
				sb.append(getIndent(print, printLevel));
				// Numbers rows through the variable @n, incremented once per row and labelled with
				// the given column name.
				sb.append("(@n:=@n + 1) AS '" + sequenceColumnName + "',");
			}
			String resultName = "";
			if (selected != null && selected.size() > 0)
			{
				for (InquiryElement property : selected)
				{
					// Length before the separator, so the comma and indent can be cut off again if
					// this property is skipped.
					int separated = resultName.length();
					if (resultName.length() > 0)
						resultName += ",";
					if (print && resultName.length() > 0)
						resultName += getIndent(printLevel);
					// Only BaseProperty elements with a byname get a quoted AS label; all other
					// elements go through appendOtherName.
					if (property instanceof BaseProperty
							&& ((BaseProperty) property).getByname() != null)
					{
						// An aliased property from another class is qualified with the alias of
						// the join for that class; with no matching join it is dropped from the
						// list.
						if (property.getC() != null
								&& property.getC() != getC())
						{
							boolean findBelong = false;
							if (this.joins != null)
							for (JoinElement j : this.joins)
							{
								if (j.getC() == property.getC())
								{
									findBelong = true;
									resultName += property.getExp(
											j.getOtherName(), isSql, print,
											printLevel)
											+ " "
											+ "AS"
											+ " '"
											+ ((BaseProperty) property)
													.getByname() + "'";
									break;
								}
							}
							if (!findBelong)
							{
								resultName = resultName.substring(0, separated);// 去掉已加的分隔符
								continue;
							}
						} else
						{
							resultName += property.getExp(otherName, isSql,
									print, printLevel)
									+ " "
									+ "AS"
									+ " '"
									+ ((BaseProperty) property).getByname()
									+ "'";
						}
					} else
						resultName += appendOtherName(property.getExp(
								otherName, isSql, print, printLevel));
				}
			}
			if (this.joins != null && this.joins.size() > 0 && isSql)
			{
				for (JoinElement element : this.joins)
				{
					// Join columns are added only in SQL, and a comma is added only when both the
					// list so far and the join's columns are non-blank.
					String selectedProperties = element.getSelectedProperties(
							print, printLevel);
					if (resultName.length() > 0
							&& selectedProperties.trim().length() > 0)
						resultName += ",";
					if (print && resultName.length() > 0)
						resultName += getIndent(printLevel);
					resultName += selectedProperties;
				}
			}
			if (this.caseWhen != null)
			{
				// The case column comes last and renders against the otherName argument.
				if (resultName.trim().length() > 0)
					resultName += ",";
				resultName += this.caseWhen.getExp(otherName, isSql, print,
						printLevel);
			}
			if (print)
				sb.append(getIndent(printLevel) + resultName.trim()
						+ getIndent(printLevel + 1));
			else
				sb.append(" " + resultName + " ");
		}
		sb.append("FROM");
		return sb.toString();
	}

	/**
	 * Qualifies a bare column with this projection's own otherName field, not getExp's argument,
	 * and labels it to match: name with alias user_0 becomes user_0.name AS user_0_name. Text
	 * containing a comma, parenthesis or dot is returned unchanged, as is *.
	 */
	private String appendOtherName(String propertyName)
	{
		if (propertyName.equals("*"))
			return propertyName;
		else
		{
			if (!propertyName.contains(",") && !propertyName.contains("(")
					&& !propertyName.contains("."))
			{
				return otherName + "." + propertyName + " " + "AS" + " "
						+ otherName + "_" + propertyName;
			} else
				return propertyName;
		}
	}

	/**
	 * Collects result-column metadata for class c from the elements, from the class fields when
	 * there are no elements and no case projection, and then from each given join's elements. It
	 * uses the joins argument, not the joins field.
	 */
	public Properties getProperties(List<JoinElement> joins)
	{
		Properties result = new Properties(c);
		for (InquiryElement property : this.elements)
			result.addProperty(property);
		if (this.elements.isEmpty() && this.caseWhen == null)
			result.addProperties(Arrays.asList(resolveElementsFromClass()));
		if (joins != null && joins.size() > 0)
		{
			for (JoinElement element : joins)
			{
				result.addProperties(element.getPropertyElements());
			}
		}
		return result;
	}

	/**
	 * When set, getExp in SQL mode prepends a row-number column named sequenceColumnName.
	 */
	private boolean selectSequence = false;
	private String sequenceColumnName = null;

	public PropertySelectProjection selectSequence(String sequenceColumnName)
	{
		this.selectSequence = true;
		this.sequenceColumnName = sequenceColumnName;
		return this;
	}

	public List<InquiryElement> getElements()
	{
		return elements;
	}

	public void setJoins(List<JoinElement> joins)
	{
		this.joins = joins;
	}

	public void setCaseWhen(CaseWhenProjection caseWhen)
	{
		this.caseWhen = caseWhen;
	}

	public CaseWhenProjection getCaseWhen()
	{
		return this.caseWhen;
	}

	/**
	 * joins and caseWhen stay null until their setters are called.
	 */
	private List<InquiryElement> elements;
	private List<JoinElement> joins;
	private CaseWhenProjection caseWhen;
}
