// Stand-in for the Hyphenate IM SDK's EMChatManager: every user's conversations, kept in memory.
// A message sent goes into the sender's conversation with the receiver and, as a received unread
// message, into the receiver's conversation with the sender; if the receiver is the logged-in
// user, the message listeners hear of it. Sending answers the message's callback before it returns.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Conversations of each user, by the other user's name. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in user's conversations, by the other user's name. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(of(EMClient.getInstance().getCurrentUser()));
    }

    /** The logged-in user's conversation with a user, or null if they have none. */
    public synchronized EMConversation getConversation(String username) {
        return of(EMClient.getInstance().getCurrentUser()).get(username);
    }

    public void sendMessage(EMMessage message) {
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null) {
            message.status = EMMessage.Status.FAIL;
            if (message.callback != null) {
                message.callback.onError(EMClient.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        EMMessage received;
        synchronized (this) {
            message.from = from;
            message.status = EMMessage.Status.SUCCESS;
            conversation(from, message.to).add(message);
            received = message.receivedCopy();
            conversation(message.to, from).add(received);
        }
        if (message.callback != null) {
            message.callback.onSuccess();
        }
        if (message.to.equals(EMClient.getInstance().getCurrentUser())) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(Collections.singletonList(received));
            }
        }
    }

    /** At login a user's conversations hold only their latest messages in memory. */
    synchronized void loadConversations(String username) {
        for (EMConversation conversation : of(username).values()) {
            conversation.loadLatest();
        }
    }

    private Map<String, EMConversation> of(String username) {
        Map<String, EMConversation> own = conversations.get(username);
        return own == null ? Collections.<String, EMConversation>emptyMap() : own;
    }

    private EMConversation conversation(String owner, String peer) {
        if (!conversations.containsKey(owner)) {
            conversations.put(owner, new HashMap<String, EMConversation>());
        }
        if (!conversations.get(owner).containsKey(peer)) {
            conversations.get(owner).put(peer, new EMConversation());
        }
        return conversations.get(owner).get(peer);
    }
}
