<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<h1>资源编辑</h1>
<p><a href="${ctx}/caltanor_ui/resource/file_list">文件目录</a> | <a href="${ctx}/caltanor_ui/resource/nodes">文件树（JSON）</a></p>
<form id="editForm" action="${ctx}/caltanor_ui/resource/save" method="post">
	文件 <input name="id" size="60" value="${fn:escapeXml(param.id)}">
	<button type="button" onclick="load()">读取</button>
	<button type="submit">保存</button><br>
	<textarea name="value" rows="30" cols="120"></textarea>
</form>
<pre id="result"></pre>
<script>
var form = document.getElementById('editForm'), idInput = form.elements['id'], valueInput = form.elements['value'];
function load() {
	fetch('${ctx}/caltanor_ui/resource/content?id=' + encodeURIComponent(idInput.value))
		.then(function (r) { return r.json(); })
		.then(function (r) { valueInput.value = r.data.content == null ? '' : r.data.content; });
}
form.onsubmit = function () {
	fetch(form.getAttribute('action'), {method: 'POST', body: new URLSearchParams(new FormData(form))})
		.then(function (r) { return r.json(); })
		.then(function (r) { document.getElementById('result').textContent = r.msg; });
	return false;
};
if (idInput.value) load();
</script>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
