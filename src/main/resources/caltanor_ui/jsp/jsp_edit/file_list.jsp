<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>文件目录：${empty id ? '/' : id}</h1>
<p>
	<a href="${ctx}/caltanor_ui/resource/file_manage">资源编辑</a>
	<c:if test="${not empty id}">| <c:url var="up" value="/caltanor_ui/resource/file_list"><c:if test="${not empty parentId}"><c:param name="id" value="${parentId}"/></c:if></c:url><a href="${up}">上一级</a></c:if>
</p>
<table border="1">
	<tr><th>名称</th><th>类型</th><th>大小</th><th>修改时间</th></tr>
	<c:forEach items="${nodes}" var="node">
	<tr>
		<c:choose>
		<c:when test="${node.isParent}">
			<c:url var="link" value="/caltanor_ui/resource/file_list"><c:param name="id" value="${node.id}"/></c:url>
			<td><a href="${link}">${node.name}/</a></td><td>目录</td>
		</c:when>
		<c:otherwise>
			<c:url var="link" value="/caltanor_ui/resource/file_manage"><c:param name="id" value="${node.id}"/></c:url>
			<td><a href="${link}">${node.name}</a></td><td>${node.info.ext}</td>
		</c:otherwise>
		</c:choose>
		<td>${node.info.length}</td><td>${node.info.lastModified}</td>
	</tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
