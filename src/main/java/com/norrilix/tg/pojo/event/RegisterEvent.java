/*
 * Carries one int, fixed at construction, for subscribers to read.
 */
package com.norrilix.tg.pojo.event;

/**
 * 注册（或找回密码）成功事件；resultCode 是登录后要打开的页面（"clazz"）。
 */
public class RegisterEvent {

	private int resultCode;

	public RegisterEvent(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
