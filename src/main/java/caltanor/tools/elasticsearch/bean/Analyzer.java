/*
 * Bean pairing a tokenizer name with a filter typed as Object, so the filter can hold any value,
 * such as a single name or a collection.
 */
package caltanor.tools.elasticsearch.bean;

public class Analyzer {
	private String tokenizer;
	private Object filter;
	

	public String getTokenizer() {
		return tokenizer;
	}
	public void setTokenizer(String tokenizer) {
		this.tokenizer = tokenizer;
	}
	public Object getFilter() {
		return filter;
	}
	public void setFilter(Object filter) {
		this.filter = filter;
	}
}
