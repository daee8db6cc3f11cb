/*
 * Name-to-FieldMapper map for a field's subfields, with no extra behavior.
 */
package caltanor.tools.elasticsearch.mapping;

import java.util.HashMap;

public class Fields extends HashMap<String, FieldMapper> {
}
