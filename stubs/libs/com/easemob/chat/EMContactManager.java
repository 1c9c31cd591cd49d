/*
 * Stand-in for the Easemob chat SDK's contact list: no server; a contact request is accepted when a user is logged
 * in (no list is kept: nothing reads it).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addContact(String username, String reason) throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new EaseMobException("not logged in");
		}
	}
}
