<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>实体表</h1>
<p><a href="${ctx}/caltanor_ui/monitor/hibernate">Hibernate监控</a></p>
<table border="1">
	<tr><c:forTokens items="${properties}" delims="," var="p"><th>${p}</th></c:forTokens></tr>
	<c:forEach items="${list}" var="row">
	<tr><c:forEach items="${row}" var="v"><td>${v}</td></c:forEach></tr>
	</c:forEach>
</table>
<h2>实体类</h2>
<ul>
	<c:forEach items="${classes}" var="c">
	<li><a href="${ctx}/caltanor_ui/monitor/hibernate/showEntityTableDetail?entity=${c.name}">${c.name}</a></li>
	</c:forEach>
</ul>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
