/*
 * Pairs the name of a chart object with the styles to apply to it; both are plain strings.
 */
package caltanor.tools.beans.charts.fusion.style;

/**
 * @description 将样式应用到图表的对象上
 */
public class FusionStyleApplication {
	private String toobject;
	private String styles;

	public void setToobject(String toobject) {
		this.toobject = toobject;
	}

	public void setStyles(String styles) {
		this.styles = styles;
	}
}
