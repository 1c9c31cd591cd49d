/*
 * Fills a target's @InjectView fields with views found under a root view, by reflection, and wires
 * click listeners to handler methods named in the annotation. inject(Context, Object, View) walks
 * the target's class chain, injectField resolves each id, sets the field and attaches the
 * listener, and findMethod finds the handler taking one View, also up the class chain.
 */
package com.norrilix.tg.utils.injector;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @description 视图注入：为带 @InjectView 的字段找到视图并赋值，click 指定的函数名接为点击事件。
 * 视图 id 取 vid，vid 为 -1 时取与字段同名的 id；布局里没有该视图时字段保持 null。
 */
public class Injector {

	private static Injector instance;

	public static Injector getInstance() {
		if (instance == null) {
			instance = new Injector();
		}
		return instance;
	}

	public void inject(Activity activity) {
		inject(activity, activity, activity.getWindow().getDecorView());
	}

	/** 在 onViewCreated 里调用，这时 getView() 已是 onCreateView 返回的视图 */
	public void inject(Fragment fragment) {
		inject(fragment.getActivity(), fragment, fragment.getView());
	}

	public void inject(Context context, Object target, View root) {
		Class<?> clazz = target.getClass();
		// Stops at Object and at any class whose name starts with "android.", so only the target's
		// own classes and their non-framework superclasses are scanned.
		while (clazz != null && clazz != Object.class && !clazz.getName().startsWith("android.")) {
			for (Field field : clazz.getDeclaredFields()) {
				InjectView v = field.getAnnotation(InjectView.class);
				if (v != null) {
					injectField(context, target, root, field, v.vid(), v.click());
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	private void injectField(Context context, final Object target, View root, Field field, int vid, String click) {
		int id = vid;
		if (id == -1) {
			// getIdentifier returns 0 when no id of that name exists, and an id of 0 then leaves
			// the field unset.
			id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
		}
		View view = id == 0 ? null : root.findViewById(id);
		if (view == null) {
			return;
		}
		try {
			field.setAccessible(true);
			field.set(target, view);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (click.length() > 0) {
			// Looked up at inject time, so a missing handler throws IllegalArgumentException then,
			// not at the first click.
			final Method method = findMethod(target.getClass(), click);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(target, v);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						// Unchecked exceptions from the handler itself are rethrown unwrapped.
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						throw new RuntimeException(cause);
					}
				}
			});
		}
	}

	private Method findMethod(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, View.class);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// 到父类里找
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no method " + name + "(View)");
	}
}
