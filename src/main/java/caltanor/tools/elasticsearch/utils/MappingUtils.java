/*
 * Reads the index name and the type from the Index annotation on a class, returning null for
 * either when the class lacks the annotation.
 */
package caltanor.tools.elasticsearch.utils;

import caltanor.tools.elasticsearch.annotations.Index;

public class MappingUtils {

    public static String getIndexName(Class clazz) {
        Index index = getIndexAnnotation(clazz);
        if (index == null) {
            return null;
        }
        return index.index();
    }

    /**
     * The cast is needed because the raw Class parameter makes getAnnotation return Annotation
     * rather than Index.
     */
    private static caltanor.tools.elasticsearch.annotations.Index getIndexAnnotation(Class clazz) {
        return (caltanor.tools.elasticsearch.annotations.Index) clazz.getAnnotation(caltanor.tools.elasticsearch.annotations.Index.class);
    }

    public static String getType(Class clazz) {
        Index index = getIndexAnnotation(clazz);
        if (index == null) {
            return null;
        }
        return index.type();
    }

}
