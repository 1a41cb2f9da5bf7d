/*
 * Stand-in for the web host (com.i2.webdriver.rwadmin.pages): the servlet
 * that serves the pages, and the start of the program. A request is
 * GET or POST /<PageName>?EVENT=...; the page wiring, pages.properties on
 * the classpath, names the components of each page. Each is invoked in turn
 * and the page answers with the XML they wrote, or with their redirect.
 * /Login?USER=..&PASSWORD=..&DBLABEL=..[&ADMIN=true] opens the session.
 * Each page answered is added to the session's HttpHistoryManager.
 */
package com.i2.webdriver.rwadmin.pages;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.UIHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class PageServlet extends HttpServlet {

    /** The session attribute of the admin connection. */
    public static final String ADMIN_CONNECTION = "ExploreNet.XDAdminConnection";

    private static Properties _wiring;

    /** The page wiring: pages, their components and the components' settings. */
    public static synchronized Properties getWiring() {
        if (_wiring == null) {
            Properties p = new Properties();
            try {
                InputStream in = PageServlet.class.getClassLoader().getResourceAsStream("pages.properties");
                if (in != null) {
                    p.load(in);
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read pages.properties: " + e);
            }
            _wiring = p;
        }
        return _wiring;
    }

    /** Starts the host on 127.0.0.1 at the port (0: any free port). */
    public static Server start(int port) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new PageServlet()), "/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        Server server = start(Integer.getInteger("csm.port", 8080).intValue());
        System.out.println("Serving on http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
        server.join();
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        req.setCharacterEncoding("UTF-8");
        String page = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
        Properties wiring = getWiring();
        PageRequest pageRequest;
        if (page.equals("Login")) {
            pageRequest = login(req, resp);
        } else {
            String components = wiring.getProperty(page);
            if (components == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No page " + page);
                return;
            }
            pageRequest = new PageRequest(req, resp, this);
            String[] names = components.split(",");
            for (int i = 0; i < names.length && pageRequest.getRedirectURL() == null; i++) {
                String name = names[i].trim();
                int written = pageRequest.getXMLData().length();
                try {
                    ExcaliburComponent component = (ExcaliburComponent) Class.forName(
                            wiring.getProperty(name + ".class")).newInstance();
                    component.setComponentName(name);
                    component.invoke(pageRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    pageRequest.getXMLData().truncate(written);
                    UIHelper.addAlert(pageRequest, e.getMessage(), true);
                }
            }
            HttpSession session = req.getSession(false);
            if (session != null) {
                String query = req.getQueryString();
                HttpHistoryManager.getHttpHistoryManager(session).add(
                        new HttpHistory(page, req.getRequestURI() + (query == null ? "" : "?" + query)));
            }
        }
        if (pageRequest.isRedirected() && resp.isCommitted()) {
            return;
        }
        if (pageRequest.getRedirectURL() != null) {
            resp.sendRedirect(pageRequest.getRedirectURL());
            return;
        }
        resp.setContentType("text/xml");
        resp.setCharacterEncoding("UTF-8");
        resp.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PAGE name=\""
                + XMLData.escape(page) + "\">" + pageRequest.getXMLData() + "</PAGE>\n");
    }

    /** Opens the catalog connection of the user and sets up the session. */
    private PageRequest login(HttpServletRequest req, HttpServletResponse resp) {
        HttpSession old = req.getSession(false);
        if (old != null) {
            old.invalidate();
        }
        PageRequest pageRequest = new PageRequest(req, resp, this);
        String user = req.getParameter("USER");
        String password = req.getParameter("PASSWORD");
        String dbLabel = req.getParameter("DBLABEL");
        Hashtable attrs = new Hashtable();
        try {
            XDConnection conn = XDManager.getConnection(user, password, dbLabel);
            req.getSession(true).setAttribute(UIHelper.XDCONNECTION, conn);
            if ("true".equalsIgnoreCase(req.getParameter("ADMIN"))) {
                req.getSession().setAttribute(ADMIN_CONNECTION, XDManager.getAdminConnection(user, password, dbLabel));
            }
            Object handler = Class.forName(getWiring().getProperty("login.handler")).newInstance();
            handler.getClass().getMethod("invoke", new Class[] {PageRequest.class})
                    .invoke(handler, new Object[] {pageRequest});
            attrs.put("status", "y");
            attrs.put("user", user);
            attrs.put("dbLabel", dbLabel);
        } catch (XDException e) {
            UIHelper.addAlert(pageRequest, e.getMessage(), true);
            attrs.put("status", "n");
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the login handler: " + e, e);
        }
        pageRequest.getXMLData().addStartTag("loggedin", attrs);
        pageRequest.getXMLData().addEndTag("loggedin");
        return pageRequest;
    }
}
