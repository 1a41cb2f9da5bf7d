/*
 * Handles the load and sync events of the user-synchronisation screen. On load it takes user names
 * from the request or from the stored model, queries the user class, and records each name as
 * "New" or "Existing". On sync it inserts or modifies one user row per posted value, filling in a
 * default password, locale and user group, then commits. It reruns the load logic afterwards, so
 * the statuses it stores reflect the data just written. Connections and class lookups come from
 * the session's ModelManager, and models are kept per state id through ExcaliburUtil.
 */
package com.i2.srm.ui.csm.module.sdmposync;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.ConstantsFactory;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * SDMPOSyncEventHandler class extends ExcaliburEventHandler
 * to handle necessary events.
 * 
 *
 */ 

public class SDMPOSyncEventHandler extends ExcaliburEventHandler
{
    /**
     * Refreshed from the session on each load or sync and then used for the connection and class
     * lookups.
     */
    private ModelManager _modelManager;
    /**
     * Constructor
     */
    public SDMPOSyncEventHandler(ExcaliburComponent component)
    {
        super(component);
    }
                                                

    /**
     * Handles various events
     * @throws ExcaliburException on any failure
     */
    public ExcaliburComponentModel handleEvent(String event, String curState, PageRequest request) throws ExcaliburException
    {
        SDMPOSyncModel model = null;
        try
        {
            // Event names are compared without regard to case, and a null event would throw here
            // and be wrapped by the catch.
            if (event.equalsIgnoreCase("load"))
            {
                model = (SDMPOSyncModel)doInitModel(curState, request);
            }
            else if (event.equalsIgnoreCase("sync"))
            {      
                // Sync runs before the reload so that users it has just inserted show up as
                // "Existing" in the new model.
                doHandleSync(curState, request);
                model = (SDMPOSyncModel)doInitModel(curState, request);
            } 
            else // Unknown event or no event specified
            {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("returning saved model for curStateId=" + curState);

                // Any other event reuses the model stored for this state and does not query again.
                model = (SDMPOSyncModel)getModel(curState, request);
            }            
            return model;
        }
        catch( Exception e )
        {
            e.printStackTrace();
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());            
        }           
    }

    /**
     * Creates SDMPOSyncModel
     * @throws Exception on any failure
     */
    public ExcaliburComponentModel doInitModel(String curState, PageRequest request) throws Exception
    {
        /* get the user info from the request ,
           check for the existence and 
           store into the model
        */
        
        String[] userNames = ExcaliburUtil.getParameterValues(request, _handler, "S_USR_NAME");
        // Names are joined with "|" into one query value; for example {"amy","bo"} gives "amy|bo".
        String usernames = "";
        
        // With no S_USR_NAME parameter, as after a sync, the names kept in the previously stored
        // model are reused.
        if (userNames == null)
        {            
            SDMPOSyncModel m = (SDMPOSyncModel)getModel(curState, request);
            
            userNames = m.getUserNames();
        }            

        // create the existence status to be stored in the model
        Hashtable userStatus = new Hashtable(userNames.length);
                        
        for (int i=0; i<userNames.length; i++) 
        {
            usernames += userNames[i];
            // Every name starts as "New" and is switched to "Existing" only if the query below
            // returns it.
            userStatus.put(userNames[i], "New");
            if (i != (userNames.length - 1)) 
                usernames += "|"; 
        }

        _modelManager = this.getModelManager(request);
        XDConnection connection = _modelManager.getConnection();
        
        // invalidate the server cache to fetch the most recent data
        connection.invalidateServerCache();  
                          
        // The default form of the user class is queried, using the user-name property as the
        // filter.
        XDForm xdForm = (_modelManager.getDiscoveryClasses().getXDClass(connection, "CSM_CLASS_USER")).getDefaultXDForm();
        
        XDFormProperty xdFormProp = _modelManager.getHrefCollection().getXDFormProperty(xdForm, "CSM_PROP_USER_NAME");      
        xdFormProp.setStringValue(usernames);
      
        XDItemSet xdItemSet = xdForm.getXDItemSet();
        
        xdItemSet.executeQuery();
        
        
        // The do/while reads the first page and then keeps fetching while getNextPage reports more
        // rows, so names on later result pages are also marked "Existing".
        do
        {
            for (int i=0; i<xdItemSet.getNumberOfRows(); i++)
            {
                // A returned name that was not in the request is added to the map as "Existing" as
                // well.
                userStatus.put(xdItemSet.getStringValue(i, xdFormProp), "Existing");                
            }            
        } while (xdItemSet.getNextPage() > 0);
        
        // Save current model in state manager
        SDMPOSyncModel model= new SDMPOSyncModel(connection, curState, ExcaliburUtil.getParameter(request, _handler, "page"));
        
        // The model is stored under this state id and component name so that later events without
        // a known name can fetch it through getModel.
        model.setUserStatus(userStatus);
        model.setUserNames(userNames);
        ExcaliburUtil.setModel(curState, _handler.getComponentName(), request, model);
        return model;
    }

    /**
     * Method to handle the sync operation
     * @throws Exception on any failure
     */
    
    public void doHandleSync(String curState, PageRequest request) throws Exception
    {
        this._modelManager = this.getModelManager(request);
        XDConnection connection = _modelManager.getConnection();
        XDClass xdClass= (_modelManager.getDiscoveryClasses().getXDClass(connection, "CSM_CLASS_USER"));
        XDForm xdForm = xdClass.getDetailEditXDForm();
        XDItemSet xdItemSet = xdForm.getXDItemSet();
       

        // SDMPODBNAMES lists the property DB names that were posted; each named parameter holds
        // one value per user, all in the same order.
        String parameters[] = ExcaliburUtil.getParameterValues(request, _handler, "SDMPODBNAMES");
        Hashtable sdmvalues = new Hashtable();        
        int noOfProps = -1;
        
        for (int i=0; i<parameters.length; i++)
        {        
            String[] sdmvals = ExcaliburUtil.getParameterValues(request, _handler, parameters[i]);
            
            if(sdmvals != null)
            {
                sdmvalues.put(parameters[i], sdmvals);
                
                // The length of the first value array found sets how many rows are inserted; if
                // none is found it stays -1 and no rows are inserted.
                if (noOfProps == -1)                
                    noOfProps = sdmvals.length;
            }
        }
        
        String sdmvals[];
        
        if (sdmvalues.size() > 0)
        {        
            Enumeration keys = sdmvalues.keys();
            for (int i=0; i<sdmvalues.size(); i++) 
            {
                String sdmkey = (String)keys.nextElement();
                sdmvals = (String[])sdmvalues.get(sdmkey);
            }
        }
                
        XDFormProperty[] xdPropsArr = xdForm.getXDFormProperties();  
        
        // The default locale must match exactly one row of the locale-data class; zero or several
        // matches abort the sync before anything is written.
        String defaultPwd = ConstantsFactory.getConsts(("DEFAULT_PASSWORD"));
        String defaultLocale = ConstantsFactory.getConsts(("DEFAULT_LOCALE"));
        XDClass userLocaleXDClass = connection.getXDClassByDBName(ConstantsFactory.getConsts("LOCALEDATA_CLASS_DBNAME"));
        XDForm userLocaleXDForm  = userLocaleXDClass.getDefaultXDForm();
        XDFormProperty p = userLocaleXDForm.getXDFormPropertyByDBName(ConstantsFactory.getConsts("LOCALEID_DBNAME"));
        XDItemSet localeXDItemSet = userLocaleXDForm.getXDItemSet();    
        p.setStringValue(defaultLocale);
        localeXDItemSet.executeQuery();
        XDItem xdItem =  null;
        if(localeXDItemSet.getNumberOfRows() == 1) 
           xdItem =  localeXDItemSet.getXDItem(0);
        else
        {
           throw new Exception("The Default value of the User Locale, " +
              		"DEFAULT_LOCALE, specified in discovery.xml is INVALID");
        } 
        String defaultUserLocaleObjectId = xdItem.getObjectID();
        String defaultUserGroupName ="";
        // An empty GROUP parameter falls back to the configured default user group; the chosen
        // group must also resolve to exactly one row.
        String s = ExcaliburUtil.getParameter(request, _handler, "GROUP");
        if (s.equals(""))
            defaultUserGroupName =  ConstantsFactory.getConsts("DEFAULT_USERGROUP");
        else
            defaultUserGroupName = s;
                
        XDClass userGroupXDClass = connection.getXDClassByDBName(ConstantsFactory.getConsts("USERGROUP_CLASS_DBNAME"));
        XDForm devUserGroupXDForm  = userGroupXDClass.getDefaultXDForm();
        XDFormProperty prop  = devUserGroupXDForm.getXDFormPropertyByDBName(ConstantsFactory.getConsts("USERGROUPNAME_DBNAME"));
        XDItemSet devUserGroupXDItemSet =  devUserGroupXDForm.getXDItemSet();
        prop.setStringValue(defaultUserGroupName);
        devUserGroupXDItemSet.executeQuery();
        XDItem xdItem2 =  null;
        if(devUserGroupXDItemSet.getNumberOfRows() == 1)
           xdItem2  = devUserGroupXDItemSet.getXDItem(0);
        else
        {
        	 throw new Exception("The Default value of the User Group, DEFAULT_USERGROUP, specified in discovery.xml is INVALID");
        }
        String xdGroup = xdItem2.getObjectID();
        for (int i=0; i<noOfProps; i++)
        {
                            
            // Each new row goes to the beginning, so the writes below all target row index 0, the
            // row just inserted.
            xdItemSet.insertRowAtBeginning();  
            
            // Fill the new row: password, locale and group pointers, then the posted values
                             
            for(int m=0; m< xdPropsArr.length; m++)
            {                
                XDFormProperty useProp = xdPropsArr[m];
                String propLabel = useProp.getDBName();
                // Password, locale pointer and user-group pointer are always set from the defaults
                // resolved above, whatever was posted for them.
                if (propLabel.equals(ConstantsFactory.getConsts("USER_PASSWORD_DBNAME")))
                {
                    xdItemSet.setStringValue(0,  useProp, defaultPwd);
                }
                else if(propLabel.equals(ConstantsFactory.getConsts("USER_LOCALE_POINTER_DBNAME")))
                {
                    XDObject xdObject = connection.getXDObject(defaultUserLocaleObjectId);
                    xdItemSet.setPointerValue(0,  useProp, xdObject);
                }
                else if(propLabel.equals(ConstantsFactory.getConsts("USER_USERGROUP_POINTER_DBNAME")))
                {
                    XDObject xdObject = connection.getXDObject(xdGroup);
                    xdItemSet.setPointerValue(0, useProp, xdObject);
                }    
                else
                {                             
                    // Properties that were not posted are left unset on the new row.
                    if(sdmvalues.get(propLabel)==  null)
                        continue;
                    else
                    {
                        String value = ((String[])sdmvalues.get(propLabel))[i];
                        // A blank value falls back to the property's default; if that is null and
                        // the property is required, "UNKNOWN" is used.
                        if (value == null || value.trim().length()==0)
                        {
                            value = useProp.getDefaultStringValue();
                        }
                        if ((value == null) && (useProp.isRequired()))
                        {                            
                            value = "UNKNOWN";
                        }
                        
                        /*
                         Truncate values longer than the property's storage length
                         */    
                        if (null != value){
                            // A value longer than the storage length is cut to storage length
                            // minus two characters; for example a 12-character value with storage
                            // length 10 keeps its first 8 characters.
                            if (value.length() > useProp.getStorageLength())
                            {
                                value = value.substring(0, useProp.getStorageLength() - 2);
                            }                            
                        }
                        xdItemSet.setStringValue(0, useProp, value);  
                    }
                } 
            }
        }                   
      
        // INSERTORMODIFY applies all queued rows in one edit, and the commit follows it.
        xdItemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
        xdItemSet.executeEdit();
        connection.commit();
        // Edit results are checked only after the commit, and failures are printed to standard
        // output and not thrown.
        for(int i=0;i<noOfProps;i++)
        {
            if(xdItemSet.getEditStatus(i) == XDEditStatusENC.FAILED)
            {
               System.out.println("   Failed message :" + xdItemSet.getEditMessage(i));              
            }   
           
        }
        // The cache is cleared so the reload that follows in handleEvent reads the rows just
        // written.
        connection.invalidateServerCache();
               
    } 
    
    /**
     * Get model from model facotry
     * @throws ExcaliburException on any failure
     */
    private SDMPOSyncModel getModel(String curState, PageRequest request) throws ExcaliburException, XDException
    {
        // The model is looked up by state id first, then by component name alone; the result can
        // still be null, and that is only logged.
        SDMPOSyncModel model = (SDMPOSyncModel)_util.getModel(curState, _handler.getComponentName(), request);
        
        if (model == null) // This should not occur but just in case
        {
            model = (SDMPOSyncModel)_util.getModel(_handler.getComponentName(), request);
            
            if (model == null)
            {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug( "Could not get SDMPOSyncModel for state=" + curState);
            }
            else if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Retrieved SDMPOSyncModel from the session");
            
        }
        
        return model;        
    }    
           
    /**
     * Always returns false 
     *  
     * @param event event id
     * @param curState state id
     * @return true or false
     */
    public boolean handlRedirectEvents(String event, String curState, PageRequest request) throws Exception
    {
        // No event of this component triggers a redirect.
        return false;
    }
    
    /**
     * Returns the modelManager instance
     * 
     * @param request the page request
     *
     * @return com.i2.srm.ui.csm.module.misc.ModelManager
     */   
    private ModelManager getModelManager(PageRequest request) 
    {  
        // A failure to get the ModelManager is printed and null is returned, so callers then fail
        // on their first use of it.
        HttpServletRequest req  = request.getServletRequest();
        ModelManager mm = null;
        try 
        {
            mm = SessionUtils.getModelManager(req);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }        
        return mm;
    }
    
}
