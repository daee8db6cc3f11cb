/*
 * A plain holder for two string lists, directories and file types. Both are set through setters
 * with no checks or defaults, so either may be null until set.
 */
package caltanor.tools.spring;

import java.util.List;

/**
 * 在线文件编辑的配置：可编辑的目录（项目根目录下的文件夹名）和文件类型（扩展名）
 */
public class FileEditor {
	private List<String> dirs;
	private List<String> types;

	public List<String> getDirs() {
		return dirs;
	}

	public void setDirs(List<String> dirs) {
		this.dirs = dirs;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}
}
