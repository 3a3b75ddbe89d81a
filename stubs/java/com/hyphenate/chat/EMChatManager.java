// Stand-in for the Hyphenate IM SDK's EMChatManager: every user's conversations, kept in memory.
// A message sent goes into the sender's conversation with the receiver and, as a received unread
// message, into the receiver's conversation with the sender; if the receiver is the logged-in
// user, the message listeners hear of it, and otherwise after the receiver's next login (as offline
// messages, on the connection's own thread once login has returned and the app listens). Sending answers the message's callback before it returns. A send that cannot reach the
// server (EMClient offline) keeps the message in the sender's conversation as failed; sending the
// same message again resends it.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Conversations of each user, by the other user's name. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    /** Messages received while their receiver was logged out, by receiver. */
    private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();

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
            if (!conversation(from, message.to).getAllMessages().contains(message)) {
                conversation(from, message.to).add(message);
            }
            if (!EMClient.reachable()) {
                message.status = EMMessage.Status.FAIL;
                received = null;
            } else {
                message.status = EMMessage.Status.SUCCESS;
                received = message.receivedCopy();
                conversation(message.to, from).add(received);
                if (!message.to.equals(from)) {
                    if (!offline.containsKey(message.to)) {
                        offline.put(message.to, new ArrayList<EMMessage>());
                    }
                    offline.get(message.to).add(received);
                }
            }
        }
        if (received == null) {
            if (message.callback != null) {
                message.callback.onError(EMClient.SERVER_NOT_REACHABLE, "server not reachable");
            }
            return;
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

    /**
     * After login the messages received while logged out reach the listeners on a thread of their
     * own, as the server pushes them once connected; until the app listens, or if the user logs
     * out first, they keep waiting.
     */
    void deliverOffline(final String username) {
        Thread connection = new Thread(new Runnable() {
            @Override
            public void run() {
                while (listeners.isEmpty() && username.equals(EMClient.getInstance().getCurrentUser())) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!username.equals(EMClient.getInstance().getCurrentUser())) {
                    return;
                }
                List<EMMessage> messages;
                synchronized (EMChatManager.this) {
                    messages = offline.remove(username);
                }
                if (messages != null) {
                    for (EMMessageListener listener : listeners) {
                        listener.onMessageReceived(messages);
                    }
                }
            }
        }, "IM connection");
        connection.setDaemon(true);
        connection.start();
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
