/*
 * A view resolver that ranks first and accepts only view names beginning with abs:. It strips that
 * prefix before building the JSP view, so the remainder becomes the path between the configured
 * prefix and suffix.
 */
package caltanor.tools.spring.view;

import java.util.Locale;

import org.springframework.core.Ordered;
import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * 解析caltanor_ui的视图名称：abs:x/y 对应 /caltanor_ui/jsp/x/y.jsp，
 * 其它视图名称返回null，交给项目自己的视图解析器
 */
public class AbsViewResolver extends InternalResourceViewResolver {

	public static final String ABS_PREFIX = "abs:";

	public AbsViewResolver() {
		setPrefix("/caltanor_ui/jsp/");
		setSuffix(".jsp");
		setOrder(Ordered.HIGHEST_PRECEDENCE);
	}

	@Override
	protected boolean canHandle(String viewName, Locale locale) {
		// Returning false lets any other view name pass to the next resolver.
		return viewName.startsWith(ABS_PREFIX);
	}

	@Override
	protected AbstractUrlBasedView buildView(String viewName) throws Exception {
		return super.buildView(viewName.substring(ABS_PREFIX.length()));
	}
}
