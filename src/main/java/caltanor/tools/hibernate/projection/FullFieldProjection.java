/*
 * A field selection that, once given its class, fills its element list from that class's fields,
 * unless elements were already added.
 */
package caltanor.tools.hibernate.projection;

import caltanor.tools.hibernate.constraint.InquiryElement;

/**
 * 选择类的全部非 transient 私有字段
 */
public class FullFieldProjection extends PropertySelectProjection
{
	@Override
	public FullFieldProjection setC(Class c)
	{
		super.setC(c);
		if (getElements().isEmpty())
		{
			for (InquiryElement element : resolveElementsFromClass())
				getElements().add(element);
		}
		return this;
	}
}
