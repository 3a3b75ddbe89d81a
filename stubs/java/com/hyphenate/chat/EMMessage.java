// Stand-in for the Hyphenate IM SDK's EMMessage: a text message of the in-memory IM, with its
// attributes (kept as JSON text).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, SUCCESS, FAIL, INPROGRESS
    }

    private static final AtomicLong sequence = new AtomicLong();

    private String msgId;
    private long msgTime;
    String from;
    String to;
    private Direct direct;
    Status status = Status.CREATE;
    private EMMessageBody body;
    private Map<String, String> attributes = new HashMap<String, String>();
    EMCallBack callback;
    boolean unread;

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.msgId = System.currentTimeMillis() + "-" + sequence.incrementAndGet();
        message.msgTime = System.currentTimeMillis();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.direct = Direct.SEND;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    /**
     * getType always gives TXT in this stub, whose Type enum has only TXT; the Hyphenate SDK also
     * has other message types, such as IMAGE, VOICE and FILE, and reports each message's own type.
     */
    public Type getType() {
        return Type.TXT;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value.toString());
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        String value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("no attribute " + key);
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new HyphenateException("attribute " + key + " is not a JSON object");
        }
    }

    /** The message as its receiver holds it. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage();
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.body = body;
        copy.attributes = new HashMap<String, String>(attributes);
        copy.unread = true;
        return copy;
    }
}
