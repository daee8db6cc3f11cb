/*
 * A single-series column chart for JSON output. The axis, caption and display setters write into
 * the shared Chart, turning ints into decimal strings and booleans into "1" or "0". For example,
 * setShowvalues(true) stores "1". Each add(name, value) call appends one label/value point.
 * toString serializes the whole object through GsonObject.
 */
package caltanor.tools.beans.charts.fusion;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.json.GsonObject;

/**
 * @TODO only use one series , don't support multi_series chart
 * @description 柱状图
 */
public class ColumnChart {
	private Chart chart = new Chart();
	private List<Data> data = new ArrayList<>();
	public void setDataList(List<Data> data){
		// Takes the caller's list itself, so later add calls append to that same list.
		this.data=data;
	}
	public void setYAxisName(String yAxisName){
		this.chart.yaxisname=yAxisName;
	}
	public void setXAxisName(String xAxisName){
		this.chart.xaxisname=xAxisName;
	}
	public void setCanvaspadding(int canvaspadding){
		this.chart.canvaspadding=canvaspadding+"";
	}
	public void setMaxcolwidth(int maxcolwidth){
		this.chart.maxcolwidth=maxcolwidth+"";
	}
	public void setShowvalues(boolean showvalues){
		this.chart.showvalues=showvalues?"1":"0";
	}
	public void setShowlegend(boolean showlegend){
		this.chart.showlegend=showlegend?"1":"0";
	}
	public void setShowcanvasbg(boolean showcanvasbg){
		this.chart.showcanvasbg=showcanvasbg?"1":"0";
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
	public void add(String name, int value) {
		// The value is stored as text, so add("Jan", 5) records label "Jan" with value "5".
		data.add(new Data(name,value+""));
	}
	public static class Data{
		String label;
		String value;
		public Data(String label,String value){
			this.label=label;
			this.value=value;
		}
	}

}
