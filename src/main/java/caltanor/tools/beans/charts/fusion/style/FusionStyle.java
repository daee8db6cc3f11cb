/*
 * A style block made of two lists, definitions and applications. An application refers to a
 * definition by its name. Each new instance holds exactly one pair, made by
 * createCaptionFontStyle.
 */
package caltanor.tools.beans.charts.fusion.style;

import java.util.ArrayList;
import java.util.List;

public class FusionStyle {
	private List<FusionStyleDefinition> definition = new ArrayList<>();
	private List<FusionStyleApplication> application = new ArrayList<>();

	public FusionStyle() {
		this.createCaptionFontStyle();
	}

	/**
	 * @description 标题字体样式
	 */
	private void createCaptionFontStyle() {

		String name = "CAPTION_FONT";
		FusionFontStyleDefinition fusionFontStyleDefinition=new FusionFontStyleDefinition();
		// The same name is given to the application below, which is what ties the two entries
		// together.
		fusionFontStyleDefinition.setName(name);
		
		FusionStyleApplication fusionStyleApplication = new FusionStyleApplication();
		fusionStyleApplication.setStyles(name);
		// Applies the named font definition to the "CAPTION" object.
		fusionStyleApplication.setToobject("CAPTION");
		this.definition.add(fusionFontStyleDefinition);
		this.application.add(fusionStyleApplication);
	}

}
