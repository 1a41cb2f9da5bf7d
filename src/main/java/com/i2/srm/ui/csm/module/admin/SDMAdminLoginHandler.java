/*
 * Handles two admin events taken from request parameters. A logout closes the session's admin
 * connection and writes a logout marker. A label request lists database labels as DBLabels/DBLabel
 * XML. The labels come from a vector of database configs cached in the servlet context, which the
 * first call builds through XDManager from the server settings. Exceptions in invoke are printed
 * and not rethrown, so the page keeps whatever XML was already written.
 */
package com.i2.srm.ui.csm.module.admin;

import com.i2.explore.xdapi.XDAdminConnection;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDDBInfoConfig;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDObserverModeENC;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.exception.LoginException;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;

public class SDMAdminLoginHandler extends ExcaliburComponent {

	/**
	 * Element names used to wrap the label list and each label in it.
	 */
	public static final String DBLABELS = "DBLabels";
	public static final String DBLABEL = "DBLabel";

	public SDMAdminLoginHandler()
	{

	}
	
	public void invoke(PageRequest req) throws ExcaliburException
	{
		try
		{
			String checkEntry = req.getParameter("CheckEntry");
			String event = req.getParameter("EVENT");
			
			// Logout needs EVENT to match case-insensitively and CheckEntry to be exactly "valid".
			// The marker is only written when a stored connection exists.
			if(event!=null && event.equalsIgnoreCase("SDMAdminLogOut")&&checkEntry!=null && checkEntry.equals("valid"))			
			{
				XDAdminConnection xdAdminConnection = (XDAdminConnection) req
						.getSessionAttribute("ExploreNet.XDAdminConnection");
				if(xdAdminConnection!=null)
				{
					xdAdminConnection.close();
						doLogOutInfo(req);
				}

			}
			if((event!=null)&&event.equalsIgnoreCase("getDBLabels")){
				Vector dbLabels = getDBLabels(req);
				XMLData xdata = req.getXMLData();
				xdata.addStartTag(DBLABELS);
				// Labels are written as one DBLabel element each, in config order. A null label
				// fails in toString, and invoke's catch swallows that.
				for (int i = 0; i < dbLabels.size(); i++) {

					xdata.addStartTag(DBLABEL);
					xdata.addString(dbLabels.get(i).toString());
					xdata.addEndTag(DBLABEL);

				}
				xdata.addEndTag(DBLABELS);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void doLogOutInfo(PageRequest p) throws ExcaliburException
	{
		XMLData xdata =  p.getXMLData();
		String strEvent = p.getParameter("EVENT");
	
		// doLogOutInfo checks EVENT again, so a caller with any other event gets no SDMAdminLogOut
		// element.
		if (strEvent!=null && strEvent.equalsIgnoreCase("SDMAdminLogOut")){
			 Hashtable h = new Hashtable();
			 h.put("Status", "true");
			 xdata.addStartTag("SDMAdminLogOut", h);
			 xdata.addEndTag("SDMAdminLogOut");
										
		}
		
		SDMAdminLoginXMLData loginXMLData = new SDMAdminLoginXMLData(this, this, p);
	}
	/**
	 * Returns one database label per cached config, in the same order. Any failure while reading
	 * configs or building the server address is rethrown as LoginException.
	 */
	protected Vector getDBLabels(PageRequest req) throws LoginException {

		Vector result = new Vector();
		Vector vctDBConfigs = null;
		StringBuffer re = null;
		String host = null;
		String port = null;
		String protocol = null;
		Output.write("In Login.getDBLabels() :: ");

		try {
			Object obj = null;
			ServletContext servletContext = (ServletContext) req
					.getHttpServlet().getServletConfig().getServletContext();

			// The cache lives in the servlet context, so it is shared by every session. Once it is
			// set, later calls skip the server lookup entirely.
			vctDBConfigs = (Vector) servletContext.getAttribute("ExploreJavaServer.DBCONFIGS");

			if (vctDBConfigs == null) {
				String exploreURL = UIHelper.getServerURL();
				String j2ee = UIHelper.getJ2EEServer();

				if (exploreURL == null || exploreURL.equals("")) {
					host = UIHelper.getServerHostName();
					port = UIHelper.getServerPort();
					protocol = UIHelper.getProtocol();

					re = new StringBuffer();
					re.append(protocol);
					re.append("://");
					re.append(host);
					re.append(":");
					re.append(port);

					exploreURL = re.toString();
				} else {
					URL url = new URL(exploreURL);
					host = url.getHost();
					// A URL without an explicit port reports -1, so the protocol's default port is
					// used instead, for example 443 for https.
					port = String.valueOf(url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
					protocol = url.getProtocol();
				}

				XDConfigEntry config = new XDConfigEntry();
				// A non-numeric port makes parseInt throw NumberFormatException, which ends up as
				// a LoginException.
				config.setServerValues(null,host,Integer.parseInt(port),protocol);
				config.setJ2EEServer(j2ee);
				// The observer mode changes to CONTAINER only for the "WAS50" server type.
				if (j2ee.equals("WAS50"))
					config.setObserverMode(XDObserverModeENC.CONTAINER);

				vctDBConfigs = XDManager.readDBInfoConfig(config);
						
				servletContext.setAttribute("ExploreJavaServer.DBCONFIGS", vctDBConfigs);
			}

			int len = vctDBConfigs.size();
			XDDBInfoConfig dbinfo = null;

			Vector vctDataBaseLabels = new Vector();

			for (int i = 0; i < len; i++) {

				// Each element is cast to XDDBInfoConfig; an element of any other type raises
				// ClassCastException, which is rewrapped below.
				dbinfo = (XDDBInfoConfig) vctDBConfigs.elementAt(i);
				vctDataBaseLabels.addElement(dbinfo.getDataBaseLabel());

			}

			result = vctDataBaseLabels;

		} catch (Exception b) {
			// The failure is logged only when Output.Debug is set, but it is always rethrown.
			if (Output.Debug) {
				Output.write(
						"com.i2.ui.excalibur.Login.getDBLabels()", b
								.getLocalizedMessage(), 4);
			}
			throw new LoginException(b, b.getLocalizedMessage());
		}

		return result;
	}

	
	/**
	 * Holds a reference to the owning handler and passes the component and request on to
	 * ExcaliburXMLData.
	 */
	static class SDMAdminLoginXMLData extends ExcaliburXMLData
	{
		private final SDMAdminLoginHandler owner;
		
		public SDMAdminLoginXMLData(SDMAdminLoginHandler owner, ExcaliburComponent component, PageRequest req)
		{
			super(component, req);
			this.owner = owner;
		}
	}
}
