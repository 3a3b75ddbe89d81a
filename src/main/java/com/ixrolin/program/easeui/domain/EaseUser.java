/*
 * Contact identified by username: equality and hashing compare only usernames, and the string form
 * shows the nickname when set, otherwise the username.
 */
package com.ixrolin.program.easeui.domain;

import com.hyphenate.chat.EMContact;

public class EaseUser extends EMContact{
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof EaseUser) return getUsername().equals(((EaseUser) o).getUsername());
		return false;
	}
	
	@Override
    public int hashCode() {
       return getUsername().hashCode() * 17;
    }

    @Override
    public String toString() {
        return nick == null ? username : nick;
    }
}
