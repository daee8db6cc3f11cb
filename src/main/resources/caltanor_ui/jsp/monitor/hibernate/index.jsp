<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>Hibernate监控</h1>
<p>堆内存：已用 ${usedSystemMemory} / 最大 ${maxSystemMemory} 字节</p>
<c:forEach items="${sessionFactoryDatas}" var="d">
<h2>${d.name}</h2>
<table border="1">
	<tr><th>Hibernate版本</th><td>${d.version}</td></tr>
	<tr><th>数据库</th><td>${d.url}</td></tr>
	<tr><th>用户名</th><td>${d.username}</td></tr>
	<tr><th>实体数</th><td>${fn:length(d.metadatas)}</td></tr>
	<tr><th>运行时间（秒）</th><td>${d.seconds}</td></tr>
	<tr><th>二级缓存（内存元素/内存大小/磁盘元素）</th><td>${d.cacheMemoryData.memoryCount} / ${d.cacheMemoryData.memorySize} / ${d.cacheMemoryData.diskCount}</td></tr>
	<tr><th>打开/关闭Session</th><td>${d.statistics.sessionOpenCount} / ${d.statistics.sessionCloseCount}</td></tr>
	<tr><th>事务（成功/全部）</th><td>${d.statistics.successfulTransactionCount} / ${d.statistics.transactionCount}</td></tr>
	<tr><th>查询执行次数</th><td>${d.statistics.queryExecutionCount}</td></tr>
</table>
<p>
	<a href="${ctx}/caltanor_ui/monitor/hibernate/entity_count?name=${d.name}">实体表</a> |
	<a href="${ctx}/caltanor_ui/monitor/hibernate/queryPage?name=${d.name}">查询</a> |
	<a href="${ctx}/caltanor_ui/monitor/hibernate/cache_control?name=${d.name}">二级缓存</a> |
	<a href="${ctx}/caltanor_ui/monitor/hibernate/crud_statistics?name=${d.name}">增删改查统计</a>
</p>
</c:forEach>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
