package com.galvovio.imgateway.filter;

import com.galvovio.imgateway.listener.SessionListener;
import com.galvovio.itherapeutics.db.dao.PageDAO;
import com.galvovio.itherapeutics.db.model.Page;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Session filter that handles session expiration depending on the access level of the
 * requested page (member pages vs. other pages).
 */
public class SessionFilter2 implements Filter {

  FilterConfig config;
  String db;
  String defaultPage;

  @Override
  public void destroy() {
  }

  @Override
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
      throws IOException, ServletException {

    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) res;

    // A new PageDAO is built per request from the connection name read in init.
    PageDAO pdao = new PageDAO(db);
    Page page = null; // target page
    // True only when the "expire" parameter parses as "true", which SessionFilter adds on its
    // redirect.
    boolean expired = checkExpired(request);

    if (expired) {
      request.setAttribute("session_expire", true);
    }

    // URL parameters.
    String pid = getPageID(request); // page ID
    String p = getPageName(request); // page name

    // The page ID takes precedence over the page name when both are given.
    if (pid != null || p != null) { // requesting for page content
      if (pid != null) { // pid is given
        page = pdao.getPageById(pid);
      } else if (p != null) {
        page = pdao.getPageByName(p);
      }
    }

    // If page is not found, fall back to the default page
    if (page == null) {
      // Unknown or missing pages fall back to the default page, which can still leave page null if
      // it does not exist either.
      page = pdao.getPageByName(defaultPage);
    }

    String uri = request.getRequestURI();

    if (uri.endsWith(".jsp") && !uri.contains("admin")) {
      boolean doCheck = false;

      if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
        String sessionID = request.getRequestedSessionId();

        if (SessionListener.sessionExist(sessionID)) {
          SessionListener.removeSession(sessionID);
          doCheck = true;
        }

        if (doCheck) {
          // Access level is compared case-insensitively; "Member" and "Both" pages get the 401
          // handling.
          if (page != null && (page.getAccessLevel().equalsIgnoreCase("Member")
              || page.getAccessLevel().equalsIgnoreCase("Both"))) {

            // check if it's an ajax call
            String ajaxHeader = request.getHeader("X-Requested-With");
            if ("XMLHttpRequest".equals(ajaxHeader)) {
              request.setAttribute("session_expire", true);
              request.setAttribute("error_code", HttpServletResponse.SC_UNAUTHORIZED);
              response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
              // Ajax calls end here with a 401 and an empty body; the chain is not invoked.
              return;
            } else {
              request.setAttribute("session_expire", true);
              request.setAttribute("error_code", HttpServletResponse.SC_UNAUTHORIZED);
              // Non-ajax requests keep the 401 status but still continue down the chain so the
              // page can show the expiry.
              response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }
          } else {
            // Pages with other access levels only get the flag, with the normal status.
            request.setAttribute("session_expire", true);
          }
        }
      } else { // no invalid session requested
        // Keeps a true value set from "?expire=true" instead of overwriting it.
        if (!expired) {
          request.setAttribute("session_expire", false);
        }
      }
    }
    chain.doFilter(request, response);
  }

  @Override
  public void init(FilterConfig config) throws ServletException {
    this.setConfig(config);
    db = config.getInitParameter("DB_CONNECTION_SITE_MENU");
    defaultPage = config.getInitParameter("DEFAULT_PAGE");
    // Missing or empty DEFAULT_PAGE falls back to "Home".
    if (defaultPage == null || defaultPage.equals("")) {
      defaultPage = "Home";
    }
  }

  public FilterConfig getConfig() {
    return config;
  }

  public void setConfig(FilterConfig config) {
    this.config = config;
  }

  /**
   * Utility function to retrieve the page name. ("p" or "p_name").
   *
   * @param request
   * @return
   */
  private String getPageName(HttpServletRequest request) {
    // URL parameter.
    String p = request.getParameter("p") != null ? request.getParameter("p") : null;
    // "p_name" is only read when "p" is absent, so an empty "p" does not fall back to it.
    if (p == null) { // fall back to the parameter "p_name"
      p = request.getParameter("p_name") != null ? request.getParameter("p_name") : null;
    }

    if (p != null) {
      if (p.equals("")) {
        p = null;
      } else if (p.contains("#")) { // Strip off anchors!
        p = p.substring(0, p.indexOf("#"));
      }
    }

    return p;
  }

  /**
   * Utility function to retrieve the page ID. ("pid" or "p_id").
   *
   * @param request
   * @return
   */
  private String getPageID(HttpServletRequest request) {
    String pid = request.getParameter("pid") != null ? request.getParameter("pid") : null;
    // "p_id" is only read when "pid" is absent; an empty "pid" yields null without consulting
    // "p_id".
    if (pid == null) { // fall back to the parameter "p_id"
      pid = request.getParameter("p_id") != null ? request.getParameter("p_id") : null;
    }

    if (pid != null) {
      if (pid.equals("")) {
        pid = null;
      }
    }

    return pid;
  }

  /**
   * Check if session is expired.
   *
   * @param request
   * @return
   */
  private boolean checkExpired(HttpServletRequest request) {
    // Boolean.parseBoolean accepts "true" in any case; any other value or a missing parameter
    // gives false.
    return request.getParameter("expire") != null ? Boolean.parseBoolean(request.getParameter("expire")) : false;
  }
}
