<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>Elasticsearch查询</h1>
<p><a href="${ctx}/caltanor_ui/monitor/elastic">Elasticsearch监控</a></p>
<table border="1">
	<tr><th>名称</th><th>索引</th><th>类型</th><th>查询</th></tr>
	<c:forEach items="${queries}" var="q">
	<c:url var="link" value="/caltanor_ui/monitor/elastic/query_data"><c:param name="name" value="${q.name}"/></c:url>
	<tr><td><a href="${link}">${q.name}</a></td><td>${q.indices}</td><td>${q.types}</td><td><pre>${fn:escapeXml(q.query)}</pre></td></tr>
	</c:forEach>
</table>
<h2>保存查询</h2>
<form action="${ctx}/caltanor_ui/monitor/elastic/save_query" method="post">
	名称 <input name="name"> 索引 <input name="indices"> 类型 <input name="types"><br>
	<textarea name="query" rows="8" cols="80">{"match_all": {}}</textarea><br>
	<button type="submit">保存</button>
</form>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
