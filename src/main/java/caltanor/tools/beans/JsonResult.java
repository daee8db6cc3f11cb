/*
 * Reply body for ajax requests: a success flag, a message, and an exception kept on the Java side
 * only, because the transient field is left out of Gson output.
 */
package caltanor.tools.beans;

/**
 * ajax请求的返回结果
 */
public class JsonResult {
	private boolean success;
	private String msg;
	/** 不写入JSON：Java 9起Gson不能反射读取Throwable的字段 */
	private transient Exception e;

	public JsonResult() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Exception getE() {
		return e;
	}

	public void setE(Exception e) {
		this.e = e;
	}
}
