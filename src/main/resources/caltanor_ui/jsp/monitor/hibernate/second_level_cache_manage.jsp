<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>二级缓存：${param.name}</h1>
<p><a href="${ctx}/caltanor_ui/monitor/hibernate">Hibernate监控</a> | <a href="${ctx}/caltanor_ui/monitor/ehcache">EhCache监控（清理缓存）</a></p>
<p>统计时长：${seconds} 秒，统计${statistics.statisticsEnabled ? '已开启' : '未开启'}</p>
<table border="1">
	<tr><th></th><th>命中</th><th>未命中</th><th>放入</th></tr>
	<tr><th>二级缓存</th><td>${statistics.secondLevelCacheHitCount}</td><td>${statistics.secondLevelCacheMissCount}</td><td>${statistics.secondLevelCachePutCount}</td></tr>
	<tr><th>查询缓存</th><td>${statistics.queryCacheHitCount}</td><td>${statistics.queryCacheMissCount}</td><td>${statistics.queryCachePutCount}</td></tr>
</table>
<h2>缓存区域</h2>
<table border="1">
	<tr><th>区域</th><th>命中</th><th>未命中</th><th>放入</th><th>内存元素</th><th>内存大小</th><th>磁盘元素</th></tr>
	<c:forEach items="${statistics.secondLevelCacheRegionNames}" var="region">
	<c:set var="s" value="${statistics.getSecondLevelCacheStatistics(region)}"/>
	<tr><td>${region}</td><td>${s.hitCount}</td><td>${s.missCount}</td><td>${s.putCount}</td><td>${s.elementCountInMemory}</td><td>${s.sizeInMemory}</td><td>${s.elementCountOnDisk}</td></tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
