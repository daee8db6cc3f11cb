/*
 * A pie chart holding caption text, a list of slices and a default style block. Each slice keeps
 * its value as text and its sliced flag as "1" or "0". A link is stored only by the four-argument
 * overload.
 */
package caltanor.tools.beans.charts.fusion;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.beans.charts.fusion.style.FusionStyle;

public class FusionPieChart {
	private Chart chart = new Chart();
	private List<PieData> data = new ArrayList<>();
	private FusionStyle styles=new FusionStyle();
	public void setTitle(String title){
		this.chart.caption=title;
		
	}
	public void setSubTitle(String subtitle){
		this.chart.subcaption=subtitle;
		
	}
	
	public void addData(String name, int value,boolean issliced) {
		
		// The link is left null with this overload. For example, addData("A", 3, true) stores "3"
		// and "1".
		this.data.add(new PieData(name,value+"",issliced?"1":"0"));
	}
	public void addData(String name, int value,boolean issliced,String link) {
		
		// Same as the three-argument form, but it also records a link string for the slice.
		this.data.add(new PieData(name,value+"",issliced?"1":"0",link));
	}

	private class PieData{
		private String label;
		private String value;
		private String issliced;
		private String link;
		PieData(String label, String value,String issliced) {
			this.label=label;
			this.value=value;
			this.issliced=issliced;
		}
		PieData(String label, String value,String issliced,String link) {
			this.label=label;
			this.value=value;
			this.issliced=issliced;
			this.link=link;
		}
		
	}

}
