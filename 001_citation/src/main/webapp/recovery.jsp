<%@ page contentType="text/html; charset=UTF-8" %><html>
<head><title>Cancelled</title></head>
<body>
<h1>Cancelled</h1>
<p>The pending queries were cancelled.</p>
<p><a href="<%= request.getContextPath() %>/index.jsp">Back to the report</a></p>
</body>
</html>
