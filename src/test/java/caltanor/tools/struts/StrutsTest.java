/*
 * Boots the Struts 2 filter on mock servlet objects, backed by a Spring root context holding
 * MenuServiceImpl and a test Struts mapping, then sends requests through it. The tests cover home
 * page menus, a multipart upload reaching the class action, URLs mapped to action methods or
 * forwarded to JSPs, and date conversion in both directions. The caltanor_ui/json folder is copied
 * from resources only when caltanor_ui is absent, and is deleted afterwards only in that case. The
 * filter is shared by all tests and set up once per class.
 */
package caltanor.tools.struts;

import static org.junit.Assert.*;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.*;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import caltanor.tools.spring.logic.impl.MenuServiceImpl;
import caltanor.tools.struts.converter.DateTypeConverter;

public class StrutsTest {
	/**
	 * Test action whose show method returns "shown" and whose date setter receives the converted
	 * parameter, which the tests read straight from the field.
	 */
	public static class Probe {
		Date date;
		public void setDate(Date date) { this.date = date; }
		public Date getDate() { return date; }
		public String show() { return "shown"; }
	}

	static StrutsPrepareAndExecuteFilter filter = new StrutsPrepareAndExecuteFilter();
	static File ui = new File("caltanor_ui");
	/**
	 * Evaluated when the class loads, before start copies anything, so it records whether the
	 * folder existed beforehand.
	 */
	static boolean made = !ui.exists();

	@BeforeClass
	public static void start() throws Exception {
		if (made) {
			FileUtils.copyDirectory(new File("src/main/resources/caltanor_ui/json"), new File(ui, "json"));
		}
		MockServletContext context = new MockServletContext();
		AnnotationConfigWebApplicationContext spring = new AnnotationConfigWebApplicationContext();
		spring.register(MenuServiceImpl.class);
		spring.setServletContext(context);
		spring.refresh();
		context.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, spring);
		MockFilterConfig config = new MockFilterConfig(context);
		// Struts default and plugin configs load first, followed by the test mapping.
		config.addInitParameter("config", "struts-default.xml,struts-plugin.xml,caltanor/tools/struts/struts-test.xml");
		filter.init(config);
	}

	@AfterClass
	public static void stop() throws Exception {
		filter.destroy();
		if (made) {
			FileUtils.deleteDirectory(ui);
		}
	}

	/**
	 * Each request must answer 200; MockFilterChain receives any request that Struts passes on.
	 */
	static MockHttpServletResponse run(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, new MockFilterChain());
		assertEquals(200, response.getStatus());
		return response;
	}

	static Object action(MockHttpServletRequest request) {
		// The top of the value stack is the action object that handled the request.
		return ((ValueStack) request.getAttribute("struts.valueStack")).peek();
	}

	@Test
	public void homeShowsMenus() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/home");
		assertEquals("/caltanor_ui/jsp/index.jsp", run(request).getForwardedUrl());
		List<?> menus = (List<?>) request.getAttribute("menus");
		assertFalse(menus.isEmpty());
		// The identity check requires a fresh MenuServiceImpl to return the very same list object
		// the action exposed.
		assertSame(new MenuServiceImpl().getMenus(), menus);
	}

	@Test
	public void uploadReachesClassAction() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/caltanor_ui/class/uploadFile");
		// The boundary XX frames a single part named classFile, and the ISO-8859-1 encoding keeps
		// each character to one byte.
		request.setContentType("multipart/form-data; boundary=XX");
		request.setContent(("--XX\r\nContent-Disposition: form-data; name=\"classFile\"; filename=\"A.class\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nbytes\r\n--XX--\r\n").getBytes("ISO-8859-1"));
		run(request);
		Object action = action(request);
		assertEquals("caltanor.tools.struts.action.ClassAction", action.getClass().getName());
		// The field is read with forced access, and a non-null File shows the upload was bound to
		// the action.
		assertNotNull((File) FieldUtils.readField(action, "classFile", true));
	}

	@Test
	public void urlCallsMethodOrForwards() throws Exception {
		assertEquals("/shown.jsp", run(new MockHttpServletRequest("GET", "/t/probe/show")).getForwardedUrl());
		// A .jsp path that matches no action is forwarded unchanged.
		assertEquals("/t/none/page.jsp", run(new MockHttpServletRequest("GET", "/t/none/page.jsp")).getForwardedUrl());
		// 只在配置中有大写名的Action经由URLRewrite.buildActionConfig取方法名
		assertEquals("/shown.jsp", run(new MockHttpServletRequest("GET", "/t/Upper/show;jsessionid=A1")).getForwardedUrl());
	}

	@Test
	public void dateParameterIsConverted() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Each case pairs an input with the expected minute-precision text: a bare date gets
		// midnight, a date with a time keeps it, and empty or unparseable input leaves the date
		// null.
		String[][] cases = {{"2014-02-03", "2014-02-03 00:00"}, {"2014-02-03 04:05", "2014-02-03 04:05"}, {"", null}, {"soon", null}};
		for (String[] c : cases) {
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/t/probe/show");
			request.addParameter("date", c[0]);
			run(request);
			Date date = ((Probe) action(request)).date;
			// c[0] is the failure message, so a failing case names its input.
			assertEquals(c[0], c[1], date == null ? null : format.format(date));
			// 显示为字符串，并能再转换回来
			String shown = (String) ((ValueStack) request.getAttribute("struts.valueStack")).findValue("date", String.class);
			// The displayed string carries seconds, so "2014-02-03 04:05" shows as "2014-02-03
			// 04:05:00".
			assertEquals(c[0], c[1] == null ? null : c[1] + ":00", shown);
			// Converting the displayed string back must give the same Date, or null for the two
			// null cases.
			assertEquals(c[0], date, new DateTypeConverter().convertValue(null, new String[] {shown}, Date.class));
		}
	}
}
