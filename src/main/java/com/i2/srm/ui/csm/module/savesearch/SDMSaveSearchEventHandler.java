/*
 * Dispatches the saved-search screen's request events to methods that read or change saved search
 * patterns through a shared ModelManager. Each method leaves its results on the SDMSaveSearchModel
 * that ExcaliburUtil stores under this component's name. The load event captures the current
 * search form and its set property values into a SavePatternCriteria on the manager, and
 * savesearch later reads it to store a named pattern. loadusergroups stores the chosen pattern's
 * id in a SavePattern on the manager, and sharepattern then reassigns that pattern to groups. So
 * load must precede savesearch, and loadusergroups must precede sharepattern.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SDMSaveSearchEventHandler extends ExcaliburEventHandler
{
	
	/**
	 * Manager supplied by the component; every handler method reads pattern state from it or
	 * stores pattern state on it.
	 */
	ModelManager _mm = null;
	public SDMSaveSearchEventHandler(ExcaliburComponent component,ModelManager mm) 
	{
		super(component);
		_mm = mm;
	}
	
	public ExcaliburComponentModel handleEvent(String event, String sessionId, PageRequest request)
            throws ExcaliburException
	{	    
		try
		{
			// Events aimed at another component leave this one's stored state untouched and return
			// it as is.
			if(!eventTargetedForThisComponent(request))
				return (SDMSaveSearchModel)
                		_handler.getStateAttribute(sessionId, request,
                										_handler.getComponentName());	
			
			// A missing event becomes noop, which matches no branch below, like any unknown name;
			// for these the method returns null.
			if (event == null)
				event = "noop";
			SDMSaveSearchModel model = null;
			
			// Names compare case-insensitively, so LOAD and load both reach doInitModel.
			if(event.equalsIgnoreCase("load"))
			{
				model = (SDMSaveSearchModel)doInitModel(sessionId, request);
			}
			else if(event.equalsIgnoreCase("savesearch"))
			{				
				model = doSavePattern(sessionId, request);
			}
			else if(event.equalsIgnoreCase("loadpatterns"))
			{
				model = getPatterns(sessionId, request);
			}
			else if(event.equalsIgnoreCase("loadusergroups"))
			{
				model = getAllGroups(sessionId, request);
			}
			else if(event.equalsIgnoreCase("deletepattern")){
				model = deletePattern(sessionId,request);
			}
			else if(event.equalsIgnoreCase("sharepattern")){
				model = sharePatternAmongGroup(sessionId,request);
			}
                                                       
            return model;
		}
        catch(Exception ex)
        {
            // Any failure, including ExcaliburExceptions thrown by the branches, is wrapped again
            // with its message prefixed.
            throw new ExcaliburException(ex, "eXcalibur: " + ex.getMessage());
        }
		
	}

	public boolean handlRedirectEvents(String event, String sessionId, PageRequest request)
			throws Exception
	{
		// Returns false whether or not the event targets this component, so no redirect is
		// requested from here.
		if(!eventTargetedForThisComponent(request))
 			return false;

	    
		return false;		
	}
	
	public ExcaliburComponentModel doInitModel(String sessionId, PageRequest req)
													throws Exception
	{		
		return doInitModelFromResultsComponent(sessionId, req);
	}
	
	/**
     * Set the UI State from Results Component
     *
     * @param sessionId
     * @param req
     */
    public SDMSaveSearchModel doInitModelFromResultsComponent(String sessionId, PageRequest req)
        													throws XDException, IOException, Exception
    {
        if(Output.Debug)
            Output.writeWithSessionId(req, "Start SDMSaveSearchEventHandler->doInitModelFromResultsComponent()", 5);

        
        req.getParameter("CURRENT_SCREEN");
        
        XDConnection rwc = UIHelper.getSavedXDConnection(req);
        String pageName = ExcaliburUtil.getParameter(req, _handler, "page");
        SDMSaveSearchModel model = null;
                
        // Reuses the model stored under this component's name, or creates and stores one on first
        // use so later events find it; the page parameter becomes the constructor's third
        // argument.
        model = (SDMSaveSearchModel)ExcaliburUtil.getModel(_handler.getComponentName(), req);
        if(model == null)
        {
            model = new SDMSaveSearchModel(rwc, sessionId, pageName);
            ExcaliburUtil.setModel(_handler.getComponentName(), req, model);
        }
                
        SavePatternCriteria spc = new SavePatternCriteria();
        XDForm xdForm = null; HTMLResults resultHtml;
        // Results are requested with argument 2; when they are absent or carry no form, no
        // criteria are stored and any earlier criteria stay on the manager.
        resultHtml = _mm.getHTMLResults(2);
        
        if(Output.Debug)
        	Output.writeWithSessionId(req," resultHtml :"+resultHtml , 5);
        
        if(resultHtml != null){
        	xdForm = resultHtml.getXDForm();
        }
                
        if(xdForm != null)
        {
            if(Output.Debug)
            	Output.writeWithSessionId(req,"seacrh props===" , 5);
            // The query class and form are kept so that doSavePattern can rebuild the pattern from
            // them.
            spc._class = xdForm.getQueryXDClass();
            spc._xdForm = xdForm;
            
            
            HashMap hm = _mm.getSearchResultsData().getSearchParams().getParametricNameandValues();
            Iterator it = null;
            // Only the presence of the search parameters map is checked, not its contents, so even
            // an empty map lets the property values below be collected.
            if(hm != null)
            	it = hm.keySet().iterator();
            ArrayList nameAndValueLst = new ArrayList();
            if(it != null){
	            XDForm superForm = null;
	            XDFormProperty[] props = null;
	            // Values come from the helper form when there is one, otherwise from the form
	            // itself.
	            if(spc._xdForm.getHelperXDForm()!= null){
	            	superForm = spc._xdForm.getHelperXDForm();
	            }
	            else{
	            	superForm = spc._xdForm;
	            }
	            
	            if(superForm != null){
	            	props = superForm.getExpandedXDFormProperties(true);
	            	String val = null;
	            	for(int i=0; i< props.length; i++){
	            		XDFormProperty fp = props[i];
	            		val = fp.getStringValue();
	            		
	            		if(Output.Debug){
	                		Output.writeWithSessionId(req,"Form Prop Value"+val+":::"+fp.getLabel(), 5);
	                	}
	            		// Only properties with a value set contribute a two-entry {label, value}
	            		// pair; labels Region set to North and Status left unset yield a list
	            		// holding just {Region, North}.
	            		if(fp.isValueSet()){
	            			if(Output.Debug){
	                    		Output.writeWithSessionId(req,"Form Prop Value"+val+":::"+fp.getLabel(), 5);
	                    	}
	            			String name = fp.getLabel(); 
	            			nameAndValueLst.add(new String[]{name,val});
	            		}
	            	}
	            }
	            // _ht is replaced by the new list, even when it is empty.
	            if(nameAndValueLst != null)
	            	spc._ht = nameAndValueLst;
            }
            // Stored whenever a form was found, replacing the criteria of any earlier load.
            _mm.setSavePatternCrit(spc);
        }
            
        return model;
    }
    
    public SDMSaveSearchModel deletePattern(String sessionId, PageRequest req)
    												throws XDException, Exception
    {
    	try{
	    	// Deletes the pattern given by OBJ_ID for the current user; the model records status 0
	    	// on success, or 1 before the failure is rethrown.
	    	String savePatternObjId		= ExcaliburUtil.getParameter(req, _handler, "OBJ_ID");
	    	new SavePattern(_mm).delete(_mm.getUser().getUserName(), savePatternObjId, false);
	    	SDMSaveSearchModel model = (SDMSaveSearchModel)ExcaliburUtil.getModel(_handler.getComponentName(), req);
	    	model.setDeleteStatus("0");
	    	return model;
    	}
    	catch(Exception e){
    		((SDMSaveSearchModel)ExcaliburUtil.getModel(
         			_handler.getComponentName(), req)).setDeleteStatus("1");
    		e.printStackTrace();
    			throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
    	}
    }
    
    
    public SDMSaveSearchModel doSavePattern(String sessionId, PageRequest req)
    												throws XDException, Exception
    {
    	String savePatternName		= null;
    	HashMap patternSearchParam	= new HashMap();
    	XDForm xdForm						= null;
    	SavePatternCriteria spCrit		= null;
    	if(Output.Debug)
            Output.writeWithSessionId(req, "Start SDMSaveSearchEventHandler->doSavePattern()", 5);
        
        // Depends on criteria stored by an earlier load event; without a form the save is refused.
        spCrit		= _mm.getSavePatternCrit();
        xdForm				= spCrit._xdForm;
        if(xdForm == null)
        	throw new Exception("Unable to Save the Serach Criteria");
        	
        ArrayList nameAndValueAL = new ArrayList();
        nameAndValueAL			= spCrit._ht;
        // Pairs become a map keyed by label, so a later pair with the same label overwrites an
        // earlier one: {Region, North} then {Region, South} store Region=South.
        for(int i=0; i<nameAndValueAL.size(); i++){
        	String[] nameAndValueArr = (String[])nameAndValueAL.get(i);
        	if(nameAndValueArr.length>0){
        		patternSearchParam.put(nameAndValueArr[0], nameAndValueArr[1]);
        	}
        }
        
        SavePattern savePatt			= new SavePattern(_mm,xdForm,patternSearchParam);
        savePatt.setSavePatternCrit(spCrit);
        savePatternName					= ExcaliburUtil.getParameter(req, _handler, "PatternName");
        Output.writeWithSessionId(req, "savePatternName : "+savePatternName, 5);
        
        // Without a PatternName parameter nothing is inserted, and the stored model is returned
        // unchanged.
        if(savePatternName != null)
        {
        	if(Output.Debug)
        		 Output.writeWithSessionId(req, "==== savePatternName ==== "+savePatternName, 5);
        	try{
        		savePatt.insertPatternValues(savePatternName,false);
        		if(Output.Debug)
        			 Output.writeWithSessionId(req, "==== after insertPatternValues ==== ", 5);
        	}
        	catch (Exception exp) {
        		// Insert failures are wrapped here, and handleEvent wraps them a second time.
        		throw new ExcaliburException(exp);
        	}
        }
        XDConnection rwc = UIHelper.getSavedXDConnection(req);
        SDMSaveSearchModel model = (SDMSaveSearchModel)ExcaliburUtil.getModel(_handler.getComponentName(), req);
        return model;        	
    }
    
    /**
     * Runs lookups on the same SavePattern instance that getPatterns goes on to query.
     */
    private void loadPatterns(SavePattern savePattern, String sessionId, PageRequest req)  throws XDException, Exception
    {   
    	String userName		= null;
    	ArrayList allPatternObjects = null;
    	ArrayList allPrivateOwnPatterns = null;
    	ArrayList allPublicOwnPatterns = null;
    	ArrayList otherOwnSavePattern = null;
    	ArrayList allGroups = null;
    	
    	 if(Output.Debug)
             Output.writeWithSessionId(req, "Start SDMSaveSearchEventHandler->doLoadPatterns()", 5);
    	 
    	 userName		= _mm.getUser().getUserName();
    	 allPatternObjects		= savePattern.getPattern(userName,false,true);
    	 allGroups		= savePattern.getGroupSSSForUser();
    	 // each lookup is tried only when the previous one found nothing
    	 if(allPatternObjects == null || allPatternObjects.size()<=0){
    		 allPrivateOwnPatterns		= savePattern.getPrivateOwnPattern();
    		 if(allPrivateOwnPatterns == null || allPrivateOwnPatterns.size()<=0){
    			 allPublicOwnPatterns = savePattern.getIOwnSearchObjId();
    			 if(allPublicOwnPatterns == null || allPublicOwnPatterns.size()<=0){
    				 otherOwnSavePattern =  savePattern.getOtherOwnSavePattern();
    			 }
    		 }
    	 }
    	 
    }
        
    /**
	 * Loads the saved search patterns of the current user into the model.
	 * @param sessionId
	 * @param req
	 * @throws Exception
	 */
	public SDMSaveSearchModel getPatterns(String sessionId, PageRequest req)
    												throws XDException, Exception
    {
    	// One SavePattern instance serves the preload and every list below.
    	SavePattern savePattern		= new SavePattern(_mm);
    	ArrayList allPatternObjects	= null ;
    	ArrayList allGroups = null;
    	String userName		= null;
    	String selectedPattern	= null;
    	ArrayList personalSearchList = null;
    	ArrayList userOwnSearchList = null;
    	ArrayList otherUserOwnSearchList = null;
    	
    	loadPatterns(savePattern,sessionId,req);
   	 
    	userName		= _mm.getUser().getUserName();
    	 allPatternObjects		= savePattern.getPattern(userName,false,true);
    	 System.out.println(" ******************** patternArray[1] :"+allPatternObjects.size());
    	 selectedPattern	= ExcaliburUtil.getParameter(req, _handler, "SelectedSearchPattern");
    	 personalSearchList = new ArrayList();
    	 String[] patternArray = null;
    	 allGroups = savePattern.getGroupSSSForUser();
    	 userOwnSearchList = new ArrayList();
    	 otherUserOwnSearchList = new ArrayList();
    	 userOwnSearchList = savePattern.getPrivateOwnPattern();
    	 ArrayList allPublicOwnPatterns = savePattern.getIOwnSearchObjId();
    	 
    	 // Personal patterns are the user's patterns whose third element is not among the
    	 // getIOwnSearchObjId results: ids A, B, C against an owned list [B] give [A, C]. Entries
    	 // with a null third element, and all entries when that list is null, are kept.
    	 for(int i=0;i<allPatternObjects.size();i++){
    		 patternArray = (String[]) allPatternObjects.get(i);
    		 if(patternArray != null && allPublicOwnPatterns != null
    				 && patternArray[2] != null && allPublicOwnPatterns.contains(patternArray[2]))
    		 {
    			 //dont add this sei_objid
    		 }
    		 else{
    			 System.out.println(" ******************** patternArray[1] :"+patternArray[1]);
    			 personalSearchList.add(patternArray);
    		 }
    	 }
    	 
    	 XDConnection rwc = UIHelper.getSavedXDConnection(req);
         String pageName = ExcaliburUtil.getParameter(req, _handler, "page");
         SDMSaveSearchModel model = null;
                 
         // Creates and stores the model when missing, in the same way as
         // doInitModelFromResultsComponent.
         model = (SDMSaveSearchModel)ExcaliburUtil.getModel(_handler.getComponentName(), req);
         if(model == null)
         {
             model = new SDMSaveSearchModel(rwc, sessionId, pageName);
             ExcaliburUtil.setModel(_handler.getComponentName(), req, model);
         }
    	 // Owned patterns come from getPrivateOwnPattern and not-owned ones from
    	 // getOtherOwnSavePattern; the setters store whatever these return, including null.
    	 model.setPersonalPatterns(personalSearchList);
         model.setOwnedPatterns(userOwnSearchList);
         otherUserOwnSearchList = savePattern.getOtherOwnSavePattern();
         model.setNotOwnedPatterns(otherUserOwnSearchList);
    	 // Echoes the SelectedSearchPattern parameter, which is null when the request does not
    	 // send it.
    	 model.setSelectedPattern(selectedPattern);            
	     return model;
    }
	
	public SDMSaveSearchModel getAllGroups(String sessionId,PageRequest req)
												throws XDException, Exception{
		
		if(Output.Debug)
			Output.writeWithSessionId(req, "==== In getAllGroups ==== ", 5);
	
		// Every group of the current user is offered, whichever pattern is chosen.
		XDGroup[] groups = _mm.getUser().getXDUser().getXDGroups();
		
		ArrayList patternGroups = new ArrayList();
		SavePattern savePtr = null;
		XDClass listClass = null;
		
		String savePatternObjId = ExcaliburUtil.getParameter(req, _handler, "OBJ_ID");
		// Without OBJ_ID, the shared groups stay an empty list and the manager's SavePattern is
		// left as it was.
		if(savePatternObjId != null){
			
			savePtr = new SavePattern(_mm);
			
			Output.writeWithSessionId(req, "==== savePatternObjId ==== "+savePatternObjId, 5);
			
			listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN_GROUP_MAP");
			Output.writeWithSessionId(req, "====listClass ==== "+listClass, 5);
			
             // Holds the distinct group names already mapped to this pattern.
             patternGroups = getGroupForPattern(savePatternObjId,req);			
			Output.writeWithSessionId(req, "==== userGroups ==== "+patternGroups.size(), 5);
	       // Keeps the pattern id on the manager so that a following sharepattern event knows
	       // which pattern to reassign.
	       savePtr.setSavePatternObjId(savePatternObjId);
       _mm.setSavePattern(savePtr);
       
		}
		
        SDMSaveSearchModel model = null;
                 
        model = (SDMSaveSearchModel)ExcaliburUtil.getModel(_handler.getComponentName(), req);
       	model.setAllGroups(groups);
       	model.setSharedGroups(patternGroups);
        return model;
		
	}
	
	public ArrayList getGroupForPattern(String patternOid,PageRequest req) throws DiscoveryException, XDException
	   {
		 XDClass listClass = null;
		 XDForm saveGroupForm = null;
		 ArrayList userGroups = new ArrayList();
		 
		 // Returns null, not an empty list, for a missing id or for one the helper form rejects,
		 // so callers must tell these cases apart from a pattern with no groups.
		 if(patternOid==null || patternOid.equals(""))
			 return null;
		 
		 listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN_GROUP_MAP");
         saveGroupForm = listClass.getDefaultXDForm();
         
         // Limits the map rows to those whose CSM_PTR_SAVE_PATTERN matches the pattern id, set on
         // the helper form.
         if (!HrefUtility.setStringSearchValue(saveGroupForm.getHelperXDForm(),
					"CSM_PTR_SAVE_PATTERN", patternOid,_mm)){
			return null;
         }
         XDItemSet saveGroupSet = saveGroupForm.getXDItemSet();
     // Batch size is raised to the shared maximum before the query runs.
     saveGroupSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
     Output.writeWithSessionId(req, "==== saveGroupForm ==== "+saveGroupForm.dump(), 5);
    
        saveGroupSet.executeQuery();
        String groupName = new String();
		int size = saveGroupSet.getNumberOfRows();
		Output.writeWithSessionId(req, "==== size ==== "+size, 5);
		for (int i = 0; i < size; i++) 
		{
			groupName = HrefUtility.getResultStringValue(saveGroupSet,"CSM_PROP_USER_GROUP_NAME", i,_mm);
			// Skips empty and repeated names and keeps first-seen order: rows Buyers, empty,
			// Buyers, Admins give [Buyers, Admins].
			if(groupName!=null && !groupName.equals("") && !userGroups.contains(groupName)){
				userGroups.add(groupName);
			}
		}
     return userGroups;
     
	   }
	
	public SDMSaveSearchModel sharePatternAmongGroup(String sessionId, PageRequest req)
														throws XDException, Exception{
		
		if(Output.Debug)
			Output.writeWithSessionId(req, "==== sharePatternAmongGroup ==== ", 5);
		
		SavePattern savePattern = null;
		String selectedGroups = "";
		String[] patternGroupNames = null;
		String status = null;
		
		// Uses the SavePattern stored by loadusergroups, so that event must come first for the
		// same pattern.
		savePattern = _mm.getSavePattern();
		selectedGroups = ExcaliburUtil.getParameter(req, _handler, "USER_GROUPS");
		
		if(Output.Debug)
			Output.writeWithSessionId(req, "User Groups Name++++++++++++++"+selectedGroups, 5);
		
			int numberOfGroups = 0;
			// StringTokenizer drops empty tokens, so Buyers,,Admins yields two names and an empty
			// parameter yields none.
			StringTokenizer st = new StringTokenizer(selectedGroups,",");
			numberOfGroups = st.countTokens();
			patternGroupNames = new String[numberOfGroups];
			int count = 0;
			while(st.hasMoreElements()){
				patternGroupNames[count] = (String)st.nextElement();
				count = count +1;
			}
			
			// Every existing assignment is removed first, so the selection replaces the current
			// sharing rather than adding to it.
			status = savePattern.unAssignFromAllGroups(savePattern.getSavePatternObjId());
			System.out.println(" *****************status :"+status);
			System.out.println(" *****************patternGroupNames.length :"+patternGroupNames.length);
			
			// Groups are assigned only when unassigning returned a status and at least one group
			// was chosen, so an empty selection leaves the pattern unshared.
			if(status!=null && patternGroupNames.length>0){
				System.out.println(" ***************** in if ");
				savePattern.assignToGroup(patternGroupNames, savePattern.getSavePatternObjId());
			}
		SDMSaveSearchModel model = (SDMSaveSearchModel)ExcaliburUtil.getModel(_handler.getComponentName(), req);
        
        // The status recorded is the one returned by the unassign step.
        model.setSharedStatus(status);
        return model;
	}
	
}
