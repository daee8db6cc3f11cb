/*
 * Date subclass that prints as yyyy-MM-dd HH:mm:ss in the default time zone and can step back a
 * number of calendar days.
 */
package caltanor.tools.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 显示为 yyyy-MM-dd HH:mm:ss 的日期
 */
public class MyDate extends Date {

	private static final long serialVersionUID = 1L;

	public MyDate() {
		super();
	}

	public MyDate(long date) {
		super(date);
	}

	/**
	 * 本日期之前days天的日期
	 */
	public MyDate getDateBefore(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		// Moves by calendar days in the default time zone, so days=3 at 10:00 gives 10:00 three
		// days earlier, and a negative days moves forward.
		calendar.add(Calendar.DATE, -days);
		return new MyDate(calendar.getTimeInMillis());
	}

	@Override
	public String toString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this);
	}
}
