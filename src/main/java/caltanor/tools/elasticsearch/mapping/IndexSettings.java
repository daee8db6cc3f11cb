/*
 * Properties map whose setter stores analysis settings under the analysis key.
 */
package caltanor.tools.elasticsearch.mapping;

public class IndexSettings extends java.util.Properties {

	public void setAnalysisSettings(AnalysisSettings analysisSettings) {
		this.put("analysis", analysisSettings);
	}
}
