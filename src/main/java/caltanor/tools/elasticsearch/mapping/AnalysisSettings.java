/*
 * Builds the analysis part of index settings as a Properties map: nested maps under the analyzer
 * and tokenizer keys are created on first use and hold each named entry.
 */
package caltanor.tools.elasticsearch.mapping;

import java.util.HashMap;
import java.util.Map;

public class AnalysisSettings extends java.util.Properties {

	public void addAnalyzer(String name, Analyzer analyzer) {
		// Adding a name that is already present replaces the earlier entry.
		if (get("analyzer") == null) {
			put("analyzer", new HashMap<>());
		}
		((Map) get("analyzer")).put(name, analyzer);
	}
	
	public void addTokenizer(String name, Tokenizer tokenizer) {
		if (get("tokenizer") == null) {
			put("tokenizer", new HashMap<>());
		}
		((Map) get("tokenizer")).put(name, tokenizer);
	}
}
