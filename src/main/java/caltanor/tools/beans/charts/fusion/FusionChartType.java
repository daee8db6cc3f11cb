package caltanor.tools.beans.charts.fusion;

public enum FusionChartType {
	/**
	 * getName returns the capitalized form, e.g. LINE gives "Line", unlike name(), which gives
	 * "LINE".
	 */
	AREA("Area"), LINE("Line");
	private String name;

	FusionChartType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
