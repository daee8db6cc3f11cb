/*
 * Angular gauge settings layered on top of the shared chart attributes. Fields are package-private
 * and have no accessors. Flag-like fields hold "1" or "0" strings: limits, placeValuesInside and
 * gaugeFillMix start at "1", and showShadow starts at "0".
 */
package caltanor.tools.beans.charts.fusion;

/**
 * @description 角度计量图
 */
public class AngularChart extends Chart {
	int upperLimit;
	int lowerLimit;
	String limits = "1";
	int majorTMNumber;
	String majarTMColor;
	int majorTMHeight;
	int minorTMNumber;
	String minorTMColor;
	int minorTMHeight;
	int pivotRadius;
	String showGaugeBorder;
	int gaugeOuterRadius;
	int gaugeInnerRadius;
	int gaugeOriginx;
	int gaugeOriginy;
	int gaugeScaleAngle;
	int displayValueDistance;
	String placeValuesInside = "1";
	String gaugeFillMix = "1";
	String pivotFillMix;
	String pivotBorderColor;
	double pivotfillRatio;
	String showShadow = "0";

}
