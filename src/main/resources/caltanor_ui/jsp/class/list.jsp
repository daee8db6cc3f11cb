<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>类浏览</h1>
<ul>
	<li><a href="${ctx}/caltanor_ui/class/fileList">按目录浏览类文件</a></li>
	<li><a href="${ctx}/caltanor_ui/class/nodes">全部类的树（JSON）</a></li>
</ul>
<h2>替换class文件</h2>
<form action="${ctx}/caltanor_ui/class/uploadFile" method="post" enctype="multipart/form-data">
	类名 <input name="entityClass" placeholder="User">
	类路径 <input name="entityClassPath" size="40" placeholder="caltanor.example.User">
	<input type="file" name="classFile">
	<button type="submit">上传</button>
</form>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
