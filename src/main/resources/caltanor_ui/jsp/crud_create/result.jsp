<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>CRUD配置已保存：${entity}</h1>
<p>文件：caltanor_ui/json/crud_configs/${entity}.json</p>
<table border="1">
	<tr><th>字段</th><th>类型</th><th>显示名称</th></tr>
	<c:forEach items="${fields}" var="field" varStatus="s">
	<tr><td>${field}</td><td>${types[s.index]}</td><td>${labels[s.index]}</td></tr>
	</c:forEach>
</table>
<p><a href="${ctx}/caltanor_ui/crud_create/prepare?name=${entity}">修改</a> | <a href="${ctx}/caltanor_ui/crud_create/index">实体类列表</a></p>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
