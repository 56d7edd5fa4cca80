<%@ page contentType="text/html; charset=UTF-8" %><html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<%@ include file="/WEB-INF/jspf/errors.jspf" %>
<p><a href="<%= request.getContextPath() %>/index.jsp">Back to the report</a></p>
</body>
</html>
