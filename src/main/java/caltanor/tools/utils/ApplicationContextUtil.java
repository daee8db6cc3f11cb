/*
 * Finds the root Spring ApplicationContext stored in the servlet context and pulls beans from it
 * by type. The request-based lookup chains into the context-based one, returning null when no root
 * context is registered or no PropertyReflect bean exists.
 */
package caltanor.tools.utils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

import caltanor.tools.reader.PropertyReflect;

/**
 * 加载Spring的ApplicationContext的工具类:
 * 
 * ContextLoaderListener: 加载父context
 * DispatcherServlet: 加载子context
 * ROOT:   父context的映射名称
 */
public class ApplicationContextUtil {

	public static ApplicationContext getRootApplicationContext(HttpServletRequest request){
		// The attribute key is the WebApplicationContext class name plus ".ROOT". getAttribute
		// yields null when nothing was stored under it.
		return (ApplicationContext) request.getServletContext().getAttribute(WebApplicationContext.class.getName() + ".ROOT");
	}
	public static Map<String,SessionFactory> getSessionFactoryMapFromContext(ApplicationContext context){
		// Keys are bean names; the map is empty when no SessionFactory bean is defined.
		return context.getBeansOfType(SessionFactory.class);
	}
	/**
	 * 获取ApplicationContext中配置的第一个PropertyReflect，没有则返回null
	 */
	public static PropertyReflect getPropertyReflect(ApplicationContext context) {
		Map<String,PropertyReflect> map = context.getBeansOfType(PropertyReflect.class);
		if(map!=null && map.size()>0) {
			// Takes whichever value the returned map's iterator yields first, so with several
			// beans the choice follows that map's order.
			return map.values().iterator().next();
		}
		return null;
	}

	/**
	 * 从ServletRequest中获取
	 */
	public static PropertyReflect getPropertyReflect(HttpServletRequest request) {
		ApplicationContext context = getRootApplicationContext(request);
		// Checking for null avoids calling getBeansOfType on a missing context.
		if(context!=null) {
			return getPropertyReflect(context);
		}
		return null;
	}

}
