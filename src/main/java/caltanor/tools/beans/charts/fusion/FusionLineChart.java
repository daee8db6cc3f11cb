/*
 * A chart holding caption text, a background color, a list of label/value points and a style
 * block. Values are turned into strings when they are added. The style block starts with the
 * caption font style, and setStyles swaps it out for the caller's instance.
 */
package caltanor.tools.beans.charts.fusion;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.beans.charts.fusion.style.FusionStyle;

public class FusionLineChart {
	private Chart chart = new Chart();
	private List<PieData> data = new ArrayList<>();
	private FusionStyle styles=new FusionStyle();
	public void setTitle(String title){
		this.chart.caption=title;
		
	}
	public void setSubTitle(String subtitle){
		this.chart.subcaption=subtitle;
		
	}
	public void setBackgroundColor(String bgcolor){
		this.chart.bgcolor=bgcolor;
	}
	
	public void addData(String name, int value) {
		
		// The int is boxed and then turned into text, so addData("Q1", 7) stores value "7".
		this.data.add(new PieData(name,Integer.valueOf(value)));
	}
	public void setStyles(FusionStyle styles) {
		this.styles = styles;
	}

	private class PieData{
		private String label;
		private String value;
		PieData(String label, Integer value) {
			this.label=label;
			this.value=value+"";
		}
		
	}

}
