/*
 * Holds a list of the empty inner Color type. The list starts out null.
 */
package caltanor.tools.beans.charts.fusion;

import java.util.List;

public class Colorrange {
	class Color{
		
	}
	private List<Color> color;
	
}
