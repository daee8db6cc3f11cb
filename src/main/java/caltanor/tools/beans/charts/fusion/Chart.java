/*
 * Chart-level attributes, all kept as strings. Every one is null until a wrapper sets it, except
 * imageSave, which starts at "1".
 */
package caltanor.tools.beans.charts.fusion;

/**
 * @description the Chart object
 */
class Chart {
	String showlegend;
	String xaxisname;
	String yaxisname;
	String caption;
	String subcaption;
	String imageSave = "1";
	String canvaspadding;
	String maxcolwidth;
	String showvalues;
	String showcanvasbg;
	String bgcolor;
}
