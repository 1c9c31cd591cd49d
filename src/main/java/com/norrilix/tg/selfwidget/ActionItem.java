/*
 * Value holder for a menu entry's icon, title and type. The constructors that take a Context
 * resolve resource ids through its Resources.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem  {
	public Drawable mDrawable;
	public CharSequence mTitle;
	public CharSequence mType;
	
	public ActionItem(Drawable drawable,CharSequence title,CharSequence type){
		mDrawable = drawable;
		mTitle = title;
		mType = type;
	}
	/**
	 * Both the title and the icon are looked up from resource ids.
	 */
	public ActionItem(Context context,int titleId,int drawableId,CharSequence type){
		mTitle = context.getResources().getText(titleId);//通过Resources的对象的getText方法来读取文本内容
		mDrawable = context.getResources().getDrawable(drawableId);
		mType = type;
	}
	public ActionItem(Context context,CharSequence title,int drawableId,CharSequence type){
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
		mType = type;
	}
	/**
	 * This constructor leaves mType null.
	 */
	public ActionItem(Context context,CharSequence title,int drawableId){
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
	}
}
