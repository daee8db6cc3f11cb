/*
 * Top-level settings map that stores IndexSettings under the index key. Its main method builds a
 * sample tree that runs from index through analysis down to a pinyin analyzer and its tokenizer.
 */
package caltanor.tools.elasticsearch.mapping;

public class Settings extends java.util.Properties {
	public void setIndexSettings(IndexSettings indexSettings) {
		this.put("index", indexSettings);
	}

	public static void main(String[] args) {
		Settings settings = new Settings();
		AnalysisSettings analysisSettings = new AnalysisSettings();
		Analyzer analyzer = new Analyzer();
		analyzer.put("tokenizer", "my_pinyin");
		analyzer.put("filter", "word_delimiter");
		Tokenizer tokenizer = new Tokenizer();
		tokenizer.put("type", "pinyin");
		tokenizer.put("first_letter", "none");
		tokenizer.put("padding_char", "");
		// The analyzer's tokenizer value, my_pinyin, matches the name the tokenizer is registered
		// under on the next line.
		analysisSettings.addAnalyzer("pinyin", analyzer);
		analysisSettings.addTokenizer("my_pinyin", tokenizer);
		IndexSettings indexSettings = new IndexSettings();
		indexSettings.setAnalysisSettings(analysisSettings);
		settings.setIndexSettings(indexSettings);
	}
}
