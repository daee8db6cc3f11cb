package caltanor.tools.beans.charts.fusion;

public class Dial{
	/**
	 * No accessors; ints default to 0 and Gson writes primitives even when unset.
	 */
	private int value;
	private String bordercolor;
	private String bgcolor;
	private int borderalpha;
	private int basewidth;
	private int topwidth;
}
