/*
 * Prepares the XML for the admin login page. It first closes any admin connection stored in the
 * session. It then writes either change-password markers or plain login markers, depending on the
 * EVENT parameter. Any failure in either path is printed and rethrown, wrapped as
 * ExploreJavaServerAdminException with a prefixed message.
 */
package com.i2.srm.ui.csm.module.admin;

import com.i2.explore.xdapi.XDAdminConnection;
import com.i2.ui.admin.AdminLoadLoginHandler;
import com.i2.ui.admin.ExploreJavaServerAdminException;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class SDMAdminLoadLoginHandler extends AdminLoadLoginHandler{

	public void invoke(PageRequest req) throws ExploreJavaServerAdminException
	{
		
		
		String strBaseURL = UIHelper.getBaseURL(req);
		XMLData xml = req.getXMLData();
		String event = req.getParameter("EVENT");
		
		try
		{
			// close the connection that are maintained ,if any
			XDAdminConnection xdAdminConnection = (XDAdminConnection) req.getSessionAttribute("ExploreNet.XDAdminConnection");
			// The stored connection is closed before either page is built, but the session
			// attribute itself is left in place.
			if(xdAdminConnection!=null)
			{
				xdAdminConnection.close();
			}
			
			// looks up the current session without creating one
			req.getServletRequest().getSession(false);
			
			// The comparison is case-sensitive, and a missing EVENT falls through to the ordinary
			// login page.
			if(event!=null && event.equals("changePassword"))
				doChangePasswordInfo(req);
			else
				doLoadLoginInfo(req);
		}
		catch(Exception e)
		{
			// This also catches the ExploreJavaServerAdminException that both helpers declare, so
			// it gets wrapped a second time.
			e.printStackTrace();
			 throw new ExploreJavaServerAdminException(e, "eXplore Java Server Admin: " + e.getLocalizedMessage()); 
		 }
	}
	
	private void doLoadLoginInfo(PageRequest req) throws ExploreJavaServerAdminException 
	{
		String strMessage = req.getServletRequest().getParameter("message");
		XMLData xdata = req.getXMLData();
	
		if(strMessage!=null)
		{
			// Only messages containing that success phrase get the false flag on addAlert; every
			// other message is raised with true.
			if(strMessage.indexOf("Password successfully changed")!=-1)
				UIHelper.addAlert(req, strMessage, false);
			else
				UIHelper.addAlert(req, strMessage, true);
		}
		// An empty loggedin element with status "n" marks the plain login page, while the
		// change-password path writes "y".
		java.util.Hashtable h = new java.util.Hashtable();
		h.put("status", "n");
		xdata.addStartTag("loggedin", h);
		xdata.addEndTag("loggedin");
		
		// Only the presence of the logout parameter matters, not its value.
		if(req.getParameter("logout")!=null)
		{
			xdata.addString("logout", "true");
		}
		
		LoginComponentXMLData loginXMLData = new LoginComponentXMLData(this, this, req);
	}

	private void doChangePasswordInfo(PageRequest req) throws ExploreJavaServerAdminException 
	{
		String strMessage = req.getServletRequest().getParameter("message");
		XMLData xdata = req.getXMLData();
	
		if(strMessage!=null)
		{
			UIHelper.addAlert(xdata, strMessage);
		}
		
		Hashtable inUser = new Hashtable();
		// If USER or PASSWORD is missing, Hashtable.put throws NullPointerException on the null
		// value, and invoke wraps that exception.
		inUser.put("USERNAME", req.getParameter("USER"));
		inUser.put("OLDPASSWORD", req.getParameter("PASSWORD"));
		xdata.addStartTag("ChangePassword", inUser);
		xdata.addEndTag("ChangePassword");
		
		Hashtable h = new java.util.Hashtable();
		h.put("status", "y");
		xdata.addStartTag("loggedin", h);
		xdata.addEndTag("loggedin");		
	}
	
	/**
	 * Holds a reference to the owning handler and passes the component and request on to
	 * ExcaliburXMLData.
	 */
	static class LoginComponentXMLData extends ExcaliburXMLData
	{
		private final SDMAdminLoadLoginHandler owner;
		
		public LoginComponentXMLData(SDMAdminLoadLoginHandler owner, ExcaliburComponent component, PageRequest req)
		{
			super(component, req);
			this.owner = owner;
		}
	}
	
}
