/*
 * Stand-in for the Easemob chat SDK's manager: no chat server is reached. Accounts, the login state and the
 * conversations live in memory in this process; logging in checks the account and its password, and a sent message
 * is stored in the conversation with its receiver.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions options = new EMChatOptions();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return "easemob.chat.incoming_voice_call";
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = password != null && password.equals(accounts.get(username));
			if (ok) {
				currentUser = username;
			}
		}
		if (!ok) {
			callback.onError(-1, "invalid user or password");
			return;
		}
		callback.onSuccess();
		for (ConnectionListener listener : listeners()) {
			listener.onConnected();
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Sends a message from the logged-in user; it is kept in the conversation with its receiver. */
	public synchronized void sendMessage(EMMessage message) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		getConversation(message.getTo()).add(message);
	}

	/** The messages exchanged with a user or group, oldest first. */
	public synchronized List<EMMessage> getConversation(String username) {
		List<EMMessage> conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new ArrayList<EMMessage>();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	private synchronized List<ConnectionListener> listeners() {
		return new ArrayList<ConnectionListener>(connectionListeners);
	}
}
