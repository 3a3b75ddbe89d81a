// Stand-in for the Hyphenate IM SDK's EMClient: a small in-memory IM server and client in one.
// Accounts live as long as the process; one user is logged in (and connected) at a time. Login
// answers its callback before it returns; messages that waited come after it (EMChatManager). The
// IM server is out of reach while the system property hyphenate.offline is "true" (the device has
// no network): login fails and the user is not connected.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_NOT_FOUND = 204;
    static final int SERVER_NOT_REACHABLE = 300;

    private static final EMClient instance = new EMClient();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (passwords.containsKey(username)) {
            throw new HyphenateException("user already exists: " + username);
        }
        passwords.put(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        int error;
        synchronized (this) {
            if (currentUser != null) {
                error = USER_ALREADY_LOGIN;
            } else if (!reachable()) {
                error = SERVER_NOT_REACHABLE;
            } else if (!passwords.containsKey(username)) {
                error = USER_NOT_FOUND;
            } else if (!passwords.get(username).equals(password)) {
                error = USER_AUTHENTICATION_FAILED;
            } else {
                error = 0;
                currentUser = username;
                chatManager.loadConversations(username);
            }
        }
        if (error == USER_ALREADY_LOGIN) {
            callback.onError(error, "a user is already logged in");
        } else if (error == SERVER_NOT_REACHABLE) {
            callback.onError(error, "server not reachable");
        } else if (error == USER_NOT_FOUND) {
            callback.onError(error, "user not found: " + username);
        } else if (error == USER_AUTHENTICATION_FAILED) {
            callback.onError(error, "wrong password");
        } else {
            callback.onSuccess();
            chatManager.deliverOffline(username);
        }
    }

    public synchronized void logout(boolean unbindToken) {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null && reachable();
    }

    static boolean reachable() {
        return !Boolean.getBoolean("hyphenate.offline");
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
