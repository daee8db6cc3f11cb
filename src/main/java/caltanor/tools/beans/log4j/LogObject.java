/*
 * Implemented by log messages that supply their own document ID and an update flag.
 */
package caltanor.tools.beans.log4j;

/**
 * 日志消息对象：指定文档ID，并可更新已存储的日志而不是新建
 */
public interface LogObject {

	String getUuid();

	boolean getUpdate();
}
