/*
 * Checks the JSON that the chart beans produce. It covers exact text for a single-series column
 * chart; categories, datasets and default styles of a multi-series chart; a pie slice; and a line
 * chart.
 */
package caltanor.tools.beans;

import static org.junit.Assert.*;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import caltanor.tools.beans.charts.fusion.ColumnChart;
import caltanor.tools.beans.charts.fusion.FusionColumnChart;
import caltanor.tools.beans.charts.fusion.FusionLineChart;
import caltanor.tools.beans.charts.fusion.FusionPieChart;
import caltanor.tools.beans.charts.fusion.LineDataSet;
import caltanor.tools.json.GsonObject;

public class FusionChartsTest {

	/**
	 * Parses either ready JSON text or an object serialized by GsonObject, so assertions can look
	 * at single parts of the tree.
	 */
	static JsonObject json(Object o) {
		return JsonParser.parseString(o instanceof String ? (String) o : GsonObject.toJson(o)).getAsJsonObject();
	}

	@Test
	public void chartsJson() {
		ColumnChart column = new ColumnChart();
		column.setCaption("c");
		// A true flag is written as the string 1, and imageSave appears in the output without
		// being set.
		column.setShowvalues(true);
		column.add("a", 3);
		assertEquals("{\"chart\":{\"caption\":\"c\",\"imageSave\":\"1\",\"showvalues\":\"1\"},"
				+ "\"data\":[{\"label\":\"a\",\"value\":\"3\"}]}", column.toString());

		FusionColumnChart multi = new FusionColumnChart();
		multi.addCategory("x");
		LineDataSet line = new LineDataSet("s1");
		line.addData(5);
		multi.addDataSet(line);
		// Parsed rather than compared whole, because only the dataset and styles are checked as
		// exact text.
		JsonObject m = json(multi.toString());
		assertEquals("x", m.getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("category").get(0)
				.getAsJsonObject().get("label").getAsString());
		// Data values are written as strings, while linethickness stays a number.
		assertEquals("{\"linethickness\":4,\"parentyaxis\":\"S\",\"seriesname\":\"s1\",\"renderas\":\"Line\","
				+ "\"data\":[{\"value\":\"5\"}]}", m.getAsJsonArray("dataset").get(0).toString());
		assertEquals("{\"definition\":[{\"name\":\"CAPTION_FONT\",\"type\":\"font\",\"font\":\"Tahoma\"}],"
				+ "\"application\":[{\"toobject\":\"CAPTION\",\"styles\":\"CAPTION_FONT\"}]}", m.get("styles").toString());

		FusionPieChart pie = new FusionPieChart();
		// The third argument, true, shows up as issliced 1.
		pie.addData("p", 2, true);
		assertEquals("{\"label\":\"p\",\"value\":\"2\",\"issliced\":\"1\"}",
				json(pie).getAsJsonArray("data").get(0).toString());
		FusionLineChart lineChart = new FusionLineChart();
		lineChart.setTitle("t");
		// setTitle ends up as the chart caption.
		lineChart.addData("d", 7);
		JsonObject l = json(lineChart);
		assertEquals("t", l.getAsJsonObject("chart").get("caption").getAsString());
		assertEquals("{\"label\":\"d\",\"value\":\"7\"}", l.getAsJsonArray("data").get(0).toString());
	}
}
