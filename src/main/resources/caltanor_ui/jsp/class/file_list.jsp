<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>类文件：${empty path ? '/' : path}</h1>
<p>
	<a href="${ctx}/caltanor_ui/class/list">类浏览</a>
	<c:if test="${not empty path}">| <a href="${ctx}/caltanor_ui/class/fileList${empty parentId ? '' : '?path='}${parentId}">上一级</a></c:if>
</p>
<table border="1">
	<tr><th>名称</th><th>类型</th><th>替换class文件</th></tr>
	<c:forEach items="${nodes}" var="node">
	<tr>
		<c:choose>
		<c:when test="${node.isParent}">
			<td><a href="${ctx}/caltanor_ui/class/fileList?path=${node.id}">${node.name}</a></td><td>包</td><td></td>
		</c:when>
		<c:otherwise>
			<td>${node.id}</td><td>${node.iconSkin}</td>
			<td><form action="${ctx}/caltanor_ui/class/uploadFile" method="post" enctype="multipart/form-data">
				<input type="hidden" name="entityClass" value="${node.name}">
				<input type="hidden" name="entityClassPath" value="${node.id}">
				<input type="file" name="classFile"> <button type="submit">上传</button>
			</form></td>
		</c:otherwise>
		</c:choose>
	</tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
