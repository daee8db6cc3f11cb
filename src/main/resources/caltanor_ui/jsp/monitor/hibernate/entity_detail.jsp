<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>表结构：${param.entity}</h1>
<p><a href="${ctx}/caltanor_ui/monitor/hibernate">Hibernate监控</a></p>
<table border="1">
	<tr><th>字段</th><th>类型</th><th>字符集</th><th>可空</th><th>键</th><th>默认值</th><th>额外</th><th>权限</th><th>说明</th></tr>
	<c:forEach items="${data}" var="row">
	<tr><c:forEach items="${row}" var="v"><td>${v}</td></c:forEach></tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
