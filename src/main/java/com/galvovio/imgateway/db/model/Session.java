/*
 * Groups a user ID, a user type and a remote IP address, all as strings, in one mutable object
 * with getters, setters and a toString that lists the three.
 */
package com.galvovio.imgateway.db.model;

/**
 * A helper class to keep session info as a single object.
 */
public class Session {

    String iUserID;
    String vUserType;
    String vRemoteIP;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public Session() {
        super();
    }

    /**
     * Arguments are stored in the order user ID, user type, remote IP.
     */
    public Session(String iUserID, String vUserType, String vRemoteIP) {
        super();
        this.iUserID = iUserID;
        this.vUserType = vUserType;
        this.vRemoteIP = vRemoteIP;
    }

    public String getiUserID() {
        return iUserID;
    }

    public void setiUserID(String iUserID) {
        this.iUserID = iUserID;
    }

    public String getvUserType() {
        return vUserType;
    }

    public void setvUserType(String vUserType) {
        this.vUserType = vUserType;
    }

    public String getvRemoteIP() {
        return vRemoteIP;
    }

    public void setvRemoteIP(String vRemoteIP) {
        this.vRemoteIP = vRemoteIP;
    }

    @Override
    public String toString() {
        return "Session [iUserID=" + iUserID + ", vUserType=" + vUserType + ", vRemoteIP=" + vRemoteIP + "]";
    }


}
