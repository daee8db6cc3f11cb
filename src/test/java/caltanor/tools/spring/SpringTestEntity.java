/*
 * Minimal Hibernate-mapped entity whose table the test web context creates and seeds.
 */
package caltanor.tools.spring;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "caltanor_spring_entity")
public class SpringTestEntity {
	@Id
	public Long id;
	public String name;
}
