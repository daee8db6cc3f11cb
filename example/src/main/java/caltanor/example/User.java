/*
 * Maps a user record to the example_user table with a read-write second-level cache, and toString
 * prints id, name, age and creation time in that order.
 */
package caltanor.example;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 示例实体
 */
@Entity
@Table(name = "example_user")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class User {
	/**
	 * Filled by the persistence provider's default key generation when the entity is first saved,
	 * so it is null on a new object.
	 */
	@Id
	@GeneratedValue
	private Long id;
	@Column(columnDefinition = "varchar(50) comment '姓名'")
	private String name;
	@Column(columnDefinition = "int comment '年龄'")
	private Integer age;
	@Column(columnDefinition = "datetime comment '创建时间'")
	private Date created;

	@Override
	public String toString() {
		return "User[" + id + ", " + name + ", " + age + ", " + created + "]";
	}
}
