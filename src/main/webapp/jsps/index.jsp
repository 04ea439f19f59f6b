<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.*,basics.utl.Empty,basics.utl.SUtl,basics.application.user.User,om.api.OpenMind,om.db.Extent,om.web.Fassade,om.web.utl.HtmlDecorator" %>
<%
	// the servlet's init put the Fassade into the application scope
	OpenMind om = ((Fassade) application.getAttribute("_webfassade_")).openMind();
	User user = (User) session.getAttribute(Fassade.USER);
	String objcls = SUtl.$((String) session.getAttribute("objcls"));
	String search = SUtl.$((String) session.getAttribute("search"));
	String eid = (String) session.getAttribute("eid");
	List<String> classes = new ArrayList<String>();
	classes.add("");
	classes.addAll(om.listObjectClasses());
%>
<!DOCTYPE html>
<html>
<head><title>Repository</title></head>
<body>
<% if (user != null) { %>
<p>Signed in as <b><%= user %></b></p>
<% } else { %>
<form action="login.do" method="post">
User <input name="user"> Password <input type="password" name="pwd"> <input type="submit" value="Login">
</form>
<% } %>
<form action="preselect.do" method="get">
Class <select name="objcls"><%= HtmlDecorator.makeOptionList(objcls, classes) %></select> <input type="submit" value="Preselect">
</form>
<form action="search.do" method="get">
Search <input name="search"> <input type="submit" value="Search">
</form>
<ul>
<%
	// the items of the preselected class (every class when none) whose eigen name holds the search text
	Extent extent = Empty.is(objcls) ? om.getItemExtent() : om.getItemExtent(objcls);
	extent.cursorToBegin();
	while (extent.next()) {
		String id = extent.current();
		String name = om.getEigenName(id);
		if (!name.contains(search)) continue;
%>
<li><a href="expand.do?eid=<%= id %>"><%= name %></a></li>
<% } %>
</ul>
<% if (!Empty.is(eid)) { %>
<hr>
<%= HtmlDecorator.toHtml(om.getEntity(eid)) %>
<% } %>
</body>
</html>
