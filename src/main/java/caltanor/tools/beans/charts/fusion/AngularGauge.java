/*
 * A gauge built from one chart, a color range and a list of dials. Only the dial list starts out
 * non-null.
 */
package caltanor.tools.beans.charts.fusion;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 角度计量图
 */
public class AngularGauge {
	private Chart chart;
	private Colorrange colorrange;
	private List<Dial> dials = new ArrayList<>();
	
}
