<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.List,
            com.ralnoro.apps.citation.model.rom2.CitationSection,
            com.ralnoro.apps.citation.model.user.SessionScopeManager,
            com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport,
            com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager,
            org.apache.struts.util.ResponseUtils" %><%
    OpenReport report = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request));
    CitationSection section = report.getCurrentCitationSection();
    List items = section.getDataItems();
    String ctx = request.getContextPath();
%><html>
<head><title>Report builder</title></head>
<body>
<h1>Report builder: <%= ResponseUtils.filter(report.getName()) %></h1>
<h2><%= ResponseUtils.filter(section.getName()) %>, data source <%= ResponseUtils.filter(section.getDataSource().getName()) %></h2>
<% if (items.isEmpty()) { %>
<p>No data items yet.</p>
<% } else { %>
<ul>
<% for (int i = 0; i < items.size(); i++) {
       CitationSection.DataItem item = (CitationSection.DataItem) items.get(i); %>
  <li><%= ResponseUtils.filter(item.getLabel()) %><%= item.isCalculated() ? " = " + ResponseUtils.filter(item.getExpression()) : "" %></li>
<% } %>
</ul>
<% } %>
<p><a href="<%= ctx %>/builderSelectDataDialog.do?dialogCmd=open">Select data...</a></p>
<p><a href="<%= ctx %>/cancelWait.do">Cancel pending queries</a></p>
</body>
</html>
