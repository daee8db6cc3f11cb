/*
 * A serializable message envelope with a generated id, a payload, a handled flag and a sync flag.
 * The payload and the handled flag can change after creation, while the id and the sync flag have
 * no setters.
 */
package caltanor.tools.mina.bean;

import java.io.Serializable;

import caltanor.tools.utils.UUIDUtil;

/**
 * MINA传输的消息：id用于同步消息匹配回复，handled表示已被对方处理过（是回复），isSync表示同步消息
 */
public class MessageObj implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each instance gets a fresh UUID when it is constructed, and the id travels with the object
	 * when it is serialized.
	 */
	private String id = UUIDUtil.getUUID(false);
	private Object msg;
	private boolean handled = false;
	private boolean isSync;

	public MessageObj(Object msg, boolean isSync) {
		this.msg = msg;
		this.isSync = isSync;
	}

	public String getId() {
		return id;
	}

	public Object getMsg() {
		return msg;
	}

	public void setMsg(Object msg) {
		this.msg = msg;
	}

	public boolean getHandled() {
		return handled;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	public boolean getIsSync() {
		return isSync;
	}
}
