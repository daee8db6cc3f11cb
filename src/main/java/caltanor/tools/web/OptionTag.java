/*
 * Subclasses Spring's form OptionTag with an empty body, adding no behavior of its own.
 */
package caltanor.tools.web;

public class OptionTag extends org.springframework.web.servlet.tags.form.OptionTag {

}
