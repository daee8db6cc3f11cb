/*
 * A dataset that renders as a line. By default it has a line thickness of 4 and parentyaxis "S".
 */
package caltanor.tools.beans.charts.fusion;

public class LineDataSet extends DataSet {
	private int linethickness = 4;
	private String parentyaxis = "S";

	{
		// The instance initializer runs before any constructor body, so both constructors end up
		// with the LINE render type.
		setRenderas(FusionChartType.LINE);
	}

	public LineDataSet() {
	}

	public LineDataSet(String seriesname) {
		this();
		// Calling this() first keeps the default setup in one place. Only the series name is added
		// afterwards.
		this.seriesname = seriesname;
	}

	public int getLinethickness() {
		return linethickness;
	}

	public void setLinethickness(int linethickness) {
		this.linethickness = linethickness;
	}

	public String getParentyaxis() {
		return parentyaxis;
	}

	public void setParentyaxis(String parentyaxis) {
		this.parentyaxis = parentyaxis;
	}

}
