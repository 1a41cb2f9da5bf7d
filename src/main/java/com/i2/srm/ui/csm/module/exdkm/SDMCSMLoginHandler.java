package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.utils.FileHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Initializes the CSM model manager, user and locale for the session.
 *
 */
public class SDMCSMLoginHandler
{

  /**
   * Set by invoke from the saved connection before _jspService runs. A direct call to _jspService
   * passes whatever this holds, initially null.
   */
  private XDConnection xdconnection = null;

  private ModelManager mm = null;

  /**
   * Initializes the CSM.
   *
   * @param request the servlet request
   * @param response the servlet response
   */
  public void _jspService(HttpServletRequest request,
      HttpServletResponse response) throws IOException,
      ServletException
  {

    try
    {
      /*
       * Get the ModelManager in this session
       */
      mm = (ModelManager) request.getSession().getAttribute(
          "CSM_MODEL_MANAGER");
      // mm may not have been created yet
      if (mm == null)
      {
        // A manager is created only when the session has none. It is stored in the session further
        // down, so later requests reuse it.
        mm = new ModelManager();
      }

      // Initialize ModelManager with the application root and the "us" locale
      mm.initDiscoveryConsts(FileHelper.getApplicationRoot(), "us");

      /*
       * See if we are running the Internet Explorer browser.  Cache the result
       * in the session for subsequent references.
       */
      if (mm.getUserAgent() == null)
      {
        // The session copy of the user agent is preferred. The request header is read only when
        // the session has no copy.
        HttpSession session = request.getSession();
        String userAgent = (String) session.getAttribute("User-Agent");
        if (userAgent == null)
        {
          userAgent = request.getHeader("User-Agent");
          // The header is cached only when present, so a request without one is detected again on
          // the next call.
          if (userAgent != null)
          {
            session.setAttribute("User-Agent", userAgent);
          }
        }
        /*
         * Determine which type of browser we are. Note MSIE is the only true
         * indicator of Internet Explorer.
         */
        if ((userAgent == null) || (userAgent.indexOf("MSIE") != -1))
        {
          // A missing header and any agent containing MSIE are both treated as Internet Explorer.
          // The specific Netscape checks come before the Mozilla test, so the first matching
          // branch decides.
          mm.setUserAgent("MSIE");
        }
        else if (userAgent.indexOf("Netscape6") != -1)
        { // netscape 6
          mm.setUserAgent("Netscape6");
        }
        else if (userAgent.indexOf("Netscape/7") != -1)
        { // netscape 7
          mm.setUserAgent("Netscape/7");
        }
        else if (userAgent.indexOf("Mozilla") != -1)
        { // other netscape
          mm.setUserAgent("Mozilla");
        }
        else
        {
          // Agents matching none of the tests also fall back to MSIE.
          mm.setUserAgent("MSIE");
        }
      }

      // Stored after detection so the next request finds the user agent set and skips the checks
      // above.
      SessionUtils.setSessionAttribute(request, "CSM_MODEL_MANAGER", mm);

      // Initializes the user from the connection held in xdconnection.
      initializeJasperSession(mm, xdconnection);


      SDMLocaleBuiltin bLocale = new SDMLocaleBuiltin();
      SessionUtils.setSessionAttribute(request,
          "JASPER_SESSION_ID",
          "dummyID12342");
      SessionUtils.setSessionAttribute(request, "I2_LOCALE",
          bLocale);
    }
    catch (Throwable t)
    {
      // Any throwable is logged at level 5 and not rethrown, so the caller returns normally.
      Output.write(
          "Throwable in jspService " + t.getMessage(),
          5);
      t.printStackTrace();
    }
  }

  /**
   * The JSP page to direct to.
   * @param request the servlet request
   * @return the path of the JSP page
   */
  protected String getServletPath(HttpServletRequest request)
  {
    return "jsp/csm/home.jsp";
  }

  public void invoke(PageRequest request)
  {
    try
    {
      /*
       *  if integration is set, then there is no need to do anything below.
       */
      String integration = (String) SessionUtils.getSessionAttribute(
          request.getServletRequest(), "INTEGRATION");
      // The match is case-insensitive. An absent value or any value other than YES continues with
      // initialization.
      if (integration != null && integration.equalsIgnoreCase("YES"))
      {
        // Returning here leaves the connection field, model manager and locale untouched for
        // integration sessions.
        return;
      }
      /*
       * Get the saved connection for this request
       */
      xdconnection = UIHelper.getSavedXDConnection(request);

      // do our initialization
      _jspService(request.getServletRequest(), request.getServletResponse());
    }
    catch (Exception e)
    {
      Output.write(
          "initialization exception " + e.getMessage(),
          5);
      e.printStackTrace();
    }
  }

  /**
   * <p>This method is to initialize a CSM jasper session.</P>
   *
   * @param mm ModelManager object referenced
   * @param conn XDConnection object referenced
   * @throws XDException if retrieving exception from EXC failed
   * @throws Exception if IO error happens
   */
  private void initializeJasperSession(ModelManager mm, XDConnection conn)
      throws XDException, Exception
  {
    mm.getUser().initFromExc(conn);

  }

  /**
   * <p>This method is to create the directory.</P>
   *
   * @param dirName name of the directory
   * @throws XDException if retrieving exception from EXC failed
   * @throws Exception if IO error happens
   */
  private void createTempDir(String dirName)
      throws XDException, Exception
  {
    File tempDir = new File(dirName);
    if (!tempDir.exists())
    {
      tempDir.mkdirs();
    }

  }
}
