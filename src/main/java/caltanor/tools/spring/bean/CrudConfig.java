/*
 * Holds an entity name and an ordered list of field configurations built from parallel arrays. It
 * prints itself as formatted JSON through GsonObject.
 */
package caltanor.tools.spring.bean;

import java.util.ArrayList;
import java.util.List;

import caltanor.tools.json.GsonObject;

/**
 * 实体类的增删改查配置，保存在caltanor_ui/json/crud_configs/实体类.json
 */
public class CrudConfig {
	private String entity;
	private List<FieldConfig> fieldConfigs = new ArrayList<FieldConfig>();

	public CrudConfig(String entity, String[] fields, String[] types, String[] labels) {
		this.entity = entity;
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				// The three arrays are read at the same index. So types and labels must be at
				// least as long as fields, or an ArrayIndexOutOfBoundsException is thrown. A null
				// fields array leaves the list empty.
				fieldConfigs.add(new FieldConfig(fields[i], types[i], labels[i]));
			}
		}
	}

	public String getEntity() {
		return entity;
	}

	public List<FieldConfig> getFieldConfigs() {
		return fieldConfigs;
	}

	@Override
	public String toString() {
		return GsonObject.toJson(this, true);
	}

	/**
	 * 字段配置：字段名、类型、显示名称
	 */
	public static class FieldConfig {
		private String field;
		private String type;
		private String label;

		public FieldConfig(String field, String type, String label) {
			this.field = field;
			this.type = type;
			this.label = label;
		}

		public String getField() {
			return field;
		}

		public String getType() {
			return type;
		}

		public String getLabel() {
			return label;
		}
	}
}
