/*
 * Application-wide hub created once per process: onCreate stores the static instance, sets up
 * screen metrics, the map SDK, the image loader and, only when the process name resolves, the chat
 * SDK with its notification and connection callbacks. The logged-in user is cached in the user
 * field and lazily rebuilt from two preference stores: the "islogin" flag in "tg_user_islogin"
 * gates whether the "tg_user" profile is read at all. Static helpers for toasts, image URLs, grid
 * sizing and list animations, plus the inner login-data class, all go through getInstance(), so
 * they need onCreate to have run first. Cart-count listeners and the message countdown keep shared
 * mutable state on this one instance.
 */
package com.norrilix.tg.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.chatuidemo.receiver.VoiceCallReceiver;
import com.norrilix.tg.chatuidemo.utils.PreferenceUtils;
import com.norrilix.tg.pojo.event.LogoutEvent;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.selfwidget.waterfall.internal.PLA_AbsListView;
import com.norrilix.tg.ui.ChatActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.PreferenceUtil;
import com.norrilix.tg.utils.ScreenSizeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class App extends FrontiaApplication {

	private static final String TAG = "com.norrilix.tg";
	
	private User user;
	public static final boolean DEBUG = true;
	private static App INSTANCE;
	public static String currentUserNick = "";
	
	private ScreenSizeUtil sizeUtil;
	public static final double imgrote = 0.4;
	
	private TextView tvLogOff;

	/**
	 * Created on the first registration and never emptied by this class, so notifyCartNumChange
	 * does nothing until some listener has been registered.
	 */
	private List<CartNumChangeListener> mCartNumChangeListener;
	/**
	 * Acts only when a user is logged in and tvLogOff has been set. The click handler posts the
	 * LogoutEvent first, while getUser_2 can still supply the uid. It then drops the cached user
	 * and writes the "islogin" flag as false. Without that flag write, the next getUser_2 call
	 * would rebuild the user from the "tg_user" store, which this handler leaves intact.
	 */
	public void changeSlideMenuLoginStatus(){
		if(isUserLogin() && tvLogOff != null){
			tvLogOff.setVisibility(View.VISIBLE);
			tvLogOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new LogoutEvent(getInstance().getUser_2().getUid()));
					getInstance().setUser(null);
					SharedPreferences sf;
					sf = getSharedPreferences("tg_user_islogin", 0);
					sf.edit().putBoolean("islogin", false).commit();
					tvLogOff.setVisibility(View.GONE);
					App.showToast(getString(R.string.Class306));
				}
			});
		}
	}
		
	
	public ScreenSizeUtil getSizeUtil() {
		return sizeUtil;
	}

	public void setSizeUtil(ScreenSizeUtil sizeUtil) {
		this.sizeUtil = sizeUtil;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		 INSTANCE = this;
		
		// Created before anything else can call getScreenWidth or getGridImgItemDimen, which read
		// this field without a null check.
		sizeUtil = new ScreenSizeUtil(this);
		
		SDKInitializer.initialize(this);
		
		initImageLoader(App.this);
		
        int pid = android.os.Process.myPid(); 
        String processAppName = getAppName(pid);
        // Chat SDK setup is skipped when the current process name cannot be resolved
        if (processAppName == null ||processAppName.equals("")) {
            return;
        }
        
        applicationContext = this;
        
        EMChat.getInstance().init(applicationContext);
        EMChat.getInstance().setDebugMode(true);
        Log.d("EMChat Demo", "initialize EMChat SDK");
        
        // Notification behaviour is copied once from the stored settings at startup. A later
        // change to those settings does not reach these options unless other code sets them again.
        options = EMChatManager.getInstance().getChatOptions();
        options.setAcceptInvitationAlways(true);
        options.setNotifyBySoundAndVibrate(PreferenceUtils.getInstance(applicationContext).getSettingMsgNotification());
        options.setNoticeBySound(PreferenceUtils.getInstance(applicationContext).getSettingMsgSound());
        options.setNoticedByVibrate(PreferenceUtils.getInstance(applicationContext).getSettingMsgVibrate());
        options.setUseSpeaker(PreferenceUtils.getInstance(applicationContext).getSettingMsgSpeaker());
        
        
        // Builds the intent opened from a chat notification. A one-to-one message passes the
        // sender as "userId" with chatType 1. Any other chat type passes the message target as
        // "groupId" with chatType 2.
        options.setOnNotificationClickListener(new OnNotificationClickListener() {
            
            @Override
            public Intent onNotificationClick(EMMessage message) {
                Intent intent = new Intent(App.applicationContext, ChatActivity.class);
                EMMessage.ChatType chatType = message.getChatType();
                if (chatType == EMMessage.ChatType.Chat) {
                    intent.putExtra("userId", message.getFrom()); 
                    intent.putExtra("chatType", 1);
                } else {
                        intent.putExtra("groupId", message.getTo()); 
                        intent.putExtra("chatType", 2);
                }
                    return intent;
            }
        });
        
        EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
        
        
        
        // The receiver is registered with the SDK's incoming-call action, so it hears only those
        // broadcasts. It is registered on the application and is never unregistered here.
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getIncomingVoiceCallBroadcastAction());
        registerReceiver(new VoiceCallReceiver(), filter);
	}
	
    // Resolves the process name belonging to the given pid
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName,
                            PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                Log.d("Process", "Error>> :" + e.toString());
            }
        }
        return processName;
    }
    
    
    /**
     * Global image-loader setup. LIFO ordering serves the most recently requested images first.
     * RGB_565 uses 2 bytes per pixel instead of 4. denyCacheImageMultipleSizesInMemory keeps one
     * decoded size per URI. The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static void initImageLoader(Context context) {
    	
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageOnLoading(R.drawable.default_imagesmall) 
		.showImageForEmptyUri(R.drawable.default_imag_failed)
		.showImageOnFail(R.drawable.default_imag_failed)  
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.considerExifParams(true) 
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
        
    	
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.defaultDisplayImageOptions(options)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory() 
		.discCacheFileNameGenerator(new Md5FileNameGenerator()) 
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.threadPoolSize(4) 
    	.memoryCache(new LruMemoryCache(2 * 1024 * 1024))  
		.build();
        ImageLoader.getInstance().init(config);
    }
    
	/**
	 * Set in onCreate, so it is null in any code that runs before the application has been
	 * created.
	 */
	public static App getInstance()
    {
        return INSTANCE;
    }

	/**
	 * Concatenating with "" turns any object, including null, into text. Unlike the Context
	 * overloads below, this creates a new Toast on every call.
	 */
	public static void showToast(Object msg) {
		Toast.makeText(getInstance(), "" + msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLog(Object msg){
		Log.i(App.TAG, "" + msg);
	}
	
	public static void SystemOut(String str){
		System.out.println(str);
	}
	
	public void setUser(User _user){
		this.user = _user;
    }
    
    /**
     * Returns the cached user when one is present. Otherwise it reads the profile store only if
     * the "islogin" flag is true, so a saved profile with the flag false still yields null.
     */
    public User getUser_2() {
    	
		if(user==null){
			
			boolean islogin = false;
			SharedPreferences sf = getSharedPreferences(
					"tg_user_islogin", 0);
			islogin = sf.getBoolean("islogin", false);
			
			if(islogin){
				user = getUserBySharedPreferences();
			}
			
		}
		return user;
	}
    
    
    public boolean isUserLogin() {
		return this.getUser_2() != null;
	}
    
	/**
	 * Loads from the "tg_user" store only when nothing is cached. Because returnUser assigns the
	 * field itself, the cache is filled as a side effect.
	 */
	public User getUserBySharedPreferences() {
		if(user==null){
			user = returnUser();
		}
		return user;
	}
	
	/**
	 * Returns null when the store has no "uid" key, which is the state after clearUser. Otherwise
	 * it rebuilds every field from preferences, with "微粉" as the nickname default. It overwrites
	 * this.user even when a user is already cached. If an exception occurs partway through, the
	 * partly filled user is still returned.
	 */
	public User returnUser() {
		try {
			
			SharedPreferences sf;
			sf = getSharedPreferences("tg_user", 0);
			if (!sf.contains("uid")) {
				return null;
			}
			user = new User();
			user.setUid(sf.getString("uid", ""));
			user.setSex(sf.getString("sex", ""));
			user.setPassword(sf.getString("password", ""));
			user.setNick(sf.getString("nick", "微粉"));
			user.setHead_icon(sf.getString("head_icon", ""));
			user.setBalance(sf.getString("balance", ""));
			user.setMobilePhone(sf.getString("mobilePhone", ""));
			user.setCredit(sf.getString("credit", ""));
			user.setLoginname(sf.getString("loginname", ""));
			user.setLevelname(sf.getString("levelname", ""));
			user.setMinpoints(sf.getString("minpoints", ""));
			user.setMaxpoints(sf.getString("maxpoints", ""));
			user.setNextlevel(sf.getString("nextlevel", ""));
			user.setAllpoints(sf.getString("allpoints", ""));
			user.setIsFlag(sf.getString("isFlag", ""));
			user.setCheckTime(sf.getString("checkTime", ""));
			user.setThirdLogin(sf.getBoolean("isThirdLogin", false));
			
			user.setBd_userid(sf.getString("bd_userid", ""));
			user.setBd_channel_id(sf.getString("bd_channel_id", ""));
			
			user.setPosition(sf.getString("position", ""));
			user.setBirthday(sf.getString("birthday", ""));
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return user;
	}
	
	/**
	 * Each commit writes all edits pending on the shared editor, so the store is rewritten once
	 * per field. The first sixteen string fields go through CommonUtils.isNull; the last four are
	 * written as they are. This method does not touch the "islogin" flag, which getUser_2 checks
	 * before it reads this store.
	 */
	public void saveUser(User user) {
		try {
			SharedPreferences sf;
			sf = getSharedPreferences("tg_user", 0);
			SharedPreferences.Editor editor = sf.edit();
			editor.putString("uid", CommonUtils.isNull(user.getUid())).commit();
			editor.putString("sex", CommonUtils.isNull(user.getSex())).commit();
			editor.putString("password", CommonUtils.isNull(user.getPassword())).commit();
			editor.putString("nick", CommonUtils.isNull(user.getNick())).commit();
			editor.putString("head_icon", CommonUtils.isNull(user.getHead_icon())).commit();
			editor.putString("balance", CommonUtils.isNull(user.getBalance())).commit();
			editor.putString("mobilePhone", CommonUtils.isNull(user.getMobilePhone())).commit();
			editor.putString("credit", CommonUtils.isNull(user.getCredit())).commit();
			editor.putString("loginname", CommonUtils.isNull(user.getLoginname())).commit();
			editor.putString("levelname", CommonUtils.isNull(user.getLevelname())).commit();
			editor.putString("minpoints", CommonUtils.isNull(user.getMinpoints())).commit();
			editor.putString("maxpoints", CommonUtils.isNull(user.getMaxpoints())).commit();
			editor.putString("nextlevel", CommonUtils.isNull(user.getNextlevel())).commit();
			editor.putString("allpoints", CommonUtils.isNull(user.getAllpoints())).commit();
			editor.putString("isFlag", CommonUtils.isNull(user.getIsFlag())).commit();
			editor.putString("checkTime", CommonUtils.isNull(user.getCheckTime())).commit();
			
			editor.putBoolean("isThirdLogin", user.isThirdLogin()).commit();
			editor.putString("bd_userid", user.getBd_userid()).commit();
			editor.putString("bd_channel_id", user.getBd_channel_id()).commit();
			
			editor.putString("position", user.getPosition()).commit();
			editor.putString("birthday", user.getBirthday()).commit();
			
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The push ids are kept in a separate "tg_baidu_push" store, so clearUser leaves them in
	 * place.
	 */
	public void saveBaiduPush(String bd_userid, String bd_channel_id) {
		try {
			SharedPreferences sf;
			sf = getSharedPreferences("tg_baidu_push", 0);
			SharedPreferences.Editor editor = sf.edit();
			editor.putString("bd_userid", bd_userid).commit();
			editor.putString("bd_channel_id", bd_channel_id).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" when no channel id has been saved or when reading fails.
	 */
	public String getChannel_id() {
		String bd_channel_id = "";
		try {
			SharedPreferences sf;
			sf = getSharedPreferences("tg_baidu_push", 0);
			bd_channel_id = sf.getString("bd_channel_id", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bd_channel_id;
	}
	
	/**
	 * Clears only the "tg_user" store. The cached user field and the "islogin" flag are left as
	 * they are, so callers reset those separately, as onDisConnected does.
	 */
	public void clearUser() {
		try {
			SharedPreferences sf;
			sf = getSharedPreferences("tg_user", 0);
			
			sf.edit().clear().commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getScreenWidth(){
		return sizeUtil.getScreenWidth();
	}
	
	/**
	 * Null is ignored. The same listener can be added more than once and will then be notified
	 * once per registration.
	 */
	public void registerCartNumChangeListener(CartNumChangeListener l){
		if(l != null){
			if(mCartNumChangeListener == null){
				mCartNumChangeListener = new ArrayList<CartNumChangeListener>();
			}
			mCartNumChangeListener.add(l);
		}
	}
	
	public void unregisterCartNumChangeListener(CartNumChangeListener l){
		if(l != null){
			if(mCartNumChangeListener != null){
				mCartNumChangeListener.remove(l);
			}
		}
	}
	
	/**
	 * Applies spacing, column count and side margins to the grid, then returns the width of one
	 * item. For example, with a 1080 px screen, spacing of 10 px, padding of 20 px and 3 columns:
	 * (1080 - 10*2 - 20*2) / 3 = 340. The grid's layout params must be LinearLayout.LayoutParams,
	 * and numCol must not be 0. A null grid returns 0.
	 */
	public static int getGridImgItemDimen(GridView grid,int space,int padding,int numCol){
		int width = 0;
		if(grid != null){
			grid.setHorizontalSpacing(App.getInstance().getSizeUtil().dip2px(space));
			grid.setVerticalSpacing(App.getInstance().getSizeUtil().dip2px(space));
			grid.setNumColumns(numCol);
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) grid.getLayoutParams();
			ll.setMargins(App.getInstance().getSizeUtil().dip2px(padding), 0, App.getInstance().getSizeUtil().dip2px(padding), 0);
			width = (App.getInstance().getScreenWidth()
					- App.getInstance().getSizeUtil().dip2px(space)*(numCol -1) - App.getInstance().getSizeUtil().dip2px(padding)*2)/numCol;
		}
		return width;
	}
	
	/**
	 * Iterates the live list, so a listener must not register or unregister from inside onChange.
	 */
	public void notifyCartNumChange(int num){
		if(mCartNumChangeListener != null){
			for(CartNumChangeListener l : mCartNumChangeListener){
				l.onChange(num);
			}
		}
	}
	
	/**
	 * Type 1 and type 2 each load one bundled asset page. Any other type configures the view but
	 * loads nothing.
	 */
	public static void readHtmlFormAssets(WebView tipsWebView, int type) {
		WebSettings webSettings = tipsWebView.getSettings(); 
		  webSettings.setLoadWithOverviewMode(true);
		  webSettings.setUseWideViewPort(true);
		  tipsWebView.setBackgroundColor(0);
		  if(type == 1){
			  tipsWebView.loadUrl("file:///android_asset/html/gonglve.html");
		  }else if(type == 2){
			  tipsWebView.loadUrl("file:///android_asset/html/help.html");
		  }
	}
	
	
	public String editImgUrl(String url){
		String resultPath = "";
		if(url.contains("file:")){
			resultPath = url;
		}else if(url.contains("http://") || url.contains("https://")){
			resultPath = url;
		}else{
			resultPath = "http://203.0.113.10/img/" + url;
		}
		
		return resultPath;
	}
	
	/**
	 * Only a non-null url without an http or https prefix gets the image host prepended. A null
	 * url reaches the loader as the text "null" through the concatenation.
	 */
	public static void setImageViewUrl(ImageView imageView,String url){
		
		String imageUrl = url;
		if(imageUrl!=null && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")){
			imageUrl = "http://203.0.113.10/img/"+imageUrl;
		}
		ImageLoader.getInstance().handleSlowNetwork(true);
		ImageLoader.getInstance().displayImage(""+imageUrl, imageView);
	}
	
	public static void setImageViewUrlNew(ImageView imageView,String url){
		
		String imageUrl = url;
		if(imageUrl!=null && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")){
			imageUrl = "http://203.0.113.10/img/"+imageUrl;
		}
		ImageLoader.getInstance().handleSlowNetwork(true);
		
		// If CommonUtils.checkURL rejects the URI when loading starts, stop() halts the shared
		// loader as a whole, not just this one request.
		ImageLoader.getInstance().displayImage(""+imageUrl, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(!CommonUtils.checkURL(imageUri)){
					ImageLoader.getInstance().stop();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(
					String imageUri, View view) {
				
			}
		});
	}
	
	public static void setJavaImageViewUrl(ImageView imageView,String url){
		
		String imageUrl = url;
		if(imageUrl!=null && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")){
			imageUrl = "http://203.0.113.10/img/"+imageUrl;
		}
		ImageLoader.getInstance().handleSlowNetwork(true);
		ImageLoader.getInstance().displayImage(""+imageUrl, imageView);
	}
	
	public static void setImageViewFile(ImageView imageView,String url){
		ImageLoader.getInstance().displayImage(""+url, imageView);
	}
	
	public static void setImageViewDrawable(ImageView imageView,String url){
		ImageLoader.getInstance().displayImage(""+url, imageView);
	}
	
	
	public interface CartNumChangeListener {  
	    void onChange(int num);  
	}  
	
	/**
	 * A single toast shared by the two Context overloads. Repeated calls replace the visible text
	 * instead of queueing new toasts. It is built from the application context so that it does not
	 * hold a reference to an activity.
	 */
	private static Toast toast = null;
	public static void showToast(Context context,String s, int show_time) {

		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), s, show_time);
		} else {
			toast.setText(s);
			toast.setDuration(show_time);
		}
		toast.show();
	}

	public static void showToast(Context context,String s) {

		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();

	}


	/**
	 * The controller's delay is a fraction of the animation's duration, so 0.01f staggers the rows
	 * only slightly. The context is checked for null, but the view is not.
	 */
	public static void setListViewAnim(Context cx,AbsListView view) {

		if (cx != null) {
			Animation animation = AnimationUtils.loadAnimation(cx,
					R.anim.itemlistanimation);
			LayoutAnimationController lac = new LayoutAnimationController(
					animation);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lac.setDelay(0.01f);
			view.setLayoutAnimation(lac);
		}
	}
	
	public static void setListViewAnim_PLA(Context cx,PLA_AbsListView view) {

		if (cx != null) {
			Animation animation = AnimationUtils.loadAnimation(cx,
					R.anim.menulistanimation);
			LayoutAnimationController lac = new LayoutAnimationController(
					animation);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lac.setDelay(0.2f);
			view.setLayoutAnimation(lac);
		}
	}

	/**
	 * starttime is a start offset in milliseconds applied to the item animation. With a 0.08 delay
	 * fraction, each row starts later than the previous one by 8% of the animation's duration.
	 */
	public static void setListViewAnim(Context cx,AbsListView view, int starttime) {

		if (cx != null) {
			Animation an = AnimationUtils.loadAnimation(cx,
					R.anim.menulistanimation);
			an.setStartOffset(starttime);
			LayoutAnimationController lac = new LayoutAnimationController(an);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			lac.setDelay(0.08f);
			view.setLayoutAnimation(lac);
		}
	}
	
    private static final String PREF_PWD = "pwd";
    /**
     * Inner, non-static class: an instance needs an App to create it, and every accessor reads or
     * writes the "pref_user_login_data" store through App.getInstance().
     */
    public class UserLoginData{
    	public final String PREF_NAME = "pref_user_login_data";
    	public final String PREF_KEY_USER_NAME = "user_name";
    	public final String PREF_KEY_PWD = "pwd";
    	public final String PREF_KEY_IS_STORE_PWD = "is_store_pwd";
    	public final String PREF_KEY_IS_AUTO_LOGIN = "is_auto_login";
    	
    	public String restoreUserName(){
    		return PreferenceUtil.getString(App.getInstance(), PREF_NAME, PREF_KEY_USER_NAME);
    	}
    	
    	public String restorePwd(){
    		return PreferenceUtil.getString(App.getInstance(), PREF_NAME, PREF_KEY_PWD);
    	}
    	
    	public boolean isStorePwd(){
    		return PreferenceUtil.getBoolean(App.getInstance(), PREF_NAME, PREF_KEY_IS_STORE_PWD);
    	}
    	
    	public boolean isAutoLogin(){
    		return PreferenceUtil.getBoolean(App.getInstance(), PREF_NAME, PREF_KEY_IS_AUTO_LOGIN);
    	}
    	
    	/**
    	 * True only when auto-login is on and both a user name and a password are stored.
    	 */
    	public boolean isCanAutoLogin(){
    		if(isAutoLogin() && !TextUtils.isEmpty(restoreUserName()) && !TextUtils.isEmpty(restorePwd())){
    			return true;
    		}
    		return false;
    	}
    	
    	public void storeUserName(String userName){
    		PreferenceUtil.putString(App.getInstance(),PREF_NAME, PREF_KEY_USER_NAME, userName);
    	}
    	
    	public void storeAutoLogin(boolean isAutoLogin){
    		PreferenceUtil.putBoolean(App.getInstance(), PREF_NAME, PREF_KEY_IS_AUTO_LOGIN, isAutoLogin);
    	}
    	
    	/**
    	 * When the password is not to be stored, it removes any saved password, shows a notice if
    	 * auto-login was on, and turns auto-login off. That keeps isCanAutoLogin from returning
    	 * true without a password.
    	 */
    	public void storeUserData(String userName,String pwd,boolean isStorePwd){
    		this.storeUserName(userName);
    		PreferenceUtil.putBoolean(App.getInstance(), PREF_NAME, PREF_KEY_IS_STORE_PWD, isStorePwd);
    		if(!isStorePwd){
    			PreferenceUtil.remove(App.getInstance(), PREF_NAME, PREF_KEY_PWD);
        		if(isAutoLogin()){
        			App.showToast(App.getInstance().getString(R.string.Class307));
        		}
        		storeAutoLogin(false);
    		}else{
    			PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY_PWD, pwd);
    		}
    	}

    }
	

    /**
     * secondmsg starts at time1 in whole seconds and counts down once per tick. For example,
     * setMSGCount(60000, 1000) sets it to 60 and decrements it about once a second until onFinish
     * sets it to 0. Overlapping calls start separate timers that all decrement the same field.
     */
    public void setMSGCount(long time1,long time2) {
    	secondmsg = time1/1000;
    	TimeCount timeCount = new TimeCount(time1, time2);
    	timeCount.start();
    }
	private class TimeCount extends CountDownTimer {  
	
		public TimeCount(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);
			// The flag is raised when the timer is created, so it is already true before start()
			// is called.
			isReceiveMSG = true;
		}
	
		@Override  
		public void onFinish() {
			isReceiveMSG = false;
			secondmsg = 0;
		}
	
		@Override  
		public void onTick(long millisUntilFinished) {
			secondmsg--;
		} 
	}
	public boolean isReceiveMSG = false;
	public final String PREF_USERNAME = "username";
    public final String PREF_USERNICK = "usernick";
    public long secondmsg = 0;
	
	public static Context applicationContext;
    
    public EMChatOptions options;
    private Map<String, User> contactList;
    private String userName = null;
    private String userNick = null;
    private String password = null;
    
    /**
     * Compares the locale's country code without regard to case, so "CN" and "TW" both return true
     * and any other country, including an empty code, returns false.
     */
    public boolean isCN() {
        String able = getResources().getConfiguration().locale.getCountry();
        if (able.toLowerCase().equals("cn")) {
            return true;
        }
        if (able.toLowerCase().equals("tw")) {
            return true;
        }
        return false;
    }

	
    class MyConnectionListener implements ConnectionListener {
        @Override
        public void onReConnecting() {
        }
        
        @Override
        public void onReConnected() {
        }
        
        /**
         * Only an error text containing "conflict" is handled; any other disconnect is ignored.
         */
        @Override
        public void onDisConnected(String errorString) {
            if (errorString != null && errorString.contains("conflict")) {
                EMChatManager.getInstance().logout();
                NewToast.makeText(applicationContext, "该账号已在别处登入");
                
                // The LogoutEvent is built before the user is dropped and the "islogin" flag is
                // cleared, because afterwards getUser_2 would return null. Here the profile store
                // is also wiped, unlike the slide-menu logout.
                LogoutEvent logout = new LogoutEvent(App.getInstance().getUser_2().getUid());
                SharedPreferences sf;
    			sf = getSharedPreferences("tg_user_islogin", 0);
    			sf.edit().putBoolean("islogin", false).commit();
    			
        		EventBus.getDefault().post(logout);
        		App.getInstance().setUser(null);
    			App.getInstance().clearUser();
    			
                Intent intent = new Intent(applicationContext, SlidingTabActivity.class);
    			// The activity is started from the application context rather than an activity, so
    			// it needs FLAG_ACTIVITY_NEW_TASK. The "conflict" extra tells the screen why it
    			// was opened.
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent.putExtra("conflict", true);
    			startActivity(intent);
            }
            
        }

        @Override
        public void onConnecting(String progress) {

        }

        @Override
        public void onConnected() {

        }
    }
    
}
