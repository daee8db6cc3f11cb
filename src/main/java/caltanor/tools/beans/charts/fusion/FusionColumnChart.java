/*
 * A multi-series column chart that holds one category block, a list of datasets and a style block.
 * The constructor creates exactly one Categories entry, and addCategory always writes to it.
 * Datasets are appended in call order. The setters work like those of ColumnChart: ints become
 * decimal strings and booleans become "1" or "0". toString produces the JSON through GsonObject.
 */
package caltanor.tools.beans.charts.fusion;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.beans.charts.fusion.style.FusionStyle;
import caltanor.tools.json.GsonObject;

public class FusionColumnChart {
	private Chart chart = new Chart();
	private List<Categories> categories = new ArrayList<>();
	private List<DataSet> dataset;
	private FusionStyle styles;

	public FusionColumnChart() {
		// addCategory reads index 0, so this single entry must stay in the list. If it were
		// removed, get(0) would throw IndexOutOfBoundsException.
		this.categories.add(new Categories());
		this.dataset = new ArrayList<>();
		// The new FusionStyle already carries the caption font style.
		this.styles = new FusionStyle();
	}

	public void addCategory(String label) {
		categories.get(0).addCategory(label);
	}

	public void addDataSet(DataSet dataSet) {
		this.dataset.add(dataSet);
		
	}

	public void setYAxisName(String yAxisName) {
		this.chart.yaxisname = yAxisName;
	}

	public void setXAxisName(String xAxisName) {
		this.chart.xaxisname = xAxisName;
	}

	public void setCanvaspadding(int canvaspadding) {
		this.chart.canvaspadding = canvaspadding + "";
	}

	public void setMaxcolwidth(int maxcolwidth) {
		this.chart.maxcolwidth = maxcolwidth + "";
	}

	public void setShowvalues(boolean showvalues) {
		this.chart.showvalues = showvalues ? "1" : "0";
	}

	public void setShowlegend(boolean showlegend) {
		this.chart.showlegend = showlegend ? "1" : "0";
	}

	public void setShowcanvasbg(boolean showcanvasbg) {
		this.chart.showcanvasbg = showcanvasbg ? "1" : "0";
	}

	public String getCaption() {
		return chart.caption;
	}

	public void setCaption(String caption) {
		this.chart.caption = caption;
	}

	@Override
	public String toString() {
		return GsonObject.toJson(this);
	}

	private class Category{
		private String label;

		public Category(String label) {
			this.label = label;
		}
		
	}
	 private class Categories {
		 /**
		  * Holds Category objects in insertion order. Labels are not checked for duplicates or
		  * null.
		  */
		 private List<Object> category=new ArrayList<>();
		 public Categories() {}
		public void addCategory(String label) {
			this.category.add(new Category(label));
		}
	}

}
