/*
 * Empty Properties subclass, filled with analyzer options through plain put calls.
 */
package caltanor.tools.elasticsearch.mapping;

public class Analyzer extends java.util.Properties {
}
