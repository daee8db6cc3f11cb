<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<jsp:useBean id="menuService" class="caltanor.tools.spring.logic.impl.MenuServiceImpl"/>
<c:if test="${empty menus}"><c:set var="menus" value="${menuService.menus}"/></c:if>
<h1>caltanor_ui</h1>
<ul>
<c:forEach items="${menus}" var="menu">
	<li><a href="${ctx}${menu.url}">${menu.name}</a>
	<c:if test="${not empty menu.children}"><ul>
		<c:forEach items="${menu.children}" var="child"><li><a href="${ctx}${child.url}">${child.name}</a></li></c:forEach>
	</ul></c:if>
	</li>
</c:forEach>
</ul>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
