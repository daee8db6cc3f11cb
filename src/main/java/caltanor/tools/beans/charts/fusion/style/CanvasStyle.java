/*
 * Keeps canvas padding as text: setCanvaspadding(10) stores "10".
 */
package caltanor.tools.beans.charts.fusion.style;

public class CanvasStyle {
	private String canvaspadding;

	public void setCanvaspadding(int canvaspadding) {
		this.canvaspadding = canvaspadding+"";
	}
	
}
