<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>查询结果</h1>
<p><a href="javascript:history.back()">返回</a></p>
<table border="1">
	<tr><c:forTokens items="${properties}" delims="," var="p"><th>${p}</th></c:forTokens></tr>
	<c:forEach items="${list}" var="row">
	<tr>
		<c:choose>
		<c:when test="${fn:contains(properties, ',')}"><c:forEach items="${row}" var="v"><td>${fn:escapeXml(v)}</td></c:forEach></c:when>
		<c:otherwise><td>${fn:escapeXml(row)}</td></c:otherwise>
		</c:choose>
	</tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
