<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>查询数据：${param.name}</h1>
<p><a href="${ctx}/caltanor_ui/monitor/elastic/query">Elasticsearch查询</a></p>
<p>共 ${total} 条</p>
<table border="1">
	<tr><c:forEach items="${cols}" var="col"><th>${col}<c:if test="${not empty types[col]}"> (${types[col]})</c:if></th></c:forEach></tr>
	<c:forEach items="${data}" var="row">
	<tr><c:forEach items="${cols}" var="col"><td>${fn:escapeXml(row[col])}</td></c:forEach></tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
