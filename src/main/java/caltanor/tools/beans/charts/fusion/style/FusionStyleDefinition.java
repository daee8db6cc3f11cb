package caltanor.tools.beans.charts.fusion.style;

/**
 * @description 可以是表现为多种样式,比如 字体,动画等
 */
public interface FusionStyleDefinition {
}
