/*
 * One series of a multi-series chart: a series name, a render type taken from a FusionChartType's
 * name, and a list of data points.
 */
package caltanor.tools.beans.charts.fusion;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 多序列图的一个序列
 */
public class DataSet {
	protected String seriesname;
	private String renderas;
	private List<Data> data = new ArrayList<>();

	public void setRenderas(FusionChartType renderas) {
		this.renderas = renderas.getName();
	}

	public void addData(int value) {
		// Each value is stored as its decimal text, so 42 becomes "42".
		data.add(new Data(value + ""));
	}

	private static class Data {
		private String value;

		Data(String value) {
			this.value = value;
		}
	}
}
