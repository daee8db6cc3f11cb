<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>CRUD配置：${entity}</h1>
<p><a href="${ctx}/caltanor_ui/crud_create/index">实体类列表</a></p>
<form action="${ctx}/caltanor_ui/crud_create/create" method="post">
<input type="hidden" name="entity" value="${entity}">
<table border="1">
	<tr><th>字段</th><th>数据库类型</th><th>说明</th><th>类型</th><th>显示名称</th></tr>
	<c:forEach items="${data}" var="row">
	<c:set var="field" value="${row[0]}"/>
	<c:set var="type" value="${empty typeMap[field] ? 'text' : typeMap[field]}"/>
	<tr>
		<td>${field}<input type="hidden" name="fields" value="${field}"></td>
		<td>${row[1]}</td>
		<td>${row[8]}</td>
		<td><select name="types">
			<c:forEach items="text,textarea,number,date,select,hidden" var="t">
				<option value="${t}" ${t == type ? 'selected' : ''}>${t}</option>
			</c:forEach>
		</select></td>
		<td><input name="labels" value="${fn:escapeXml(empty labelMap[field] ? (empty row[8] ? field : row[8]) : labelMap[field])}"></td>
	</tr>
	</c:forEach>
</table>
<button type="submit">生成配置</button>
</form>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
