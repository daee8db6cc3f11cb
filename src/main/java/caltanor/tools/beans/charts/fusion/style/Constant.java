/*
 * Package-private static strings holding a font family name and a style type label. They are not
 * final.
 */
package caltanor.tools.beans.charts.fusion.style;

class Constant {
	static String FONT_TAHOME = "Tahoma";
	static String STYLE_TYPE_FONT ="font";
}
