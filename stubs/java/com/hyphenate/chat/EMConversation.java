// Stand-in for the Hyphenate IM SDK's EMConversation: one user's messages with another user.
// All its messages form its store ("DB"); those held in memory, which getAllMessages returns, are
// the latest ones loaded at login, every message since, and older ones loadMoreMsgFromDB brings in.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private static final int LOADED_AT_LOGIN = 20;

    /** Oldest first. */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    /** Index of the oldest message held in memory. */
    private int firstLoaded;
    private String extField = "";

    EMConversation() {
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(firstLoaded, messages.size()));
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField;
    }

    public synchronized int getUnreadMsgCount() {
        int unread = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                unread++;
            }
        }
        return unread;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    /** Up to pageSize messages older than the given one, oldest first, now held in memory too. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = 0;
        while (end < messages.size() && !messages.get(end).getMsgId().equals(startMsgId)) {
            end++;
        }
        if (end == messages.size()) {
            return new ArrayList<EMMessage>();
        }
        int start = Math.max(0, end - pageSize);
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<EMMessage>(messages.subList(start, end));
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    synchronized void loadLatest() {
        firstLoaded = Math.max(0, messages.size() - LOADED_AT_LOGIN);
    }
}
