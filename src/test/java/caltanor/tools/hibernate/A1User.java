/*
 * Test entity for the a1_user table; InquiryTest builds queries for it and matches its instances.
 */
package caltanor.tools.hibernate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import caltanor.tools.hibernate.annotation.Join;

@Entity
@Table(name = "a1_user")
public class A1User {
	@Id
	private Integer id;
	private String name;
	private Integer age;
	/**
	 * Maps to the created_at column, which is why the generated HQL and SQL name this property
	 * differently.
	 */
	@Column(name = "created_at")
	private Date created;
	@Join(target = A1Dept.class)
	private Integer deptId;
	/**
	 * Not a column. It is filled from join results, as buildEntity does for left joins in the
	 * tests.
	 */
	@Transient
	private A1Dept dept;

	/**
	 * Hibernate needs a no-argument constructor.
	 */
	public A1User() {
	}

	public A1User(Integer id, String name, Integer age, Date created, Integer deptId) {
		this.id = id;
		this.name = name;
		this.age = age;
		this.created = created;
		this.deptId = deptId;
	}

	public String getName() { return name; }
	public Integer getAge() { return age; }
	public Date getCreated() { return created; }
	public A1Dept getDept() { return dept; }
}
