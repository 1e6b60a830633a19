/*
 * JSP tag that saves or updates an Account through AccountDAO at the end tag and then exposes that
 * same Account object in page scope under id. The account is supplied through setAccount, action
 * selects save or update, and encryptPass selects which DAO overload is called. With any other
 * action nothing is written, but the account is still published to the page.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.AccountDAO;
import com.galvovio.imgateway.db.model.Account;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProfileTag extends TagSupport{

    private static final long serialVersionUID = 7643313397919711630L;
    private static Logger logger = Logger.getLogger(ProfileTag.class.getName());

    String id;
    String db;
    String action;
    /**
     * Defaults to true, so the two-argument DAO overloads are used unless the page sets this to
     * false.
     */
    boolean encryptPass = true;

    Account account;

    @Override
    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext!=null){
            db = dbContext;
        }
        if (db != null && !db.equals("")){
            try {

                AccountDAO accountDAO = new AccountDAO(db);

                if (action!=null&&action.equals("save")){
                    // The -1 start value is always replaced by the save result before use.
                    int account_id = -1;

                    if (!encryptPass){
                        account_id = accountDAO.save(account);
                    } else {
                        account_id = accountDAO.save(account, encryptPass);
                    }

                    // The numeric key from save is written back as text into the account, e.g. 42
                    // becomes "42", so the page sees the new id.
                    String account_id_str = String.format("%s",account_id);
                    account.setId(account_id_str);
                }

                if (action!=null&&action.equals("update")){
                    if (!encryptPass){
                        accountDAO.updateAccount(account);
                    } else {
                        accountDAO.updateAccount(account,encryptPass);
                    }
                }

                // Runs for every action, so the attribute holds the caller's Account object after
                // any save has set its id.
                pageContext.setAttribute(this.getId(), account);

                return EVAL_PAGE;
            } catch (Exception ex){
                logger.info("Error: "+ex.getMessage());
                throw new JspException(ex);
            }

        } else {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
    }

    public String getDatabaseString() {
	  String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
	  return dbConnection;
	}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

   public String getDb() {
       return db;
   }

   public void setDb(String db) {
       this.db = db;
   }

   public String getAction() {
       return action;
   }

   public void setAction(String action) {
       this.action = action;
   }

   public Account getAccount() {
       return account;
   }

   public void setAccount(Account account) {
       this.account = account;
   }

   public boolean isEncryptPass() {
       return encryptPass;
   }

   public void setEncryptPass(boolean encryptPass) {
       this.encryptPass = encryptPass;
   }

}
