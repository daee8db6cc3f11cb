/*
 * Maps request paths of the form namespace/action/method onto Struts actions, taking the last
 * segment as the method, the one before it as the action and anything earlier as the namespace.
 * getActionMapping builds an ActionMapping from a URI this way. buildActionConfig splits the
 * current request the same way and stores the method in a request attribute for
 * MethodFixInterceptor. It returns the configured action with that interceptor added, or an action
 * that forwards to the URI when the lookup fails.
 */
package caltanor.tools.struts.extended;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ObjectFactory;
import com.opensymphony.xwork2.config.Configuration;
import com.opensymphony.xwork2.config.entities.ActionConfig;
import com.opensymphony.xwork2.config.entities.InterceptorConfig;
import com.opensymphony.xwork2.config.entities.InterceptorMapping;
import com.opensymphony.xwork2.config.entities.PackageConfig;
import com.opensymphony.xwork2.config.entities.ResultConfig;
import com.opensymphony.xwork2.config.entities.ResultTypeConfig;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.mapper.ActionMapping;

/**
 * Struts2 URL扩展插件
 */
public class URLRewrite {

    /**
     * Read only by getActionMapping for an empty path; when defaultAction is null, the action name
     * falls back to "default".
     */
    protected static String defaultAction;
    protected static String defaultMethod;

    public static ActionMapping getActionMapping(String uri) {
        // Everything from the last ';' is cut, so "/user/list;jsessionid=x" becomes "/user/list".
        if (uri.contains(";jsessionid=")) {
            uri = uri.substring(0, uri.lastIndexOf(";"));
        }

        ActionMapping mapping = new ActionMapping();
        String namespace = null;
        String methodName = null;
        String actionName = null;
        // Only the leading '/' is removed: "/a/b/list/show" splits to [a, b, list, show], giving
        // namespace "/a/b", action "list" and method "show"; "/" splits to a single empty string.
        String[] splitedStrs = uri.replaceFirst("/", "").split("/");

        if (splitedStrs.length == 1 && splitedStrs[0].isEmpty()) { //如果只有工程名
            if (defaultAction != null) {
                actionName = defaultAction;
            } else {
                actionName = "default";
            }
            if (defaultMethod != null) {
                methodName = defaultMethod;
            }
        } else if (splitedStrs.length >= 3) {
            actionName = splitedStrs[splitedStrs.length - 2];
            methodName = splitedStrs[splitedStrs.length - 1];
            namespace = "";
            for (int i = 0; i < splitedStrs.length - 2; i++) {
                namespace += "/" + splitedStrs[i];
            }
        } else if (splitedStrs.length == 2) {
            // Two segments normally mean action and method in the root namespace, except under
            // "config-browser", where the second segment is the action itself.
            if (splitedStrs[0].equals("config-browser")) {
                namespace = "/" +splitedStrs[0];
                actionName = splitedStrs[1];
            } else {
                actionName = splitedStrs[0];
                methodName = splitedStrs[1];
            }
        } else if (splitedStrs.length == 1) {
            actionName = splitedStrs[0];
        }

        if (methodName != null) {
            mapping.setMethod(methodName);
        }
        if (namespace == null) {
            namespace = "/";
        }

        mapping.setExtension("");
        if (namespace.equals("/config-browser")) {
            mapping.setName(actionName);
        } else {
            // Action names are lowercased, so "/User/list" maps to action "user"; config-browser
            // names keep their case.
            mapping.setName(actionName.toLowerCase());
        }
        mapping.setNamespace(namespace);
        return mapping;
    }

    /**
     * 动态创建ActionConfig
     */
    public static ActionConfig buildActionConfig(Configuration configuration, ObjectFactory objectFactory) {
        HttpServletRequest request = ServletActionContext.getRequest();
        // A set attribute means the split already ran for this request, for example when the
        // forward built below dispatches it again, since request attributes survive a forward.
        if (request.getAttribute("STRUTS_METHOD_FIX_METHOD_NAME") != null) {
            return null;
        }
        // getRequestURI includes the context path, so under "/app" the URI "/app/user/list" yields
        // namespace "/app", action "user" and method "list".
        String uri = request.getRequestURI();
        if (uri.contains(";jsessionid=")) {
            uri = uri.substring(0, uri.lastIndexOf(";"));
        }
        String[] splitedStrs = uri.replaceFirst("/", "").split("/");
        String action = null;
        String namespace = null;
        String method = null;

        // A single segment such as "/home" has no method part, so null is returned.
        if (splitedStrs.length == 1) {
            return null;
        } else if (splitedStrs.length == 2) {
            namespace = "/";
            action = splitedStrs[0];
            method = splitedStrs[1];
        } else {
            action = splitedStrs[splitedStrs.length - 2];
            method = splitedStrs[splitedStrs.length - 1];
            namespace = "";
            for (int i = 0; i < splitedStrs.length - 2; i++) {
                namespace += "/" + splitedStrs[i];
            }
        }
        request.setAttribute("STRUTS_METHOD_FIX_METHOD_NAME", method);

        // Both the package "dynamic-method-plugin-pkg" and its interceptor
        // "method-fix-interceptor" must exist in the configuration; a new interceptor instance is
        // built on every call.
        PackageConfig packageConfig = configuration.getPackageConfig("dynamic-method-plugin-pkg");
        InterceptorConfig interceptorConfig = (InterceptorConfig) packageConfig.getInterceptorConfig("method-fix-interceptor");
        ActionConfig actionConfig = null;

        try {
            // Any exception while copying the configured action and adding the interceptor
            // switches to the forwarding fallback in the catch.
            actionConfig = new ActionConfig.Builder(configuration.getRuntimeConfiguration().getActionConfig(namespace, action))
                    .addInterceptor(
                            new InterceptorMapping("dynamic-method-interceptor", objectFactory
                                    .buildInterceptor(interceptorConfig, new HashMap<>()))
                    )
                    .build();
        } catch (Exception e) {
            // The fallback runs ActionSupport's execute, which returns "success", the result that
            // forwards to the URI.
            request.setAttribute("STRUTS_METHOD_FIX_METHOD_NAME", "execute"); // 转发的 Action 调用 execute
            actionConfig = new ActionConfig.Builder(getDispatcherActionConfig(configuration, uri)).addInterceptor(new InterceptorMapping("dynamic-method-interceptor", objectFactory.buildInterceptor(interceptorConfig, new HashMap<>()))).build();
        }

        return actionConfig;
    }

    /**
     * 创建一个将请求转发到 uri 所指资源的 ActionConfig
     */
    public static ActionConfig getDispatcherActionConfig(Configuration configuration, String uri) {
        // Reuses the "dispatcher" result type from "struts-default", so the forward needs no
        // action class of its own.
        ResultTypeConfig resultTypeConfig = configuration.getPackageConfig("struts-default").getAllResultTypeConfigs().get("dispatcher");

        Map<String, ResultConfig> results = new HashMap<>();
        ResultConfig config = new ResultConfig.Builder("success", resultTypeConfig.getClassName()).addParam("location", uri).build();
        results.put("success", config);

        return new ActionConfig.Builder("struts-default", "execute", ActionSupport.class.getName())
                .addResultConfigs(results)
                .build();
    }
}
