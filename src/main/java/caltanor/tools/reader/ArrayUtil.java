/*
 * Linear search reporting whether any array element equals the given object; a null array or null
 * object gives false.
 */
package caltanor.tools.reader;

public class ArrayUtil {
    public static boolean contains(Object[] objects, Object object) {
        if (object == null || objects == null)
            return false;
        for (Object tmp : objects) {
            if (object.equals(tmp))
                return true;
        }
        return false;
    }

}
