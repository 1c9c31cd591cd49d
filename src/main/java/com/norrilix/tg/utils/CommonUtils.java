/*
 * Static helpers used across screens: null-to-empty strings, tap throttling, phone and URL checks,
 * network checks, masking, wording for sale times, a stored offset between server and device
 * clocks, sale reminders through AlarmManager, dialogs and fail views, cache directories, the
 * version name and keyboard hiding. State is kept in three places: two click timestamps in static
 * fields, the clock offset in the tg_diff_time preferences, and pending alarms keyed by planid.
 * Until saveDiffTime has run, getSystemTime returns the device clock.
 */
package com.norrilix.tg.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.pojo.model.Dispose4Dialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 常用的工具方法：空串、防连点、网络、服务器时间、抢购提醒、对话框、缓存目录等。
 */
public class CommonUtils {

	public static Methods methods = new Methods();

	/** 服务器时间与本机时间之差（毫秒）存放的位置 */
	private static final String PREF_DIFF_TIME = "tg_diff_time";
	private static final String KEY_DIFF_TIME = "diff_time";

	/** 提醒到点时收广播的类（service 包），用类名指定 */
	private static final String ALARM_RECEIVER = "com.norrilix.tg.service.AlarmBroadcastReceiver";

	/**
	 * Each isFastDoubleClick overload has its own timestamp, so a back-press check does not affect
	 * tap throttling.
	 */
	private static long lastClickTime;
	private static long lastIntervalClickTime;

	/**
	 * null 变为 ""，其余原样返回
	 */
	public static String isNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Returns def only for null; an empty string comes back unchanged.
	 */
	public static String isNull(String s, String def) {
		return s == null ? def : s;
	}

	/**
	 * 距上次点击不到 500 毫秒时返回 true（这次不算数）；同一次点击里再问仍返回 false
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Blocked calls do not move lastClickTime, so the window counts from the last accepted
		// tap. With last=1000, a call at 1300 returns true and one at 1600 returns false and
		// stores 1600. A call in the same millisecond, or after the clock moves back, is let
		// through.
		if (time - lastClickTime > 0 && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 距上次调用不到 interval 毫秒时返回 true（如返回键按两次退出）
	 */
	public static boolean isFastDoubleClick(int interval) {
		long time = System.currentTimeMillis();
		// The stored time starts at 0, so the first call returns false. With interval 2000 and the
		// last call at 0, a call at 1500 returns true and one at 2500 starts a new window.
		if (time - lastIntervalClickTime < interval) {
			return true;
		}
		lastIntervalClickTime = time;
		return false;
	}

	/** 11 位手机号 */
	public static boolean isMobile(String s) {
		// matches tests the whole string, so a 12-digit number or one with a +86 prefix fails.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static boolean isNetworkConnected(Context context) {
		return com.norrilix.tg.chatuidemo.utils.CommonUtils.isNetWorkConnected(context);
	}

	/**
	 * 同 isNetworkConnected，没有网络时还提示一下
	 */
	public static boolean validateNetworkConnection(Context context) {
		if (isNetworkConnected(context)) {
			return true;
		}
		NewToast.makeText(context, R.string.dialog_title_network_unconnected);
		return false;
	}

