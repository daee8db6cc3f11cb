/*
 * A log record bean holding where and when a log event happened, plus an optional exception and a
 * generic message. The @IndexField annotations mark some fields with an analyzed index type. For
 * ip, they also set an ip field type. Fields without the annotation carry no such mark. getUUID
 * and update read data out of the message, but only when it is a LogObject. Every field starts out
 * null.
 */
package caltanor.tools.beans.log4j;

import java.util.Date;

import caltanor.tools.elasticsearch.mapping.annotations.IndexField;
import caltanor.tools.elasticsearch.mapping.enums.FieldType;
import caltanor.tools.elasticsearch.mapping.enums.IndexType;

public class LogBean<T> {
	@IndexField(index=IndexType.analyzed,type=FieldType.ip_type)
	private String ip;
	private String path;
	@IndexField(index=IndexType.analyzed)
	private String className;
	private String method;
	private Integer lineNumber;
	private Date time;
	private String level;
	@IndexField(index=IndexType.analyzed)
	private String app;
	@IndexField(index=IndexType.analyzed)
	private String thread;
	@IndexField(index=IndexType.analyzed)
	private String exceptionClassName;

	@IndexField(index=IndexType.analyzed)
	private String[] exception;
	/**
	 * Any message type is accepted. Only a LogObject message gives a UUID or an update flag.
	 */
	private T message;

	
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getIp() {
		return ip;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	public String getPath() {
		return path;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	public String getMethod() {
		return method;
	}
	
	public void setLineNumber(Integer lineNumber) {
		this.lineNumber = lineNumber;
	}
	public Integer getLineNumber() {
		return lineNumber;
	}
	
	public void setTime(Date time) {
		this.time = time;
	}
	public Date getTime() {
		return time;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLevel() {
		return level;
	}
	
	public void setApp(String app) {
		this.app = app;
	}
	public String getApp() {
		return app;
	}
	
	public void setThread(String thread) {
		this.thread = thread;
	}
	public String getThread() {
		return thread;
	}
	
	public void setExceptionClassName(String exceptionClassName) {
		this.exceptionClassName = exceptionClassName;
	}
	public String getExceptionClassName() {
		return exceptionClassName;
	}
	
	public void setException(String[] exception) {
		this.exception = exception;
	}
	public String[] getException() {
		return exception;
	}
	
    public void setMessage(T message) {
		this.message = message;
	}
    
    /**
     * Returns null for a null message or any other message type. Otherwise it returns the
     * LogObject's own UUID.
     */
    public String getUUID() {
    	if(message!=null && message instanceof LogObject) {
    		return ((LogObject)message).getUuid();
    	}
    	return null;
    }
	/**
	 * Returns false unless the message is a LogObject. In that case it returns that object's
	 * update flag.
	 */
	public boolean update() {
		if(message!=null && message instanceof LogObject) {
    		return ((LogObject)message).getUpdate();
    	}
		return false;
	}
	public T getMessage() {
		return message;
	}
}
