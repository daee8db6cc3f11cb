/*
 * Subclasses Spring's form OptionsTag with an empty body, adding no behavior of its own.
 */
package caltanor.tools.web;

public class OptionsTag extends org.springframework.web.servlet.tags.form.OptionsTag{

}
