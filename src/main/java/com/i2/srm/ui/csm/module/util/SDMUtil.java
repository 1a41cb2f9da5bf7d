/*
 * Parses pipe-separated key=value portal IDs into a map, and finds the domain names linked to an
 * engineering project. getDomain keeps a static two-level cache, keyed first by the connection's
 * DB label and then by project name. On a miss it fills a new list through loadDomains, which
 * queries the SDM_ENG_PROJECT form by project name and reads the domain column of each row.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.CommonFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Helpers for parsing portal IDs and looking up the domains of engineering projects.
 */
public class SDMUtil {
	/**
	 * Maps a DB label to a HashMap from project name to its ArrayList of domain names; getDomain
	 * creates it on first use.
	 */
	private static Hashtable _projectDomainMappingDBList 	= null;

	public static HashMap parsePortalID(String  portalID)
	{
		HashMap portalIDMap = new HashMap();
        int index = -1;
		// Example: "a=1|b=x=y|c" gives {a=1, b=x=y}: each token splits at its first '=', and a
		// token without one is dropped.
		StringTokenizer st = new StringTokenizer(portalID, "|");

		if (st.countTokens() > 0) {
			String token;
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if ((index = token.indexOf("=")) != -1) {
					String paramName = token.substring(0, index);
					String paramValue = token.substring(index + 1);

					portalIDMap.put(paramName, paramValue);
				}
			}
		} else {
			// Reached only when portalID is empty or made only of '|' characters.
			index = portalID.indexOf("=");
			if (index != -1) {
				String paramName = portalID.substring(0, index);
				String paramValue = portalID.substring(index + 1);
				portalIDMap.put(paramName, paramValue);
			}
		}
		return portalIDMap;
	}

	public static synchronized ArrayList getDomain(XDConnection connection, String projectName)
	{		  
		if (_projectDomainMappingDBList == null){
			_projectDomainMappingDBList = new Hashtable();
		}
		
		HashMap projectDomainMap = null;
		try {		
			projectDomainMap =  (HashMap) _projectDomainMappingDBList.get(connection.getDBLabel());
			if(projectDomainMap == null)
			{
				projectDomainMap = new HashMap();
				_projectDomainMappingDBList.put(connection.getDBLabel(), projectDomainMap);
			}
		}catch (XDException e) {
			e.printStackTrace();
		}
		
		ArrayList domains = (ArrayList)projectDomainMap.get(projectName);
		if(domains == null){
			domains =  new ArrayList();
			loadDomains(connection, projectName, domains);
			// Empty results are not cached, so a project with no domains is queried again on every
			// call.
			if(!domains.isEmpty())
				projectDomainMap.put(projectName, domains);
		}	
		
		return domains;
	}
	
	public static void loadDomains(XDConnection connection, String projectName, ArrayList domains)
	{	
		// The size on entry lets a failure remove only the entries this call added.
		int start = domains.size();
		try{
			CommonFunc.debug("SDMUtilEventHandler loadDomains event");
			String DB_ENG_PROJECT_CLASS = "SDM_ENG_PROJECT";
			String DB_PROJECT_NAME = "SDM_PLM_PROJ_NAME";
			String DB_DOMAIN_NAME = "SDM_DOMAIN_NAME";

			XDClass engProjClass = connection.getXDClassByDBName(DB_ENG_PROJECT_CLASS);
			connection.getXDClassByDBName("SDM_PROJECT_DOMAIN");

			XDForm form  = engProjClass.getXDFormByName("DEFAULT");

			CommonFunc.debug("SDMUtil loadDomains project :" +projectName);

			XDFormProperty prop1 = form.getXDFormPropertyByDBName(DB_PROJECT_NAME);
			// With a null project name no filter value is set on the name property.
			if(projectName != null)
				prop1.setStringValue(projectName);
			XDItemSet itemSet  = form.getXDItemSet();
			int noOfRows = itemSet.executeQuery();

			CommonFunc.debug("SDMUtil loadDomains The no of rows in general:"+noOfRows);

			XDFormProperty[] prop1List = form.getExpandedXDFormProperties(true);
			XDFormProperty prop2 = null;
			for (int idx = 0; idx < prop1List.length; idx++) {
			    if (prop1List[idx].getDBName().equals(DB_DOMAIN_NAME)) {
			    	prop2 = prop1List[idx];
			      break;
			    }
			}

			for (int i = 0; i < noOfRows; i++) {
				domains.add(itemSet.getXDItem(i).getStringValue(prop2));
			}
		}catch(Exception e){
			// A partly filled list is rolled back, so getDomain sees it as empty and does not
			// cache it.
			domains.subList(start, domains.size()).clear();
			e.printStackTrace();
			CommonFunc.debug("The error in getCompanyGeneralDetails: "+e);
		}
	}
}
