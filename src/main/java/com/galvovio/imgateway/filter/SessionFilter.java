/*
 * Servlet filter for requests to non-admin JSP pages that arrive with a session ID the container
 * no longer accepts. When SessionListener still lists that ID, the filter removes it there and
 * marks the request as expired. What happens next depends on the p parameter: Member requests get
 * session_expire and error_code attributes (plus a 401 status for AJAX calls), Courses and Account
 * requests are forwarded to urlStr, and other values are flagged as expired. Every request that is
 * not forwarded or redirected continues down the chain.
 */
package com.galvovio.imgateway.filter;

import com.galvovio.imgateway.listener.SessionListener;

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
 * Class used by Session filter to handle session expired issue.
 */
public class SessionFilter implements Filter {

  FilterConfig config;

  String urlStr = "page.jsp?p=Member";

  @Override
  public void destroy() {
  }

  public FilterConfig getConfig() {
    return config;
  }

  public void setConfig(FilterConfig config) {
    this.config = config;
  }

  @Override
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
      throws IOException, ServletException {

    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) res;
    boolean doCheck = false;

    String uri = request.getRequestURI();

    // A missing p and an empty p both become null, so ?p= is handled like a request without p and
    // lands in the final else branch.
    String pParam = request.getParameter("p") != null && !request.getParameter("p").equals("")
        ? request.getParameter("p") : null;

    // Only URIs ending in .jsp that do not contain admin anywhere are examined. For example,
    // /site/admin/x.jsp or /site/api goes straight to the chain with no attribute set.
    if (uri.endsWith(".jsp") && !uri.contains("admin")) {
      // A request with no session ID, or with a valid one, takes the else branch and is marked
      // session_expire=false.
      if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
        String sessionID = request.getRequestedSessionId();

        if (SessionListener.sessionExist(sessionID)) {
          doCheck = true;
          // The ID is removed before any branch below runs, so the removal stands even when that
          // branch forwards or redirects.
          SessionListener.removeSession(sessionID);
        }

        if (doCheck) {
          if (pParam != null && pParam.equals("Member")) {
            // check if it's an ajax call
            String ajaxHeader = request.getHeader("X-Requested-With");
            // AJAX calls also receive a 401 status; both kinds then continue down the chain
            // instead of being forwarded.
            if ("XMLHttpRequest".equals(ajaxHeader)) {
              request.setAttribute("session_expire", true);
              request.setAttribute("error_code", HttpServletResponse.SC_UNAUTHORIZED);
              response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            } else {
              request.setAttribute("session_expire", true);
              request.setAttribute("error_code", HttpServletResponse.SC_UNAUTHORIZED);
            }
          } else if (pParam != null && (pParam.equals("Courses") || pParam.equals("Account"))) {
            request.setAttribute("session_expire", true);
            request.setAttribute("error_code", HttpServletResponse.SC_UNAUTHORIZED);
            // Forwarding hands the request to urlStr with its attributes, and the return keeps the
            // chain from running as well.
            request.getRequestDispatcher(urlStr).forward(request, response);
            return;
          } else {
            if (request.getSession(false) != null && request.isRequestedSessionIdValid()) {
              response.sendRedirect("dummy.jsp?p=" + pParam + "&expire=true");
              return;
            } else if (pParam != null && !pParam.equals("Member")
                && request.isRequestedSessionIdValid()) {
              request.setAttribute("session_expire", true);
            } else {
              request.setAttribute("session_expire", true);
            }
          }
        }
      } else {
        request.setAttribute("session_expire", false);
      }
    }
    chain.doFilter(req, res);
  }

  @Override
  public void init(FilterConfig config) throws ServletException {
    this.setConfig(config);
  }
}
