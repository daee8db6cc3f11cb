/*
 * Loads the menu list from the injected MenuService into the request and returns "success" for the
 * result to render.
 */
package caltanor.tools.struts.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.springframework.beans.factory.annotation.Autowired;

import caltanor.tools.spring.logic.inter.MenuService;

public class HomeAction {
    private HttpServletRequest request = ServletActionContext.getRequest();
    @Autowired
    private MenuService menuService;
    public String execute() {
        System.out.println(14321);
        System.out.println(menuService);
        System.out.println(request);
        // Stored as the request attribute "menus", so the result view reads it from request scope.
        request.setAttribute("menus", menuService.getMenus());
        return "success";
    }
}
