/*
 * Spring MVC controller that builds a page listing each class known to the request's
 * PropertyReflect, reading its file, comment and property items through a PropertyReader and
 * passing them to the view as the model entry "data".
 */
package caltanor.tools.spring.controller.caltanor_ui.system;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

import caltanor.tools.reader.PropertyReader;
import caltanor.tools.reader.PropertyReflect;
import caltanor.tools.spring.bean.PropertyData;
import caltanor.tools.utils.ApplicationContextUtil;

@Controller
@RequestMapping("caltanor_ui/system_property")
public class SystemPropertyAction {

	/**
	 * Spring injects a proxy here that resolves to the current thread's request, so this singleton
	 * controller can use it on each call.
	 */
	@Autowired
	private HttpServletRequest request;

	@RequestMapping("show")
	public ModelAndView show(ModelAndView view){
		PropertyReflect propertyReflect= ApplicationContextUtil.getPropertyReflect(request);
		// With no PropertyReflect the model gets no "data" entry, but the same view is still
		// returned.
		if(propertyReflect!=null) {
			List<Class<?>> classes=propertyReflect.getClassList();
			List<PropertyData> datas=new ArrayList<>();
			for(Class<?> clazz:classes) {
				// Each class gets a fresh reader; init runs before readProperty, and the getters
				// are read only after both.
				PropertyReader propertyReader=new PropertyReader(clazz,false);
				propertyReader.init();
				propertyReader.readProperty();

				PropertyData propertyData=new PropertyData();
				propertyData.setC(clazz);
				propertyData.setFile(propertyReader.getFile());
				propertyData.setComment(propertyReader.getComment());
				propertyData.setPropertyItems(propertyReader.getPropertyItems());

				datas.add(propertyData);
			}
			view.addObject("data",datas);
		}

		view.setViewName("abs:system/property/list");

		return view;

	}
}
