/*
 * Changes which action method runs: it reads the method name that URLRewrite.buildActionConfig
 * stored in the request attribute "STRUTS_METHOD_FIX_METHOD_NAME", writes it into the proxy's
 * private "method" field through reflection, and then continues the interceptor chain.
 */
package caltanor.tools.struts.extended;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.impl.StrutsActionProxy;

public class MethodFixInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 6876607741589476572L;
	private String execute = "";
	private boolean logEnabled;
	private String logLevel;

	public String getExecute() {
		return execute;
	}

	public String intercept(ActionInvocation invocation) throws Exception {
		StrutsActionProxy actionProxy = (StrutsActionProxy) invocation.getProxy();
		HttpServletRequest request = ServletActionContext.getRequest();
		String method = (String) request.getAttribute("STRUTS_METHOD_FIX_METHOD_NAME");
		// 通过反射改写代理中要调用的方法名
		Field field = actionProxy.getClass().getSuperclass().getDeclaredField("method");
		// The field is declared on the proxy's superclass, so access has to be forced; if no such
		// field exists, getDeclaredField throws and the request fails.
		field.setAccessible(true);
		if (method != null) {
			field.set(actionProxy, method);
		} else {
			// Without the attribute, the action falls back to execute.
			field.set(actionProxy, "execute");
		}
		return invocation.invoke();
	}

	public void setExecute(String execute) {
		this.execute = execute;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

}
