/*
 * Font style definition with a settable name; its type and font come from Constant and have no
 * setters.
 */
package caltanor.tools.beans.charts.fusion.style;

/**
 * @description 字体样式
 */
public class FusionFontStyleDefinition implements FusionStyleDefinition {
	private String name;
	private String type = Constant.STYLE_TYPE_FONT;
	private String font = Constant.FONT_TAHOME;

	public void setName(String name) {
		this.name = name;
	}
}
