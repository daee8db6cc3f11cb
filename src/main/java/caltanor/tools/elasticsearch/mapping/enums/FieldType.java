/*
 * Lists the field kinds a mapping can assign; ElastcQueryElement checks for nested_type when
 * deciding whether to wrap a query.
 */
package caltanor.tools.elasticsearch.mapping.enums;

public enum FieldType {

    multi_field_type,
    nested_type,
    object_type,
    string_type,
    date_type,

    integer_type,
    long_type,
    short_type,
    byte_type,

    float_type,
    double_type,

    binary_type,
    geo_point_type,
    geo_shape_type,

    completion_type,
    boolean_type,
    ip_type,
    none_type
}
