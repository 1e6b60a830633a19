/*
 * JSP tag that turns a JSON string left in the request attribute payload into a BodyContent object
 * using a Jackson ObjectMapper and exposes it in page scope under id. No database is involved;
 * parse failures are logged and rethrown as JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.web.service.model.BodyContent;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.codehaus.jackson.map.ObjectMapper;

public class PayLoadTag extends TagSupport{

    private static final long serialVersionUID = -5827404490464173231L;
    private static Logger logger = Logger.getLogger(PayLoadTag.class.getName());

    String id;

    @Override
    public int doEndTag() throws JspException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            BodyContent bContent = null;
            // The attribute must hold a String; any other type fails the cast and ends in the
            // catch.
            String payload = (String)request.getAttribute("payload");
            if (payload!=null){
                ObjectMapper mapper = new ObjectMapper();
                bContent = mapper.readValue(payload, BodyContent.class);
                pageContext.setAttribute(this.getId(), bContent);
            } else {
                // Setting null removes any earlier page attribute of that name, so pages see no
                // value when payload is absent.
                pageContext.setAttribute(this.getId(), null);
            }
            return EVAL_PAGE;
        } catch (Exception ex){
            logger.info("Error: "+ex.getMessage());
            throw new JspException(ex);
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



}
