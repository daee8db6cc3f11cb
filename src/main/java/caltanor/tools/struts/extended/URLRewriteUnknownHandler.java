/*
 * A Struts fallback that, when no configured action matches, asks URLRewrite to build an action
 * config from the injected configuration and object factory. Unknown results and unknown methods
 * are not handled here; returning null leaves them to other handling.
 */
package caltanor.tools.struts.extended;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ObjectFactory;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.UnknownHandler;
import com.opensymphony.xwork2.XWorkException;
import com.opensymphony.xwork2.config.Configuration;
import com.opensymphony.xwork2.config.entities.ActionConfig;
import com.opensymphony.xwork2.inject.Inject;

/**
 * 找不到 Action 时由 URLRewrite 动态创建 ActionConfig
 */
public class URLRewriteUnknownHandler implements UnknownHandler {

	/**
	 * Both fields are filled by Struts injection and are read only when an unknown action is
	 * handled.
	 */
	@Inject
	private Configuration configuration;
	@Inject
	private ObjectFactory objectFactory;

	public ActionConfig handleUnknownAction(String namespace, String actionName) throws XWorkException {
		// The namespace and action name arguments are not passed to URLRewrite.
		return URLRewrite.buildActionConfig(configuration, objectFactory);
	}

	public Result handleUnknownResult(ActionContext actionContext, String actionName, ActionConfig actionConfig, String resultCode) throws XWorkException {
		return null;
	}

	public Object handleUnknownActionMethod(Object action, String methodName) throws NoSuchMethodException {
		return null;
	}
}
