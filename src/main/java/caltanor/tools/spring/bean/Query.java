/*
 * Saved Elasticsearch query made of a name, indices, types and query text. It is stored as JSON
 * through Gson in a file named after the query in the queries folder under the project root;
 * getQuery loads one by name and store writes this one.
 */
package caltanor.tools.spring.bean;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import caltanor.tools.json.GsonObject;
import caltanor.tools.reader.PathUtil;

/**
 * 保存的Elasticsearch查询，存放在项目目录下的queries/名称.json
 */
public class Query {
	private String name;
	private String indices;
	private String types;
	private String query;

	private static File getFile(String name) {
		return new File(PathUtil.getProjectRoot() + "/queries/" + name + ".json");
	}

	/**
	 * 读取保存的查询，不存在时返回null
	 */
	public static Query getQuery(String name) {
		File file = getFile(name);
		// A missing file and a read failure both give null, so callers cannot tell them apart.
		if (!file.exists()) {
			return null;
		}
		try {
			return GsonObject.parse(FileUtils.readFileToString(file, "utf-8"), Query.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存查询到文件，返回是否保存成功
	 */
	public boolean store() {
		try {
			// The file name comes from name, so saving under an existing name replaces that file.
			// Write failures are printed and reported as false.
			FileUtils.write(getFile(name), GsonObject.toJson(this, true), "utf-8");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndices() {
		return indices;
	}

	public void setIndices(String indices) {
		this.indices = indices;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
