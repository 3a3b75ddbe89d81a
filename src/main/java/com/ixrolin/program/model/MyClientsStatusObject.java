/*
 * Holds one client's mobile and name together with a list of status records, each pairing a time
 * string with an int status. Getters and setters pass values in and out unchanged, and both the
 * outer object and the nested record type implement Serializable.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class MyClientsStatusObject implements Serializable {
    private String mobile;
    private String name;
    /**
     * Stays null unless assigned, and the getter returns this same list reference, so callers that
     * add to it change this object.
     */
    private List<ClientsStatus> recordDetails;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public List<ClientsStatus> getRecordDetails() {
        return recordDetails;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecordDetails(List<ClientsStatus> recordDetails) {
        this.recordDetails = recordDetails;
    }

    /**
     * Because this is a non-static inner class, each record is bound to an enclosing
     * MyClientsStatusObject and can only be created through one.
     */
    public class ClientsStatus implements Serializable {
        private String time;
        /**
         * A primitive int, so a record whose status was never set reads 0.
         */
        private int userStatus;

        public String getTime() {
            return time;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }
    }
}
