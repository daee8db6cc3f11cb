/*
 * Holds a name-to-Analyzer map, read and replaced as a whole through its getter and setter.
 */
package caltanor.tools.elasticsearch.bean;

import java.util.Map;

public class Analysis{
	private Map<String, Analyzer> analyzer;

	public Map<String, Analyzer> getAnalyzer() {
		return analyzer;
	}

	public void setAnalyzer(Map<String, Analyzer> analyzer) {
		this.analyzer = analyzer;
	}
	

}
