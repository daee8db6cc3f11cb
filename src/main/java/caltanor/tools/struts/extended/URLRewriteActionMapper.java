/*
 * Maps every request by passing only its request URI to URLRewrite, ignoring the configuration
 * manager. The query string and the default mapper's own rules therefore play no part.
 */
package caltanor.tools.struts.extended;

import com.opensymphony.xwork2.config.ConfigurationManager;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.apache.struts2.dispatcher.mapper.DefaultActionMapper;

/**
 * 按 /namespace/action/method 形式的 URL 映射 Action
 */
public class URLRewriteActionMapper extends DefaultActionMapper {

	@Override
	public ActionMapping getMapping(HttpServletRequest request, ConfigurationManager configManager) {
		return URLRewrite.getActionMapping(request.getRequestURI());
	}
}
