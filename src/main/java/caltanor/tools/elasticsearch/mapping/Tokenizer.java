package caltanor.tools.elasticsearch.mapping;

/**
 * term分解器
 * 
 *
 */
public class Tokenizer extends java.util.Properties {
}
