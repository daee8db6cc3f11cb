/*
 * Produces CRUD configuration for Hibernate entities. index gathers entity classes from every
 * SessionFactory that HibernateService returns for the current request. prepare reads the entity's
 * table columns and merges any saved configuration, and create saves the submitted field, type and
 * label arrays as JSON. Configurations are stored at
 * <projectRoot>/caltanor_ui/json/crud_configs/<entity>.json, so prepare shows what an earlier
 * create wrote.
 */
package caltanor.tools.spring.controller.caltanor_ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

import caltanor.tools.json.GsonObject;
import caltanor.tools.reader.PathUtil;
import caltanor.tools.spring.bean.CrudConfig;
import caltanor.tools.spring.dao.CommonDAO;
import caltanor.tools.spring.logic.inter.HibernateService;
import caltanor.tools.utils.FileUtil;

@Controller
@RequestMapping("caltanor_ui/crud_create")
public class CrudCreateAction {
	
	@Autowired
	private HttpServletRequest request;
	@Autowired
	private HibernateService hibernateService;
	
	@RequestMapping("index")
	public ModelAndView crudCreate(ModelAndView view) {
		// 获取所有的Entity Class
		List<SessionFactory> sessionFactories = hibernateService.getSessionFactories(request);
		
		List<Class<?>> entities = new ArrayList<>();
		for (SessionFactory sessionFactory : sessionFactories) {
			entities.addAll(hibernateService.getEntityClasses(sessionFactory));
		}
		
		view.addObject("entities", entities);
		
		view.setViewName("abs:crud_create/index");
		return view;
	}
	
	@RequestMapping("create")
	public ModelAndView create(String entity, String[] fields, String[] types,
			String[] labels, ModelAndView view) {
		
		view.addObject("entity", entity);
		view.addObject("fields", fields);
		view.addObject("types", types);
		view.addObject("labels", labels);
		// 写到文件
		createCrudConfig(entity, fields, types, labels);
		
		view.setViewName("abs:crud_create/result");
		return view;
	}
	
	/**
	 * 读取crud-config
	 * @param entity
	 * @return
	 */
	private CrudConfig readCrudConfig(String entity) {
		// Returns null when no configuration was saved yet, which leaves prepare's maps empty.
		File file = new File(PathUtil.getProjectRoot() + "/caltanor_ui/json/crud_configs/" + entity + ".json");
		if (file.exists()) {
			return GsonObject.parse(FileUtil.readFile(file), CrudConfig.class);
		}
		return null;
	}
	
	private void createCrudConfig(String entity, String[] fields, String[] types,
			String[] labels) {
		File file = new File(PathUtil.getProjectRoot() + "/caltanor_ui/json/crud_configs/" + entity + ".json");
		// allowSelf is false, so the canonical path must lie strictly inside crud_configs. An
		// entity such as "../x" resolves outside it and is rejected before anything is written.
		if (!JspEditorAction.isInFolder(file, PathUtil.getProjectRoot() + "/caltanor_ui/json/crud_configs", false)) {
			throw new IllegalArgumentException("实体类名称不正确：" + entity);
		}
		// Creates the configuration directory on the first save.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		CrudConfig crudConfig = new CrudConfig(entity, fields, types, labels);
		try {
			// CrudConfig.toString supplies the JSON text. A write failure is only printed, and
			// create still renders the result view.
			FileUtils.write(file, crudConfig.toString(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@RequestMapping("prepare")
	public ModelAndView prepare(String name, ModelAndView view) throws ClassNotFoundException {
		
		// Class.forName loads and initialises the class; an unknown name propagates
		// ClassNotFoundException to the caller.
		Class entityClass = Class.forName(name);
		SessionFactory sessionFactory = hibernateService.getSessionFactoryByEntityClass(entityClass, request);
		String tableName = hibernateService.getTableName(entityClass);
		// "show full fields" is MySQL syntax and returns one row per column, including its
		// comment. The table name is concatenated unquoted.
		String sql = "show full fields from " + tableName;
		
		CommonDAO commonDAO = new CommonDAO(sessionFactory);
		CrudConfig crudConfig = readCrudConfig(name);
		Map<String, String> fieldMap = new HashMap<>();
		Map<String, String> typeMap = new HashMap<>();
		Map<String, String> labelMap = new HashMap<>();
		
		if (crudConfig != null) {
			// All three maps are keyed by field name. fieldMap maps each field to itself, which
			// lets the view check whether a column was configured. A duplicate field name keeps
			// its last entry.
			for (CrudConfig.FieldConfig fieldConfig : crudConfig.getFieldConfigs()) {
				fieldMap.put(fieldConfig.getField(), fieldConfig.getField());
				typeMap.put(fieldConfig.getField(), fieldConfig.getType());
				labelMap.put(fieldConfig.getField(), fieldConfig.getLabel());
			}
		}
		// The raw column rows from findBySql go to the view as "data", next to the saved settings.
		List list = commonDAO.findBySql(sql);
		
		// 设置返回值
		view.addObject("data", list);
		view.addObject("fieldMap", fieldMap);
		view.addObject("typeMap", typeMap);
		view.addObject("labelMap", labelMap);
		view.addObject("entity", name);
		view.setViewName("abs:crud_create/prepare");
		return view;
	}
	
}
