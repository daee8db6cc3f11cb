/*
 * Test entity for the a1_dept table, used as the join and sub-query target in InquiryTest.
 */
package caltanor.tools.hibernate;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "a1_dept")
public class A1Dept {
	@Id
	private Integer id;
	private String name;

	public String getName() { return name; }
}
