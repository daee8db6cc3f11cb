<%@ page pageEncoding="UTF-8" %><%@ include file="/caltanor_ui/jsp/common/header.jsp" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ taglib prefix="ct" uri="/WEB-INF/tld/caltanor.tld" %>
<h1>CRUD配置</h1>
<c:if test="${not empty entities}">
<%-- 下拉框绑定到第一个实体类的name属性，提交的参数name即所选实体类 --%>
<c:set var="entityClass" value="${entities[0]}" scope="request"/>
<form:form modelAttribute="entityClass" action="${ctx}/caltanor_ui/crud_create/prepare" method="get">
	<form:select path="name"><ct:options items="${entities}" itemValue="name" itemLabel="simpleName"/></form:select>
	<button type="submit">配置</button>
</form:form>
</c:if>
<table border="1">
	<tr><th>实体类</th><th></th></tr>
	<c:forEach items="${entities}" var="entity">
	<tr><td>${entity.name}</td><td><a href="${ctx}/caltanor_ui/crud_create/prepare?name=${entity.name}">配置</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/caltanor_ui/jsp/common/footer.jsp" %>
