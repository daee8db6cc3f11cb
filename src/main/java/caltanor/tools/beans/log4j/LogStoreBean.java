/*
 * One pending log write for a batch: the target index and type, the document ID, an update flag
 * and the log content, filled through setters before the batch is sent.
 */
package caltanor.tools.beans.log4j;

/**
 * 待批量存储的日志：目标index、type、文档ID和日志内容
 */
public class LogStoreBean {
	private String index;
	private String type;
	private String id;
	private boolean update;
	private LogBean logBean;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public LogBean getLogBean() {
		return logBean;
	}

	public void setLogBean(LogBean logBean) {
		this.logBean = logBean;
	}
}
