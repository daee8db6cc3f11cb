<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>caltanor_ui</title></head>
<body>
<ul>
<c:forEach items="${menus}" var="menu">
	<li><a href="${menu.url}"><c:out value="${menu.name}"/></a>
	<c:if test="${not empty menu.children}">
		<ul>
		<c:forEach items="${menu.children}" var="child">
			<li><a href="${child.url}"><c:out value="${child.name}"/></a></li>
		</c:forEach>
		</ul>
	</c:if>
	</li>
</c:forEach>
</ul>
</body>
</html>
