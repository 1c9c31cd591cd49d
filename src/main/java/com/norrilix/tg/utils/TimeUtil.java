/*
 * Turns millisecond timestamps and server date strings into display text: relative ages, weekday
 * with month, date ranges and plain dates. Each method builds its own SimpleDateFormat in the
 * default time zone. Parse failures return "", except in getStringDateByOrder, which returns the
 * input.
 */
package com.norrilix.tg.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示的格式化。时间戳单位为毫秒；日期串为服务器的 "yyyy-MM-dd HH:mm:ss"。
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 距 now 多久之前：刚刚 / N分钟前 / N小时前 / N天前（30天内），更早的显示日期 yyyy-MM-dd
	 */
	public static String convertTime(long now, long time) {
		// Integer division truncates: 150000 ms gives "2分钟前" and 90 minutes gives "1小时前". A time
		// after now gives a negative diff, which falls in the first case.
		long diff = now - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * 一天内同 convertTime（刚刚 / N分钟前 / N小时前），超过一天或在 now 之后的显示 yyyy-MM-dd HH:mm
	 */
	public static String convertTime2(long now, long time) {
		long diff = now - time;
		// Future times and times a day or more old show the full date and time; the rest use the
		// first three cases of convertTime.
		if (diff < 0 || diff >= DAY) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		}
		return convertTime(now, time);
	}

	/**
	 * 1: 完整日期, 2: 相对当前年份的日期
	 */
	public static String getStandardTime(long time, int type) {
		return com.norrilix.tg.chatuidemo.utils.CommonUtils.getStandardTime(time, type);
	}

	/**
	 * "yyyy-MM-dd hh:mm:ss" 的日期 → 星期几，换行，年月（给 Html.fromHtml 用）
	 */
	public static String getStringDateByEssenceWeek(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes WEEK from 星期日. Only the date
			// part affects the output.
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] + "<br/>" + new SimpleDateFormat("yyyy年M月").format(d);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 专题的起止日期：M月d日-M月d日
	 */
	public static String getStringDateByTopicMain(String start, String end) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat out = new SimpleDateFormat("M月d日");
		try {
			return out.format(in.parse(start)) + "-" + out.format(in.parse(end));
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 日期 yyyy-MM-dd；time 可以是毫秒数，也可以是 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getStringDateByOrder(String time) {
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd");
		// A string of only digits is read as epoch milliseconds; anything else is parsed as a
		// server date, and unparseable text comes back unchanged. A null time throws.
		if (time.matches("\\d+")) {
			return out.format(new Date(Long.parseLong(time)));
		}
		try {
			return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 专题商品的开始时间：M月d日 HH:mm
	 */
	public static String getStringDateByTopicDetails(String time) {
		try {
			return new SimpleDateFormat("M月d日 HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			return "";
		}
	}
}
