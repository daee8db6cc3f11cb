/*
 * Service contract for loading the application's menu list.
 */
package caltanor.tools.spring.logic.inter;

import java.util.List;

import caltanor.tools.spring.bean.Menu;

public interface MenuService {

	/** 读取caltanor_ui/json/menu.json中的菜单 */
	List<Menu> getMenus();
}
