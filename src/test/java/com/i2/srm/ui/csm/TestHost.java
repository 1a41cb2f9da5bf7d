/*
 * Starts the page servlet host once, on a port the system picks, and gives each instance its own
 * cookie store, so each instance acts as one browser session on that shared host. A test calls
 * login or get first. get sends the request, keeps the status, the Location header and the body,
 * stores any cookies set, and drops the parsed document; at and count rebuild that document on
 * first use. Calling at or count before any get fails, because there is no body to parse.
 */
package com.i2.srm.ui.csm;

import com.i2.webdriver.rwadmin.pages.PageServlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The host started in-process on a free port of 127.0.0.1, once for all
 * tests, and a browser session on it.
 */
public class TestHost {

    /**
     * Static and set only once, so every instance and every test class in the run talks to the
     * same host.
     */
    private static String _base;

    private final CookieManager _cookies = new CookieManager();
    private Document _doc;
    public String xml;
    public int status;
    public String location;

    /**
     * Synchronized so that concurrent first calls start only one host; port 0 lets the system
     * choose, and the port actually bound is read back from the first connector.
     */
    public static synchronized String base() throws Exception {
        if (_base == null) {
            Server server = PageServlet.start(0);
            _base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        return _base;
    }

    /** A new session logged in as the user of the sample catalog (password = user name). */
    public static TestHost login(String user) throws Exception {
        TestHost host = new TestHost();
        // The cookies of the login answer stay in this instance, so every later get on it runs as
        // that user.
        host.get("Login", "USER=" + user + "&PASSWORD=" + user + "&DBLABEL=CSM");
        return host;
    }

    /** Sends GET /page?query and keeps the answer. */
    public TestHost get(String page, String query) throws Exception {
        // Only | is encoded, as %7C; the rest of the query goes out as given, so callers must pass
        // values already encoded, such as + for a space.
        URL url = new URL(base() + "/" + page + "?" + query.replace("|", URLEncoder.encode("|", "UTF-8")));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so a 3xx answer leaves its own status, Location and cookies
        // here.
        c.setInstanceFollowRedirects(false);
        List cookies = _cookies.getCookieStore().get(new URI(base()));
        for (int i = 0; i < cookies.size(); i++) {
            c.addRequestProperty("Cookie", cookies.get(i).toString());
        }
        status = c.getResponseCode();
        location = c.getHeaderField("Location");
        List set = c.getHeaderFields().get("Set-Cookie");
        // set is null when the answer sets no cookie; one header may hold several cookies, and all
        // of them are stored under the base URI.
        for (int i = 0; set != null && i < set.size(); i++) {
            List parsed = HttpCookie.parse((String) set.get(i));
            for (int j = 0; j < parsed.size(); j++) {
                _cookies.getCookieStore().add(new URI(base()), (HttpCookie) parsed.get(j));
            }
        }
        // From status 400 on, the body is read from the error stream, which may be null; in that
        // case the body stays empty.
        InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        xml = out.toString("UTF-8");
        // The cached document belongs to the previous answer and must be rebuilt from this one.
        _doc = null;
        return this;
    }

    private Document doc() throws Exception {
        if (_doc == null) {
            _doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        }
        return _doc;
    }

    /** The text of the XPath in the last answer. */
    public String at(String xpath) throws Exception {
        // An XPath that matches nothing gives the empty string, not null.
        return XPathFactory.newInstance().newXPath().evaluate(xpath, doc());
    }

    /** The number of nodes of the XPath in the last answer. */
    public int count(String xpath) throws Exception {
        return ((NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc(), XPathConstants.NODESET))
                .getLength();
    }
}
