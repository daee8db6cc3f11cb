/*
 * One time bucket and its count, with the bucket stored as text in the given format.
 * getKeepUpTimeString adds one unit of the finest field in format, and isKeepUpWith uses that to
 * check that no bucket is missing between the previous one and this one. Text that does not match
 * the format throws IllegalArgumentException.
 */
package caltanor.tools.hibernate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 按时间段统计的数量，时间为 format 格式的字符串（如 yyyy-MM 表示按月）
 */
public class TimeCountBean {

    private String time;
    private Long count;
    private String format;

    public TimeCountBean(String time, Long count, String format) {
        this.time = time;
        this.count = count;
        this.format = format;
    }

    /** 当前时间段不晚于 previous 的下一个时间段，即两者之间没有缺少的时间段 */
    public boolean isKeepUpWith(TimeCountBean previous) {
        // With format yyyy-MM and a previous bucket at month N, the next bucket is N+1; a time of
        // N+1 or earlier gives true, and N+2 gives false, which means a gap.
        return !parse(time).after(parse(previous.getKeepUpTimeString()));
    }

    /** 下一个时间段 */
    public String getKeepUpTimeString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time));
        // Calendar carries the overflow, so adding a day to the last day of a month moves into the
        // next month.
        calendar.add(getUnit(), 1);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    /** format 中最小的时间单位 */
    private int getUnit() {
        // Checks from the finest unit to the coarsest; lowercase m is minutes and uppercase M is
        // months, so yyyy-MM gives MONTH, HH:mm gives MINUTE and yyyy gives YEAR.
        if (format.contains("s")) return Calendar.SECOND;
        if (format.contains("m")) return Calendar.MINUTE;
        if (format.contains("H")) return Calendar.HOUR_OF_DAY;
        if (format.contains("d")) return Calendar.DAY_OF_MONTH;
        if (format.contains("M")) return Calendar.MONTH;
        return Calendar.YEAR;
    }

    private Date parse(String s) {
        try {
            // SimpleDateFormat is not thread-safe, so each call uses a fresh instance instead of
            // sharing one.
            return new SimpleDateFormat(format).parse(s);
        } catch (ParseException e) {
            // Unchecked, so callers of isKeepUpWith and getKeepUpTimeString get an error that
            // names both the text and the format.
            throw new IllegalArgumentException(s + " does not match " + format, e);
        }
    }

    public String getTime() {
        return time;
    }

    public Long getCount() {
        return count;
    }

    public String getFormat() {
        return format;
    }
}
