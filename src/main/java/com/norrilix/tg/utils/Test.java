/*
 * Prints two renderings of a fixed pair of millisecond timestamps, one from TimeUtil.convertTime2
 * and one formatted here, joined by an arrow.
 */
package com.norrilix.tg.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Test {

	public static void main(String[] args) {
		long startTime = 1409621944406L;
		long endTime = 1409621944409L;
		String time1=TimeUtil.convertTime2(startTime, endTime);
		String time2=getStandardTime(startTime);
		System.out.println(time1+"---->"+time2);

	}

	// 将时间戳转化为标准格式
	public static String getStandardTime(long convertTime) {
		// The pattern is applied in the JVM's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date date = new Date(convertTime);
		sdf.format(date);
		return sdf.format(date);
	}
	
}
