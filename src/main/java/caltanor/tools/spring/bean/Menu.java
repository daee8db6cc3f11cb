/*
 * A menu entry with a name, a url and nested child entries of the same type; it exposes getters
 * only.
 */
package caltanor.tools.spring.bean;

import java.util.List;

/**
 * 菜单，读取自caltanor_ui/json/menu.json
 */
public class Menu {
	private String name;
	private String url;
	private List<Menu> children;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public List<Menu> getChildren() {
		return children;
	}
}
