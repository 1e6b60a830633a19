<%@ page contentType="text/html; charset=UTF-8" import="com.galvovio.itherapeutics.db.dao.PageDAO, com.galvovio.itherapeutics.db.model.Page" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/imgateway.tld" prefix="ig" %>
<%
  // the page asked for by id (pid, p_id) or name (p, p_name), else Home, as SessionFilter2 picks it
  PageDAO pageDAO = new PageDAO(application.getInitParameter("DB_CONNECTION_MAIN"));
  String pid = request.getParameter("pid") != null ? request.getParameter("pid") : request.getParameter("p_id");
  String p = request.getParameter("p") != null ? request.getParameter("p") : request.getParameter("p_name");
  Page pg = pid != null ? pageDAO.getPageById(pid) : pageDAO.getPageByName(p);
  pageContext.setAttribute("pg", pg != null ? pg : pageDAO.getPageByName("Home"));
%>
<html>
<head><title><c:out value="${pg.title}"/></title></head>
<body>
<h1><c:out value="${pg.title}"/></h1>
<c:if test="${not empty requestScope.msg}">
  <p>Message: <c:out value="${requestScope.msg}"/></p>
</c:if>
<c:if test="${requestScope.session_expire}">
  <p>Your session has expired<c:if test="${not empty requestScope.error_code}"> (error <c:out value="${requestScope.error_code}"/>)</c:if>.</p>
</c:if>
<c:if test="${pg.name == 'Profile-Prompt'}">
  <ig:payLoad id="partner"/>
  <c:if test="${not empty partner}">
    <dl>
      <dt>Site</dt><dd><c:out value="${partner.site_id} (${partner.site_rest_domain})"/></dd>
      <dt>User id</dt><dd><c:out value="${partner.user_id}"/></dd>
      <dt>Name</dt><dd><c:out value="${partner.title} ${partner.firstName} ${partner.lastName}"/></dd>
      <dt>E-mail</dt><dd><c:out value="${partner.email}"/></dd>
      <dt>Profession</dt><dd><c:out value="${partner.profession} ${partner.practitionerType}"/></dd>
      <dt>Address</dt><dd><c:out value="${partner.address}, ${partner.city} ${partner.postCode}"/></dd>
      <dt>Phone</dt><dd><c:out value="${partner.phone}"/></dd>
    </dl>
  </c:if>
</c:if>
<c:if test="${pg.name == 'Events' && param.action == 'display' && not empty param.eventID}">
  <ig:events id="event" eventId="${param.eventID}"/>
  <c:if test="${not empty event}">
    <dl>
      <dt>Title</dt><dd><c:out value="${event.title}"/></dd>
      <dt>Dates</dt><dd><c:out value="${event.dateFrom} - ${event.dateTo}"/></dd>
      <dt>Location</dt><dd><c:out value="${event.location}"/></dd>
      <dt>Body</dt><dd><c:out value="${event.body}"/></dd>
    </dl>
  </c:if>
</c:if>
</body>
</html>
