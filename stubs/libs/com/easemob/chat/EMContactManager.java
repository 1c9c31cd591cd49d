/*
 * Stand-in for the Easemob chat SDK's contact list: no server; the logged-in user's contacts are kept in memory.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addContact(String username, String reason) throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		Set<String> list = contacts.get(user);
		if (list == null) {
			list = new LinkedHashSet<String>();
			contacts.put(user, list);
		}
		list.add(username);
	}
}
