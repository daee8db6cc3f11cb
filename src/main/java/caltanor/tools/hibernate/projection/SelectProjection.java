package caltanor.tools.hibernate.projection;

/**
 * SELECT ... FROM 类的投影基类
 */
public abstract class SelectProjection extends Projection
{
}
