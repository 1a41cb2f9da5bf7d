/*
 * Writes the XML reply for one project-administration event from values already stored in
 * SDMProjectModel. toXML asks the component for the current event name and picks one branch: a
 * list of project names, rows of name/value properties, per-item status rows, a single approval
 * status, or a settings value written either whole or split on '|'. An event name not listed here
 * writes nothing. Branches that open a list use try/finally, so the closing tag is written even
 * when reading the model throws and the tags stay balanced.
 */
package com.i2.srm.ui.admin.project;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class SDMProjectXMLData extends ExcaliburXMLData
{
	PageRequest _req = null;

	Hashtable orgNamesHash = new Hashtable();

	SDMProjectModel _model = null;
	SDMProjectComponent _comp = null;

	public SDMProjectXMLData(PageRequest req, SDMProjectModel model, SDMProjectComponent comp, XMLData oXMLData, String sPageName) throws XDException
	{
		super(comp, req);
		_model = model;
		_comp = comp;
		_req = req;
	}

	public void toXML(XMLData oXMLData) throws Exception
	{
		// The event name picks the branch below; it is compared with equals, so the match is
		// case-sensitive.
		String eventName = _comp.getEvent(_req);

		if (Output.Debug)
			Output.writeWithSessionId(_req, "eventName :: " + eventName, 5);

		if (eventName.equals("allProjects"))
		{
			oXMLData.addStartTag("PROJECTS");
			try
			{
				String[] PLMProjects = _model.getPLMProjects();

				for (int i = 0; i < PLMProjects.length; i++)
					oXMLData.addString("PROJECT", PLMProjects[i]);

			}
			finally
			{
				oXMLData.addEndTag("PROJECTS");
			}
		}
		else if (eventName.equals("getProjAndSysInstances") || eventName.equals("getProjectsForItem") || eventName.equals("getProjectsForItemsByPLMObjID"))
		{
			oXMLData.addStartTag("rowSet");
			try
			{
				// Each list element becomes one row element, and each map entry becomes one
				// property element with name and value attributes. Entry order follows HashMap
				// iteration, so it is neither sorted nor guaranteed.
				ArrayList projList = _model.getProjSysInstList();
				for (int i = 0; i < projList.size(); i++)
				{
					HashMap map = (HashMap) projList.get(i);
					Set keys = map.keySet();
					Iterator it = keys.iterator();
					oXMLData.addStartTag("row");
					while (it.hasNext())
					{
						String tempKey = (String) it.next();
						String tempValue = (String) map.get(tempKey);
						Hashtable formData = new Hashtable();
						// Null keys or values are written as empty strings, so both attributes
						// always hold text.
						if (tempKey == null)
						{
							tempKey = "";
						}
						if (tempValue == null)
						{
							tempValue = "";
						}
						formData.put("name", tempKey);
						formData.put("value", tempValue);
						oXMLData.addString("property", "", formData);
					}
					oXMLData.addEndTag("row");
				}
			}
			finally
			{
				oXMLData.addEndTag("rowSet");
			}
		}

		else if (eventName.equals("addItemsToProjects") || eventName.equals("changeApprovalStatus") || eventName.equals("removeItemsFromProjects"))
		{
			oXMLData.addStartTag("Status");
			try
			{
				ArrayList mapList = _model.getProjItemMapStatus();
				// A null list gives an empty Status element rather than an error.
				if (mapList != null)
				{
					for (int i = 0; i < mapList.size(); i++)
					{
						String mapData = (String) mapList.get(i);
						// Each entry must hold at least three non-empty colon-separated tokens,
						// because StringTokenizer skips empty ones; anything after the third is
						// ignored. For example "OBJ1:PRJ2:OK" gives PLMObjID=OBJ1,
						// ItemPLMProject=PRJ2 and status=OK.
						StringTokenizer st = new StringTokenizer(mapData, ":");
						String plmObjId = st.nextToken();
						String itemPlmProject = st.nextToken();
						String status = st.nextToken();
						Hashtable hash = new Hashtable();
						hash.put("PLMObjID", plmObjId);
						hash.put("ItemPLMProject", itemPlmProject);
						hash.put("status", status);
						oXMLData.addString("Row", "", hash);
					}
				}
			}
			finally
			{
				oXMLData.addEndTag("Status");
			}
		}
		else if (eventName.equals("getApprovalStatusForItem"))
		{
			oXMLData.addStartTag("APPROVALSTATUS");
			oXMLData.addString("status", _model.getApprovalStatus());
			oXMLData.addEndTag("APPROVALSTATUS");
		}
		else if (eventName.equals("getCESSettings"))
		{
            Hashtable hash = new Hashtable();
            // The key attribute echoes the CESSettingsKey request parameter alongside the stored
            // value.
            hash.put("key", _req.getParameter("CESSettingsKey"));
            oXMLData.addString("CESSETTINGS", _model.getCESSettingsVal(), hash);
        } else if(eventName.equals("getCESSettingsAsList")) {
            Hashtable hash = new Hashtable();
            hash.put("key", _req.getParameter("CESSettingsKey"));
            oXMLData.addStartTag("CESSETTINGS",hash);
            String apprStsfromCESSettings = _model.getCESSettingsVal();
            // A null or empty value gives an element with no children. Otherwise each non-empty
            // '|'-separated part becomes a value element, so "A|B||C" yields A, B and C.
            if(apprStsfromCESSettings != null && apprStsfromCESSettings.length() > 0 ) {
            	StringTokenizer  st = new StringTokenizer(apprStsfromCESSettings,"|");
            	while(st.hasMoreTokens()) {
                    oXMLData.addString("value",st.nextToken());					
				}
            }            
            oXMLData.addEndTag("CESSETTINGS");
        }
		else if(eventName.equals("getApprovedStatesList")) {
			oXMLData.addStartTag("APPROVEDSTATES");
			String apprStsfromCESSettings = _model.getCESSettingsVal();
            	// Null is replaced by an empty string, so an empty APPROVEDSTATES element is
            	// written when no value was stored.
            	StringTokenizer  st = new StringTokenizer(apprStsfromCESSettings == null ? "" : apprStsfromCESSettings,"|");
            	while(st.hasMoreTokens()) {
                    oXMLData.addString("value",st.nextToken());					
				}
			oXMLData.addEndTag("APPROVEDSTATES");
		}		
	}
}
