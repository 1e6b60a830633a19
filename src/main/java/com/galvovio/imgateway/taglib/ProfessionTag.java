/*
 * JSP tag that looks up one profession type by professionTypeId through ProfessionDAO at the end
 * tag and stores the resulting ProfessionType in page scope under id. The connection string comes
 * from the DB_CONNECTION_MAIN context parameter, falling back to the db attribute, and a missing
 * or empty value or any DAO exception ends in a JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.ProfessionDAO;
import com.galvovio.imgateway.db.model.ProfessionType;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProfessionTag extends TagSupport{

    private static final long serialVersionUID = 846248954017467411L;
    
    private static Logger logger = Logger.getLogger(ProfessionTag.class.getName());

    String id;
    String db;
    String professionTypeId;

    @Override
    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext!=null){            
            db = dbContext;
        }
        if (db != null && !db.equals("")){
            try {

                ProfessionDAO professionDAO = new ProfessionDAO(db);

                ProfessionType professionType = null;

                // professionTypeId is passed through exactly as set, null included; whatever the
                // DAO returns for it is what the page receives.
                professionType = professionDAO.getProfessionByProfessionTypeId(professionTypeId);

                // If the lookup yields null, setAttribute removes any existing attribute with this
                // id rather than storing null.
                pageContext.setAttribute(this.getId(), professionType);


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

   public String getProfessionTypeId() {
       return professionTypeId;
   }

   public void setProfessionTypeId(String professionTypeId) {
       this.professionTypeId = professionTypeId;
   }

}
