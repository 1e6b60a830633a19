/*
 * JSP tag that queries products through ProductDAO at the end tag and puts the result in page
 * scope under id. It can run a product search filtered by search, searchSupplier and siteId, a
 * lookup of one product by productId, or both in sequence, with the later lookup replacing the
 * search result. The database string is resolved from the context parameter or db attribute, and
 * errors become JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.itherapeutics.db.dao.ProductDAO;
import com.galvovio.itherapeutics.db.model.Product;
import com.galvovio.itherapeutics.db.model.ProductSearch;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProductsTag extends TagSupport{

    private static final long serialVersionUID = 846248954017467411L;

    private static Logger logger = Logger.getLogger(ProductsTag.class.getName());

    String id;
    String siteId;
    String productId;
    String search;
    /**
     * Defaults to "all", which keeps the search condition below true unless the page sets this
     * attribute to null.
     */
    String searchSupplier = "all";
    String db;

    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    @Override
    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext!=null){
            db = dbContext;
        }
        if (db != null && !db.equals("")){
            try {

                ProductDAO pdao = new ProductDAO(db);

                // Because searchSupplier starts non-null, the search runs even when search itself
                // is absent, passing null for search to the DAO.
                if (search!=null||searchSupplier!=null){

                    ArrayList<ProductSearch> products = pdao.getSearchProduct(search, searchSupplier, siteId);
                    pageContext.setAttribute(this.getId(), products);

                }

                if (productId!=null){

                    Product product = pdao.getProductByID(productId);
            
                    // Runs after the search and uses the same attribute name, so when productId is
                    // set the page sees a single Product rather than the search list.
                    pageContext.setAttribute(this.getId(), product);

                }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

   public String getSiteId() {
       return siteId;
   }

   public void setSiteId(String siteId) {
       this.siteId = siteId;
   }

   public String getProductId() {
       return productId;
   }

   public void setProductId(String productId) {
       this.productId = productId;
   }

   public String getSearch() {
       return search;
   }

   public void setSearch(String search) {
       this.search = search;
   }

   public String getSearchSupplier() {
       return searchSupplier;
   }

   public void setSearchSupplier(String searchSupplier) {
       this.searchSupplier = searchSupplier;
   }

   public String getDb() {
       return db;
   }

   public void setDb(String db) {
       this.db = db;
   }


}
