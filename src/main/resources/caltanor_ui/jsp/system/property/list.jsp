<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>系统配置</h1>
<c:forEach items="${data}" var="d">
<h2>${d.c.name}</h2>
<p>${d.comment}</p>
<p>配置文件：${d.file}</p>
<table border="1">
	<tr><th>名称</th><th>值</th><th>说明</th></tr>
	<c:forEach items="${d.propertyItems}" var="item">
	<tr><td>${item.name}</td><td>${fn:escapeXml(item.value)}</td><td>${item.comment}</td></tr>
	</c:forEach>
</table>
</c:forEach>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
