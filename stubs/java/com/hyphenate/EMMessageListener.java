// Stand-in for the Hyphenate IM SDK's EMMessageListener. The stand-in IM calls onMessageReceived
// when a message reaches the logged-in user; it has no command messages, read or delivery
// receipts, or message changes.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageReadAckReceived(List<EMMessage> messages);

    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