	public static boolean checkURL(String url) {
		// Null returns false without reaching the matcher, and the whole string must match
		// WEB_URL.
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	/** 打开拨号界面 */
	public static void CallPhone(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 遮住中间：长于 7 位的留前 3 后 4 位，短的只留第一个字，被遮部分换成 mask
	 */
	public static String changeTelToPsw(String s, String mask) {
		// Null becomes "", and a one-character string comes back unmasked.
		if (s == null || s.length() < 2) {
			return isNull(s);
		}
		if (s.length() > 7) {
			// For example, "13912345678" with "****" gives "139****5678". This form needs at least
			// 8 characters.
			return s.substring(0, 3) + mask + s.substring(s.length() - 4);
		}
		// Lengths 2 to 7 keep only the first character, and the mask does not depend on how many
		// characters it hides: "abcdef" with "**" gives "a**".
		return s.substring(0, 1) + mask;
	}

	/**
	 * 开抢时间相对服务器时间的说法："今天 HH:mm:ss"、"明天 HH:mm:ss"，其他日子 "MM月dd日 HH:mm:ss"。
	 * 两个时间都是 "yyyy-MM-dd HH:mm:ss"，解析不了时返回 ""。
	 */
	public static String changeTime(Context context, String time, String systemTime) {
		// parse does not need to use up the whole string, so any text after the seconds is
		// ignored.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sf.parse(time);
			Calendar day = Calendar.getInstance();
			day.setTime(date);
			// now is the server's time from systemTime, not the device clock, so "today" means
			// today on the server.
			Calendar now = Calendar.getInstance();
			now.setTime(sf.parse(systemTime));
			String clock = new SimpleDateFormat("HH:mm:ss").format(date);
			if (isSameDay(day, now)) {
				return context.getString(R.string.Class_today) + " " + clock;
			}
			// Adding one day to DAY_OF_YEAR rolls over into the next year, so Dec 31 to Jan 1
			// still reads as tomorrow.
			now.add(Calendar.DAY_OF_YEAR, 1);
			if (isSameDay(day, now)) {
				return context.getString(R.string.Class_tomorrow) + " " + clock;
			}
			// The month and day words from resources are quoted so the formatter treats them as
			// literal text.
			return new SimpleDateFormat("MM'" + context.getString(R.string.Class_month) + "'dd'"
					+ context.getString(R.string.Class_day2) + "' HH:mm:ss").format(date);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * The year is compared too, because a day-of-year number repeats every year.
	 */
	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 记下服务器与本机的时间差：systime 是服务器返回的时间，diff 是这次请求的往返用时，
	 * 收到回应时服务器时间约为 systime + diff。systime 解析不了时不记。
	 */
	public static void saveDiffTime(Context context, String systime, long diff) {
		try {
			// Example: systime is 10:00:00.000, the round trip took 300 ms and the device reads
			// 10:00:05.000 here. The stored offset is then 10:00:00.300 − 10:00:05.000 = −4700 ms.
			long server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(systime).getTime() + diff;
			context.getSharedPreferences(PREF_DIFF_TIME, Context.MODE_PRIVATE).edit()
					.putLong(KEY_DIFF_TIME, server - System.currentTimeMillis()).commit();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** 服务器时间减本机时间（毫秒），没记过时为 0 */
	public static long readDiffTime(Context context) {
		return context.getSharedPreferences(PREF_DIFF_TIME, Context.MODE_PRIVATE).getLong(KEY_DIFF_TIME, 0);
	}

	/** 当前的服务器时间（毫秒） */
	public static long getSystemTime(Context context) {
		return System.currentTimeMillis() + readDiffTime(context);
	}

	/**
	 * 在 alarmTime（本机时间）提醒抢购，每个 planid 一个提醒，重设会替换
	 */
	public static void setAlarm(Context context, String productName, String purchaseDate, String pid,
			String planid, long alarmTime) {
		Intent intent = new Intent();
		intent.setClassName(context, ALARM_RECEIVER);
		intent.putExtra("ProductName", productName);
		intent.putExtra("PurchaseDate", purchaseDate);
		intent.putExtra("Pid", pid);
		intent.putExtra("Planid", planid);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes device wall-clock time and can wake the device. An alarm with a
		// matching PendingIntent is replaced.
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent(context, intent, planid));
	}

	public static void cancelAlarm(Context context, String planid) {
		Intent intent = new Intent();
		intent.setClassName(context, ALARM_RECEIVER);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Intent matching ignores extras, so this bare intent, with the same component and request
		// code, matches the one setAlarm registered.
		am.cancel(alarmIntent(context, intent, planid));
	}

	private static PendingIntent alarmIntent(Context context, Intent intent, String planid) {
		// planid.hashCode() is the request code, so each planid has one slot, and
		// FLAG_UPDATE_CURRENT refreshes the extras when it is reused. Planids with equal hash
		// codes share one slot, and a null planid throws NullPointerException.
		return PendingIntent.getBroadcast(context, planid.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** 列表项选择对话框，建好即显示 */
	public static Dialog createChooseDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		// show() both builds and displays the dialog, and returns the AlertDialog it shows.
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}

	/** 加载失败的视图，点击重试 */
	public static View createEmptyView(Context context, View.OnClickListener listener) {
		return createFailView(context, R.string.loading_failed, listener);
	}

	/** 游戏加载失败的视图，点击返回 */
	public static View createEmptyView4Game(Context context, View.OnClickListener listener) {
		return createFailView(context, R.string.loading_failed_game, listener);
	}

	/**
	 * Fills its parent and centers the text, so the whole area is a tap target for listener.
	 */
	private static View createFailView(Context context, int textRes, View.OnClickListener listener) {
		TextView view = new TextView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setText(textRes);
		view.setTextColor(context.getResources().getColor(R.color.dialog_content));
		view.setOnClickListener(listener);
		return view;
	}

	/** 加载中的对话框（未显示） */
	public static Dialog createLoadingDialog(Context context) {
		// Touching outside does not close it, but the back key still cancels it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static File getExternalCacheDir(Context context) {
		File dir = null;
		// The external cache is used only when storage is mounted and getExternalCacheDir returns
		// a directory; otherwise the internal cache is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		return dir != null ? dir : context.getCacheDir();
	}

	/** 缓存目录下的子目录 name，不存在时建好 */
	public static File getDiskCacheDir(Context context, String name) {
		File dir = new File(getExternalCacheDir(context), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static String getVersionName(Context context) {
		try {
			// A null versionName, or a package that cannot be found, gives "".
			return isNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 收起软键盘 */
	public static void hide(Activity activity) {
		// Does nothing when no view has focus.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hide(activity, focus.getWindowToken());
		}
	}

	public static void hide(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}

	/**
	 * 提示对话框（未显示）：title 是提示的话，按钮从左到右，点按钮执行其 onclick
	 */
	public static Dialog createGeneralDialog(Context context, String title, Dispose4Dialog... buttons) {
		// The dialog is cancelable, with no icon and no content line.
		return buildDialog(context, title, null, 0, true, buttons);
	}

	/** iconRes 为 0 时没有图标 */
	public static Dialog createGeneralDialog(Context context, String title, int iconRes, boolean cancelable,
			Dispose4Dialog... buttons) {
		return buildDialog(context, title, null, iconRes, cancelable, buttons);
	}

	public static Dialog createGeneralDialog(Context context, String title, String content, int iconRes,
			boolean cancelable, Dispose4Dialog... buttons) {
		return buildDialog(context, title, content, iconRes, cancelable, buttons);
	}

	/**
	 * 删除提醒的确认对话框（未显示）：message 可带 html 颜色；“确定”执行 listener，由它关闭对话框
	 */
	public static Dialog createClockDeleteDialog(Context context, String message, final View.OnClickListener listener) {
		// Html.fromHtml turns the markup into styled text, which is why buildDialog takes a
		// CharSequence title.
		return buildDialog(context, Html.fromHtml(message), null, 0, true,
				new Dispose4Dialog(context.getString(R.string.Btn_cancel)) {
				},
				new Dispose4Dialog(context.getString(R.string.dialog_sure), true) {
					@Override
					public void onclick(View view, Dialog dialog) {
						listener.onClick(view);
					}
				});
	}

	private static Dialog buildDialog(Context context, CharSequence title, String content, int iconRes,
			boolean cancelable, Dispose4Dialog... buttons) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		// 16 dp in pixels. At density 2.0, pad is 32, the bottom padding is 16 and the title gets
		// 16 above and below.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad / 2);
		// 0 means no icon, since 0 is never a valid resource id.
		if (iconRes != 0) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(iconRes);
			root.addView(icon);
		}
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(17);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(context.getResources().getColor(R.color.dialog_title));
		titleView.setPadding(0, pad / 2, 0, pad / 2);
		root.addView(titleView);
		// A null content leaves out the content line.
		if (content != null) {
			TextView contentView = new TextView(context);
			contentView.setText(content);
			contentView.setTextColor(context.getResources().getColor(R.color.dialog_content));
			contentView.setPadding(0, 0, 0, pad / 2);
			root.addView(contentView);
		}
		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		// Each button gets width 0 and weight 1, so n buttons share the bar evenly, in array
		// order. An empty array leaves an empty bar.
		for (final Dispose4Dialog d : buttons) {
			Button button = new Button(context);
			button.setText(d.getText());
			button.setTextColor(context.getResources().getColor(
					d.isRecommend() ? R.color.dialog_btn_recommend : R.color.dialog_btn_normal));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes in the dialog, so each handler decides whether to dismiss it.
					d.onclick(v, dialog);
				}
			});
			buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Returned without being shown; callers call show().
		dialog.setContentView(root);
		return dialog;
	}
}
