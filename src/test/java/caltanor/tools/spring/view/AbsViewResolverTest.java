/*
 * Checks AbsViewResolver in two ways. Names with the abs: prefix must map to JSP URLs under
 * /caltanor_ui/jsp/, other names, redirects included, are left alone, and the resolver must order
 * before InternalResourceViewResolver. It also scans controller sources for every quoted abs:
 * name, requires a matching JSP for each, and pins their count.
 */
package caltanor.tools.spring.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.web.servlet.view.InternalResourceView;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

public class AbsViewResolverTest {

	@Test
	public void mapsAbsNamesAndLeavesOthers() throws Exception {
		AbsViewResolver resolver = new AbsViewResolver();
		StaticApplicationContext context = new StaticApplicationContext();
		// The resolver builds its views through the application context, so the context must be
		// set and refreshed first.
		context.refresh();
		resolver.setApplicationContext(context);
		InternalResourceView view = (InternalResourceView) resolver.resolveViewName("abs:monitor/ehcache/index", Locale.CHINA);
		// The prefix is stripped and the rest wrapped, so abs:monitor/ehcache/index becomes
		// /caltanor_ui/jsp/monitor/ehcache/index.jsp.
		assertEquals("/caltanor_ui/jsp/monitor/ehcache/index.jsp", view.getUrl());
		// Returning null lets the dispatcher fall through to the next resolver.
		assertNull(resolver.resolveViewName("home", Locale.CHINA));
		assertNull(resolver.resolveViewName("redirect:/abs:x", Locale.CHINA));
		// A lower order value is consulted first, so abs: names are claimed before the internal
		// resolver treats them as plain paths.
		assertTrue(resolver.getOrder() < new InternalResourceViewResolver().getOrder());
	}

	@Test
	public void everyControllerViewHasItsJsp() throws Exception {
		// Only literal double-quoted abs: strings are matched; a view name built at runtime would
		// not be counted.
		Pattern abs = Pattern.compile("\"abs:([^\"]+)\"");
		List<Path> sources;
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java/caltanor/tools/spring/controller"))) {
			sources = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		int views = 0;
		for (Path source : sources) {
			Matcher m = abs.matcher(new String(Files.readAllBytes(source), "UTF-8"));
			while (m.find()) {
				views++;
				assertTrue(m.group(), new File("src/main/resources/caltanor_ui/jsp/" + m.group(1) + ".jsp").isFile());
			}
		}
		// The total pins how many literal view names exist, so adding or removing one in a
		// controller means updating this number.
		assertEquals(19, views);
	}
}
