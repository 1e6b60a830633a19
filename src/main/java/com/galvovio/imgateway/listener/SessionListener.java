/*
 * Servlet session listener that also keeps process-wide static registries of logged-in Accounts
 * and of UHSession records tied to HTTP sessions. Login code calls addSession and addMember with a
 * username and a connection string, and both look the account up through AccountDAO; addSession
 * first drops any record for the same username, keeping one record per login. When the container
 * destroys a session, sessionDestroyed calls cleanUp, which marks the record inactive with an end
 * time instead of removing it, while removeSession and removeStaleSession delete records outright.
 * Most methods that read or change the lists are static synchronized, locking on the class.
 */
package com.galvovio.imgateway.listener;

import com.galvovio.imgateway.db.dao.AccountDAO;
import com.galvovio.imgateway.db.model.Account;
import com.galvovio.imgateway.model.UHSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener{
    
    /**
     * getMembers and getSessions return these same list objects, so callers can read and change
     * them outside the class lock.
     */
    static private ArrayList<Account> members = new ArrayList<>();
    static private ArrayList<UHSession> sessions = new ArrayList<>();
    /**
     * The container callbacks count this up and down. getNumberOfSessions does not read it; it
     * returns the size of sessions, which still includes records that cleanUp marked inactive.
     */
    static private int numberOfSessions = 0;
    static ServletContext context = null;

    @Override
    public void sessionCreated(HttpSessionEvent evt) {
        numberOfSessions++;
    }

    @Override
    //mark the tracked session as ended after session timeout
    public void sessionDestroyed(HttpSessionEvent evt) {
        // Only the id is taken, because records are matched by session id.
        String sId = evt.getSession().getId();
        cleanUp(sId);
        numberOfSessions--;
    }
    
    public static int getNumberOfSessions(){
        return sessions.size();
    }
    
    public static ArrayList<Account>getMembers(){
        return members;
    }
    
    public static ArrayList<UHSession>getSessions(){
        return sessions;
    }
    
    /**
     * Duplicates are not checked, so calling this twice for one username adds the account twice,
     * and an unknown username adds nothing.
     */
    public synchronized static void addMember(String username, String db){
        if (username != null && !username.equals("")) {
            AccountDAO ado = new AccountDAO(db);
            Account account = ado.getAccountByUsername(username);
            if (account!=null)
                members.add(account);
            account = null;
        }
    }
    
    public synchronized static void addSession(String sessionId, HttpSession session, String login, String db){
        if (login != null && !login.equals("")) {
            //delete duplicate log in
            if (sessionAlreadyExist(login)) {
                // Removes every record for this username, active or not, before the new record is
                // built.
                removeStaleSession(login);
            }
            AccountDAO ado = new AccountDAO(db);
            Account account = ado.getAccountByUsername(login);
            // The breezesession attribute is stored as it is, and it is null if the session never
            // set it.
            String breezeSession = (String)session.getAttribute("breezesession");
            
            if (account!=null){
                UHSession uh_session = new UHSession(sessionId, breezeSession, account, session);
                uh_session.setActive(true);
                // Creation time in epoch milliseconds, as given by Date.getTime.
                long creationTime = new java.util.Date().getTime();
                uh_session.setCreationTime(creationTime);
                sessions.add(uh_session);
            }
            account = null;
        }
    }
    
    
    //mark matching active sessions as inactive and record their end time
    public synchronized static void cleanUp(String sId){
        // Records stay in the list and only their flag and end time change. An already inactive
        // record is skipped, so it keeps its first end time.
        for (int i=sessions.size()-1; i>-1; i--)  {
            UHSession uhsession = sessions.get(i);
            String usid = uhsession.getSessionId();
            if (usid.equals(sId) && uhsession.isActive()){
                long endedTime = new java.util.Date().getTime();
                uhsession.setActive(false);
                uhsession.setEndedTime(endedTime);
                sessions.set(i, uhsession);
            }
            usid = null;
        }
    }
    
    public synchronized static void removeSession(String sessionId){
        if (sessionId != null && !sessionId.equals("")) {
            // Every record with this session id is removed, whether active or not.
            for (int i=sessions.size()-1; i>-1; i--)  {
                UHSession uhsession = sessions.get(i);
                if (uhsession.getSessionId().equals(sessionId)){
                    sessions.remove(uhsession);
                }
                uhsession = null;
            }
        }
    }
    
    public synchronized static void removeStaleSession(String login){
        if (login != null && !login.equals("")) {
            for (int i=sessions.size()-1; i>-1; i--)  {
                UHSession uhsession = sessions.get(i);
                // Matching is on the account username, so every record for that login is removed.
                if (uhsession.getAccount().getUsername().equals(login)){
                    sessions.remove(uhsession);
                }
                uhsession = null;
            }
        }
    }
    
    public synchronized static void removeMember(String userId, String db){
        if (userId != null && !userId.equals("")) {
            // The iterator's own remove deletes entries during the loop without a
            // ConcurrentModificationException; matching is on the trimmed breeze user id.
            for (Iterator<Account> it = members.iterator(); it.hasNext();) {
                Account a = it.next();
                if (a.getBreezeUserID().equals(userId.trim())) {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Inactive records count too, so a session ended by cleanUp still reports true until it is
     * removed.
     */
    public synchronized static boolean sessionExist(String sessionId){
        boolean found = false;
        if (sessionId != null && !sessionId.equals("")) {
            for (Iterator<UHSession> it = sessions.iterator(); it.hasNext();) {
                UHSession uhsession = it.next();
                if (uhsession.getSessionId().equals(sessionId)) 
                    found = true;
            }
        }
        return found;
    }
    
    /**
     * Returns the first record with this id, active or not, and null for a null, empty or unknown
     * id.
     */
    public synchronized static UHSession getSessionBySessionId(String sessionId){
        if (sessionId != null && !sessionId.equals("")) {
            for (Iterator<UHSession> it = sessions.iterator(); it.hasNext();) {
                UHSession uhsession = it.next();
                if (uhsession.getSessionId().equals(sessionId))
                    return uhsession;
            }
        }
        return null;
    }
    
    /**
     * This method is not synchronized itself, but its only caller is addSession, which already
     * holds the class lock.
     */
    private static boolean sessionAlreadyExist(String login){
        boolean found = false;
        if (login != null && !login.equals("")) {
            for (Iterator<UHSession> it = sessions.iterator(); it.hasNext();) {
                UHSession uhsession = it.next();
                if (uhsession.getAccount().getUsername().equals(login)) 
                    found = true;
            }
        }
        return found;
    }
}
