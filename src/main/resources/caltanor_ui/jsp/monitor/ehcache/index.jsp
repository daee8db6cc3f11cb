<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>EhCache监控</h1>
<c:forEach items="${cacheDataMap}" var="cache">
<h2>${cache.key}</h2>
<p><a href="${ctx}/caltanor_ui/monitor/ehcache/clear_cache?name=${cache.key}">清理缓存</a></p>
<table border="1">
	<c:forEach items="${cache.value}" var="item">
	<tr><th>${item.key}</th><td>${item.value}</td></tr>
	</c:forEach>
</table>
</c:forEach>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
