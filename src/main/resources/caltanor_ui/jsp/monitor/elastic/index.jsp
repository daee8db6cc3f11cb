<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>Elasticsearch监控：${cluster_state.cluster_name}</h1>
<p>
	<a href="${ctx}/caltanor_ui/monitor/elastic/query">查询</a> |
	<a href="${ctx}/caltanor_ui/monitor/elastic/cluster_state">集群状态（JSON）</a>
</p>
<p>主节点：${cluster_state.master_node}，版本：${cluster_state.version}</p>
<h2>节点</h2>
<table border="1">
	<tr><th>名称</th><th>主机</th><th>IP</th><th>版本</th><th>传输地址</th><th>HTTP地址</th></tr>
	<c:forEach items="${nodes}" var="node">
	<tr><td>${node.name}</td><td>${node.host}</td><td>${node.ip}</td><td>${node.version}</td><td>${node.transport_address}</td><td>${node.http_address}</td></tr>
	</c:forEach>
</table>
<h2>索引</h2>
<table border="1">
	<tr><th>索引</th><th>状态</th><th>类型</th><th>别名</th>
		<c:forEach items="${nodes}" var="node"><th>${node.name} 上的分片</th></c:forEach></tr>
	<c:forEach items="${indices}" var="index">
	<tr><td>${index.key}</td><td>${index.value.state}</td>
		<td><c:forEach items="${index.value.mappings}" var="m">${m.key} </c:forEach></td>
		<td><c:forEach items="${index.value.aliases}" var="a">${a} </c:forEach></td>
		<c:forEach items="${shardsMap[index.key]}" var="nodeShards">
		<td><c:forEach items="${nodeShards}" var="shard"><c:if test="${not empty shard}">${shard.shard}${shard.primary ? '(主)' : ''}:${shard.state} </c:if></c:forEach></td>
		</c:forEach>
	</tr>
	</c:forEach>
</table>
<h2>创建别名</h2>
<form action="${ctx}/caltanor_ui/monitor/elastic/create_alias" method="post">
	索引 <select name="name"><c:forEach items="${indices}" var="index"><option>${index.key}</option></c:forEach></select>
	别名 <input name="alias">
	<button type="submit">创建</button>
</form>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
