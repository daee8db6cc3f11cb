/*
 * Lists the two indexing modes a mapped field can take.
 */
package caltanor.tools.elasticsearch.mapping.enums;

public enum IndexType {
    not_analyzed, //不进行任何分析。
    analyzed //先分析再索引。
}
