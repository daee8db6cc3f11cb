/*
 * Action that receives a Date request parameter through its getter and setter and always returns
 * success.
 */
package caltanor.example.struts;

import java.util.Date;

/**
 * 日期参数示例：/date?day=2014-02-03 由 DateTypeConverter 转换
 */
public class DateAction {
	private Date day;

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public String execute() {
		return "success";
	}
}
