<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>增删改查统计：${param.name}</h1>
<p><a href="${ctx}/caltanor_ui/monitor/hibernate">Hibernate监控</a></p>
<p>实体：加载 ${statistics.entityLoadCount}，抓取 ${statistics.entityFetchCount}，插入 ${statistics.entityInsertCount}，更新 ${statistics.entityUpdateCount}，删除 ${statistics.entityDeleteCount}</p>
<table border="1">
	<tr><th>实体</th><th>加载</th><th>抓取</th><th>插入</th><th>更新</th><th>删除</th><th>乐观锁失败</th><th>缓存命中</th><th>缓存未命中</th><th>缓存放入</th></tr>
	<c:forEach items="${entityInfos}" var="info">
	<tr><td>${info.classMetadata.entityName}</td><td>${info.statistics.loadCount}</td><td>${info.statistics.fetchCount}</td><td>${info.statistics.insertCount}</td><td>${info.statistics.updateCount}</td><td>${info.statistics.deleteCount}</td><td>${info.statistics.optimisticFailureCount}</td><td>${info.cacheStatistics.hitCount}</td><td>${info.cacheStatistics.missCount}</td><td>${info.cacheStatistics.putCount}</td></tr>
	</c:forEach>
</table>
<h2>集合</h2>
<table border="1">
	<tr><th>集合</th><th>加载</th><th>抓取</th><th>重建</th><th>更新</th><th>删除</th></tr>
	<c:forEach items="${collectionInfos}" var="info">
	<tr><td>${info.collectionMetadata.role}</td><td>${info.statistics.loadCount}</td><td>${info.statistics.fetchCount}</td><td>${info.statistics.recreateCount}</td><td>${info.statistics.updateCount}</td><td>${info.statistics.removeCount}</td></tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
