/*
 * Mutable holder pairing a class with a file and that file's update time as a long, set and read
 * through plain accessors with no logic linking them.
 */
package caltanor.tools.reader;

import java.io.File;

public class ConfigDetail {
	private Class<?> _class;
	
	public Class<?> get_class() {
		return _class;
	}

	public File getFile() {
		return file;
	}

	public long getFileUpdateTime() {
		return fileUpdateTime;
	}

	public void set_class(Class<?> _class) {
		this._class = _class;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFileUpdateTime(long fileUpdateTime) {
		this.fileUpdateTime = fileUpdateTime;
	}

	private File file;
	
	private long fileUpdateTime;
	
}
