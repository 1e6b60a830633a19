<%@ page contentType="text/html; charset=UTF-8" import="com.galvovio.imgateway.listener.SessionListener" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/imgateway.tld" prefix="ig" %>
<c:if test="${param.action == 'loginProcess' && not empty param.username}">
  <c:choose>
    <c:when test="${not empty param.password}">
      <ig:accounts id="account" action="get_account" username="${param.username}" password="${param.password}"/>
    </c:when>
    <%-- without a password only the site-licence hand-off prepared by ControllerRESTTag is taken, for its own members or the licence itself --%>
    <c:when test="${not empty sessionScope.s_siteLicName}">
      <ig:accounts id="account" action="get_account" username="${param.username}"/>
      <c:if test="${pageScope.account.siteLic != sessionScope.s_siteLicName}">
        <c:remove var="account" scope="page"/>
        <ig:accountSiteLicense id="siteLicense" action="get_site_license_by_username" username="${param.username}"/>
        <c:if test="${pageScope.siteLicense.name == sessionScope.s_siteLicName}">
          <ig:accounts id="account" action="sitelicuser" userId="${pageScope.siteLicense.id}"/>
        </c:if>
      </c:if>
    </c:when>
  </c:choose>
  <c:if test="${not empty pageScope.account}">
    <c:set var="account" value="${pageScope.account}" scope="session"/>
    <c:set var="s_accountID" value="${pageScope.account.id}" scope="session"/>
    <% SessionListener.addSession(session.getId(), session, request.getParameter("username"), application.getInitParameter("DB_CONNECTION_MAIN")); %>
  </c:if>
</c:if>
<html>
<head><title>Login</title></head>
<body>
<c:choose>
  <c:when test="${param.action == 'loginProcess' && empty pageScope.account}">
    <p>Login failed.</p>
  </c:when>
  <c:when test="${sessionScope.account.usertype == 'Site_License'}">
    <p>Logged in as <c:out value="${sessionScope.account.name} (${sessionScope.account.username})"/>.</p>
  </c:when>
  <c:when test="${not empty sessionScope.account}">
    <p>Logged in as <c:out value="${sessionScope.account.firstName} ${sessionScope.account.lastName} (${sessionScope.account.username})"/>.</p>
  </c:when>
  <c:otherwise>
    <p>Not logged in.</p>
  </c:otherwise>
</c:choose>
</body>
</html>
