<%@ page contentType="text/html; charset=UTF-8"
    import="java.net.URLEncoder,
            java.util.List,
            com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean,
            org.apache.struts.Globals,
            org.apache.struts.util.ResponseUtils" %><%
    BuilderSelectDataDialogFormBean form =
        (BuilderSelectDataDialogFormBean) session.getAttribute("builderSelectDataDialogForm");
    List rows = form.getRows();
    String ctx = request.getContextPath();
    String action = ctx + "/builderSelectDataDialog.do";
%><html>
<head><title>Select data</title></head>
<body>
<h1>Select data</h1>
<%@ include file="/WEB-INF/jspf/errors.jspf" %>
<% if ("close".equals(request.getParameter("dialogCmd")) && request.getAttribute(Globals.ERROR_KEY) == null) { %>
<p>The section now shows the selected data items.</p>
<% } %>

<form action="<%= action %>" method="post">
<input type="hidden" name="dialogCmd" value="close">
<input type="hidden" name="selectedRows" value="">
<table border="1">
<tr><th>Use</th><th>Data item</th><th>Description</th><th></th></tr>
<% for (int i = 0; i < rows.size(); i++) {
       BuilderSelectDataDialogFormBean.Row row = (BuilderSelectDataDialogFormBean.Row) rows.get(i); %>
<tr>
  <td><input type="checkbox" name="selectedRows" value="<%= i %>"<%= row.isSelected() ? " checked" : "" %>></td>
  <td><%= ResponseUtils.filter(row.getLabel()) %></td>
  <td><%= ResponseUtils.filter(row.getDescription()) %></td>
  <td><a href="<%= ctx %>/builderSelectDataRenameDialog.do?dialogCmd=open&amp;tab=<%= i %>&amp;name=<%= URLEncoder.encode(row.getLabel(), "UTF-8") %>">Rename</a></td>
</tr>
<% } %>
</table>
<p><input type="submit" value="OK"></p>
</form>

<h2>Calculated items</h2>
<p>An expression names data items in brackets, e.g. [Total Sales] - [Total Cost].</p>
<% for (int i = 0; i < rows.size(); i++) {
       BuilderSelectDataDialogFormBean.Row row = (BuilderSelectDataDialogFormBean.Row) rows.get(i);
       if (row.getExpression() == null) continue; %>
<form action="<%= action %>" method="post">
<input type="hidden" name="dialogCmd" value="apply">
<input type="hidden" name="calculatedItemRow" value="<%= i %>">
<input name="calculatedItemName" value="<%= ResponseUtils.filter(row.getLabel()) %>">
= <input name="calculatedItemExpression" size="40" value="<%= ResponseUtils.filter(row.getExpression()) %>">
<button type="submit" name="APPLY_CMD_KEY" value="CMD_CALCULATED_ITEM_MODIFY">Modify</button>
</form>
<% } %>
<form action="<%= action %>" method="post">
<input type="hidden" name="dialogCmd" value="apply">
<input type="hidden" name="calculatedItemRow" value="">
<input name="calculatedItemName" value="<%= ResponseUtils.filter(form.getCalculatedItemName()) %>">
= <input name="calculatedItemExpression" size="40" value="<%= ResponseUtils.filter(form.getCalculatedItemExpression()) %>">
<button type="submit" name="APPLY_CMD_KEY" value="CMD_CALCULATED_ITEM_ADD">Add</button>
</form>

<p><a href="<%= ctx %>/index.jsp">Back to the report</a></p>
</body>
</html>
