<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>查询：${name}</h1>
<p><a href="${ctx}/caltanor_ui/monitor/hibernate">Hibernate监控</a></p>
<form action="${ctx}/caltanor_ui/monitor/hibernate/query" method="get">
	<input type="hidden" name="sessionFactoryName" value="${name}">
	<select name="type"><option value="select">select</option></select>
	<input name="properties" value="*" size="40">
	from <select name="entity">
		<c:forEach items="${metadatas}" var="m"><option value="${m.mappedClass.name}">${m.entityName}</option></c:forEach>
	</select>
	<button type="submit">查询</button>
</form>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
