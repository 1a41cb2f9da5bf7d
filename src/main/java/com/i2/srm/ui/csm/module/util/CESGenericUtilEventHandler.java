/*
 * Handles the initPLMProjectAccess event by finding which PLM projects the current user may access
 * and caching their names in the session. It queries the PLM_PROJECT_ACCESS class by user name,
 * falls back to the user's groups when that finds nothing, then reads the project name from each
 * matching row. The list is stored under CES_PLM_PROJECT_ACCESS_LIST, where CESGenericUtilXMLData
 * reads it, so this event must run before that XML is rendered for the list to appear. Other event
 * names are ignored, and no model is returned.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDUser;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public class CESGenericUtilEventHandler
extends ExcaliburEventHandler
{
    public CESGenericUtilEventHandler(ExcaliburComponent component)
    {
        super(component);
    }
    
    /**
     * Always false, so no event is treated as a redirect here.
     */
    public boolean handlRedirectEvents(String name, String modelName, PageRequest query)
              throws Exception
    {
        return false;
    }

    /**
     * @see com.i2.ui.excalibur.ExcaliburEventHandler#handleEvent(java.lang.String, java.lang.String, com.i2.webdriver.rwadmin.pages.PageRequest)
     */
    public ExcaliburComponentModel handleEvent(String name, String modelName, PageRequest query)
    throws ExcaliburException
    {
        try
        {
            // Matched case-insensitively; any other name falls through to the null return without
            // doing any work.
            if(name.equalsIgnoreCase("initPLMProjectAccess")) 
            {
				populatePLMProjectAccessSettings(modelName, query);
            }		
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // The stack trace is printed before wrapping, and the original message is copied into
            // the ExcaliburException.
            throw new ExcaliburException(e,e.getMessage());
        }

        return null;
    }

    /**
     * @see com.i2.ui.excalibur.ExcaliburEventHandler#doInitModel(java.lang.String, com.i2.webdriver.rwadmin.pages.PageRequest)
     */
    public ExcaliburComponentModel doInitModel(String name, PageRequest query)
    throws Exception
    {
        // No model is initialised; this handler's results go to the session.
        return null;
    }

	public void populatePLMProjectAccessSettings(String modelName, PageRequest page)
	throws Exception
	{
		// Collects the object IDs of all of the current user's groups, for the group fallback
		// query below.
		ArrayList disabledPropIDsVect = new java.util.ArrayList();
		XDConnection connection = UIHelper.getSavedXDConnection(page);
		XDUser usr = connection.getXDUser();
		String currentUserName = usr.getLabel();
		XDGroup[] usrGrps = usr.getXDGroups();
		String currentUserGrpName = null;
		for (int i = 0; i < usrGrps.length; i++) 
		{
			disabledPropIDsVect.add(usrGrps[i].getObjectID());
		}
		
		XDClass plmProjectAccessClass = connection.getXDClassByDBName("PLM_PROJECT_ACCESS");
		if (null == plmProjectAccessClass) 
		{
			throw new XDException("Could not find PLM_PROJECT_ACCESS class.");
		}
		XDForm plmProjectAccessForm = plmProjectAccessClass.getDefaultXDForm();
		XDForm plmProjectAccessHelperForm = plmProjectAccessForm.getHelperXDForm();
		XDFormProperty userPtrProp = (XDFormProperty)plmProjectAccessHelperForm.getXDFormPropertyByDBName("USER_PTR");
		XDFormProperty userGrpPtrProp = null;
		if (userPtrProp != null) 
		{
			// Replaces the pointer property with the user-name key of the pointed user record, so
			// setting a string filters access rows by user name.
			userPtrProp = (XDFormProperty)userPtrProp.getPointedPrimaryKeyByDBName("S_USR_NAME");
			if (currentUserName != null) 
			{
				// With a null user name no filter is set on the user pointer.
				userPtrProp.setStringValue(currentUserName);
			}
			
			// no access by user name: fall back to the user's groups
			int queryResultCnt = plmProjectAccessForm.getXDItemSet().executeQuery();
			// The fallback is taken only when the name query found nothing and the user belongs to
			// at least one group.
			if (queryResultCnt == 0 && null != disabledPropIDsVect && disabledPropIDsVect.size() > 0) 
			{
				userGrpPtrProp = (XDFormProperty)plmProjectAccessHelperForm.getXDFormPropertyByDBName("USER_GROUP_PTR");
				if (null == userGrpPtrProp) 
				{
					throw new XDException("Could not get property USER_GROUP_PTR in PLM_PROJECT_ACCESS class.");
				}
				currentUserGrpName = (String)disabledPropIDsVect.get(0);
				// Joins the IDs with "|"; for group IDs 10, 20 and 30 the value becomes
				// "10|20|30".
				for (int j = 1; j < disabledPropIDsVect.size(); j++) 
				{
					currentUserGrpName = currentUserGrpName + "|" + (String)disabledPropIDsVect.get(j);
				}

				// Clears the user-name filter set earlier, so the new query matches on groups
				// only.
				plmProjectAccessForm.clearAllValues();
				userGrpPtrProp.setStringValue(currentUserGrpName);
			} 
			
			XDItemSet plmProjectAccesssSet = plmProjectAccessForm.getXDItemSet();
			// Runs the query again whether or not the fallback was taken, and this count bounds
			// the loop below.
			queryResultCnt = plmProjectAccesssSet.executeQuery();
			if (0 == queryResultCnt) 
			{
				// No access row matched either by name or by group, so the event fails.
				throw new XDException("User does not have access to any PLM Project(s).");
			}

			XDFormProperty plmProjectPkProp = (XDFormProperty)plmProjectAccessForm.getXDFormPropertyByDBName("PLM_PROJECT_PTR");
			if (plmProjectPkProp != null) 
			{
				// Follows the project pointer to its SDM_PLM_PROJ_NAME key so each access row
				// yields a project name.
				plmProjectPkProp = (XDFormProperty)plmProjectPkProp.getPointedPrimaryKeyByDBName(CESDBConstants.ProjNamePropDB);
				XDItem plmProjectPKItm = null;
				String projName = null;
				ArrayList plmProjectList = new ArrayList();
				for (int i = 0; i < queryResultCnt; i++) 
				{
					XDItem accssItem = plmProjectAccesssSet.getXDItem(i);
					projName = accssItem.getStringValue(plmProjectPkProp);
					plmProjectList.add(projName);
				}
				// Read back by CESGenericUtilXMLData.toXML; each run replaces the previous list in
				// the session.
				page.setSessionAttribute("CES_PLM_PROJECT_ACCESS_LIST", plmProjectList);
			} 
			else 
			{
				throw new XDException("Could not get property PLM_PROJECT_PTR in PLM_PROJECT_ACCESS class.");
			}
		} 
		else 
		{
			throw new XDException("Could not get property USER_PTR in PLM_PROJECT_ACCESS class.");
		}
	}    
}
