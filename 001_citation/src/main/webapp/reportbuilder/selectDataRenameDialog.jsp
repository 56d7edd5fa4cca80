<%@ page contentType="text/html; charset=UTF-8"
    import="com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataRenameDialogFormBean,
            org.apache.struts.util.ResponseUtils" %><%
    BuilderSelectDataRenameDialogFormBean form =
        (BuilderSelectDataRenameDialogFormBean) request.getAttribute("builderSelectDataRenameDialogForm");
    String ctx = request.getContextPath();
    String name = ResponseUtils.filter(form.getName());
    String nodeID = ResponseUtils.filter(form.getNodeID());
%><html>
<head><title>Rename</title></head>
<body>
<% if ("close".equals(request.getParameter("dialogCmd"))) { %>
<%-- Closed: hand the new name to the select-data dialog's row --%>
<form action="<%= ctx %>/builderSelectDataDialog.do" method="post">
<input type="hidden" name="dialogCmd" value="apply">
<input type="hidden" name="itemLabel(<%= nodeID %>)" value="<%= name %>">
<p>Renamed to <b><%= name %></b>. <input type="submit" value="Continue"></p>
</form>
<script type="text/javascript">document.forms[0].submit();</script>
<% } else { %>
<h1>Rename</h1>
<form action="<%= ctx %>/builderSelectDataRenameDialog.do" method="post">
<input type="hidden" name="dialogCmd" value="close">
<input type="hidden" name="nodeID" value="<%= nodeID %>">
<p>Name <input name="name" value="<%= name %>"> <input type="submit" value="OK"></p>
</form>
<p><a href="<%= ctx %>/reportbuilder/selectDataDialog.jsp">Cancel</a></p>
<% } %>
</body>
</html>
