// Stand-in for the Hyphenate IM SDK's EMContact: an IM user.
package com.hyphenate.chat;

public class EMContact {
    protected String username;
    protected String nick;

    public String getUsername() {
        return username;
    }
}
