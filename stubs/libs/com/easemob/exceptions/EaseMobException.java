/*
 * Stand-in for the Easemob chat SDK's checked error.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
