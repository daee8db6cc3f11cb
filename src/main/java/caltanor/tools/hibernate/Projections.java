/*
 * Static factories for the projections an inquiry can use: update, delete, a count of rows or of
 * one property, and property selection from a single name, several names, mixed objects, elements
 * or a list of elements. Each call returns a new projection object.
 */
package caltanor.tools.hibernate;

import java.util.List;

import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.projection.CountProjection;
import caltanor.tools.hibernate.projection.DeleteProjection;
import caltanor.tools.hibernate.projection.PropertySelectProjection;
import caltanor.tools.hibernate.projection.UpdateProjection;

public class Projections {

    public static UpdateProjection update() {
        return new UpdateProjection();
    }

    public static DeleteProjection delete() {
        return new DeleteProjection();
    }

    public static CountProjection count() {
        return new CountProjection();
    }

    public static CountProjection count(String property) {
        return new CountProjection(property);
    }

    public static PropertySelectProjection property() {
        return new PropertySelectProjection();
    }

    /**
     * A single String argument resolves to this overload ahead of any varargs one.
     */
    public static PropertySelectProjection property(String property) {
        return new PropertySelectProjection(property);
    }

    /**
     * Several String arguments resolve here rather than to Object..., because Java picks the most
     * specific varargs overload.
     */
    public static PropertySelectProjection property(String... properties) {
        return new PropertySelectProjection(properties);
    }

    public static PropertySelectProjection property(Object... objects) {
        return new PropertySelectProjection(objects);
    }

    /**
     * InquiryElement arguments resolve here rather than to Object... for the same reason.
     */
    public static PropertySelectProjection property(InquiryElement... elements) {
        return new PropertySelectProjection(elements);
    }

    public static PropertySelectProjection property(List<InquiryElement> elements) {
        return new PropertySelectProjection(elements);
    }
}
