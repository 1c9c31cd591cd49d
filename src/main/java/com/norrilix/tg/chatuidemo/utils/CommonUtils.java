/*
 * Static helpers with no shared state: a connectivity check, a contact request through the EaseMob
 * SDK, appending messages to a file, two timestamp formatters, and checks of storage state and the
 * top activity. getStandardTime formats with SimpleDateFormat or hands off to getStandardTime2,
 * which drops the year when it matches the current one. Both formatters use the default time zone.
 */
package com.norrilix.tg.chatuidemo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context skips the lookup and falls through to false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when no network is active, which also yields false; otherwise the result is
			// isAvailable().
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}


public  static void addfriend(Activity context) {
	try {
		// Sends a request with a fixed user name and greeting; an EaseMobException is printed and
		// swallowed, so the void caller gets no failure signal.
		EMContactManager.getInstance().addContact("demo_service_001",
				"加个好友呗");
		context.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	} catch (EaseMobException e) {
		e.printStackTrace();
		context.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}
}
public static boolean daochu(List<EMMessage> myresult){
	FileWriter fileWriter = null;
	BufferedWriter bufferedWriter = null;
	try {
		// Append mode: each call adds after earlier content instead of replacing it.
		fileWriter = new FileWriter("/mnt/sdcard/商道.txt",true);
		bufferedWriter = new BufferedWriter(fileWriter,100);
		for(EMMessage otherString:myresult){
			// Writes each message's toString() with no separator; a null list throws an uncaught
			// NullPointerException.
			bufferedWriter.write(otherString+"");
		}
		bufferedWriter.flush();
	} catch (IOException e) {
		System.out.println("写入文件出错");
		return false;
	}finally{
		if (bufferedWriter != null) {
			try {
				bufferedWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (fileWriter != null) {
			try {
				fileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	return true;
}


	/**
	 * 格式化聊天时间
	 * 
	 * @param chatTime
	 *            长整型时间戳
	 * @param titleType
	 *            1: 完整日期, 2: 相对当前年份的日期
	 * @return
	 */
	public static String getStandardTime(long chatTime, int titleType) {


		String date1 = "";
		String date2 = null;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");

		Date date = new Date(chatTime);

		// Type 1 returns the "yyyy-MM-dd  HH:mm" pattern (two spaces), type 2 returns
		// getStandardTime2's text, and any other type returns the initial null.
		if (titleType == 1) {

			date1 = getStandardTime2(date);

			date2 = format.format(date);
		} else if (titleType == 2) {

			String s = format2.format(date);
			date1 = "今天" + " " + s;

			date2 = getStandardTime2(date);
		}
		return date2;
	}

	/**
	 * 格式化日期，同一年时省略年份
	 */
	public static String getStandardTime2(Date date) {
		// 公历参数
		Calendar CalendarChat = Calendar.getInstance();
		Calendar nowCalendar = Calendar.getInstance(); // 获取当前时间
		CalendarChat.setTime(date);

		String result;

		// Only the year is compared, so every date in the current year omits it, however far back.
		int yearChat = CalendarChat.get(Calendar.YEAR);
		int yearNow = nowCalendar.get(Calendar.YEAR);

		// 判断是否为同一年
		if (yearChat != yearNow) {
			result = yearChat + "年" + (CalendarChat.get(Calendar.MONTH) + 1) + "月" + CalendarChat.get(Calendar.DAY_OF_MONTH) + "日 "
					+ (CalendarChat.get(Calendar.HOUR_OF_DAY) < 10 ? ("0" + CalendarChat.get(Calendar.HOUR_OF_DAY)) : CalendarChat.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (CalendarChat.get(Calendar.MINUTE) < 10 ? ("0" + CalendarChat.get(Calendar.MINUTE)) : CalendarChat.get(Calendar.MINUTE));
		} else {

			// MONTH is zero-based, hence +1; hour and minute are zero-padded but month and day are
			// not: month 3, day 5, 9:07 gives "3月5日 09:07".
			result = (CalendarChat.get(Calendar.MONTH) + 1) + "月" + CalendarChat.get(Calendar.DAY_OF_MONTH) + "日 "
					+ (CalendarChat.get(Calendar.HOUR_OF_DAY) < 10 ? ("0" + CalendarChat.get(Calendar.HOUR_OF_DAY)) : CalendarChat.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (CalendarChat.get(Calendar.MINUTE) < 10 ? ("0" + CalendarChat.get(Calendar.MINUTE)) : CalendarChat.get(Calendar.MINUTE));
		}

		return result;
	}
	
	public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Returns the class name of the foreground task's top activity. A null or empty task list
	 * yields "".
	 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Requests at most one task, the most recent, so get(0) is the foreground task.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
			return runningTaskInfos.get(0).topActivity.getClassName();
		else
			return "";
	}

}
