<%-- The application's own login: keeps the user named by ?user= in the session attribute that
     sso.client.localUser.attribute of ssoconfig.xml names. --%>
<% session.setAttribute("localUser", request.getParameter("user")); %>
Logged in locally.
