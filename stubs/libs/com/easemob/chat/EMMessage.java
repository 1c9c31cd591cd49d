/*
 * Stand-in for the Easemob chat SDK's message: chat type, sender, receiver (user or group) and text.
 */
package com.easemob.chat;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private final ChatType chatType;
	private final String from;
	private final String to;
	private final String text;

	public EMMessage(ChatType chatType, String from, String to, String text) {
		this.chatType = chatType;
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return from + " -> " + to + ": " + text;
	}
}
