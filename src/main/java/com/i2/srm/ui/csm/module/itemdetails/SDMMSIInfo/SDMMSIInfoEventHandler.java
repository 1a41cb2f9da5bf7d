/*
 * Builds and serves the table model for an item-details tab that lists items related to the
 * current item. handleEvent routes each event: load-type events rebuild the model through
 * doInitModel, the sort event re-queries the stored model through doSort, and other events return
 * the model saved for the state. doInitModel takes the item from the header component's model
 * saved under the same state. It picks a config alias and a class alias from the item type, the
 * tabCode parameter and the IS_ORG parameter, binds the item to the form, runs the query, drops
 * rows and saves the new model under the state. _modelManager is set in doInitModel and reused by
 * the helpers it calls.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMMSIInfo;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader.SDMItemDetailsHeaderModel;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.util.CESUserSettings;
import com.i2.srm.ui.csm.module.util.CESWebservicesImplPropertyManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class SDMMSIInfoEventHandler extends ExcaliburEventHandler{

	/**
	 * Display names returned by getBaseClass; doInitModel compares the item type against these to
	 * pick its branch.
	 */
	private static final String SI = "Supplier Item";
    private static final String MI = "Manufacturer Item";
    private static final String II= "Internal Item";
    public static final String SDM_HEADER_COMPONENT = "SDMItemDetailsHeaderComponent";
    /**
     * Session model manager, assigned at the start of doInitModel and used later by
     * setInternalItemSearchCriteria and the HrefUtility lookups, so those need doInitModel to have
     * set it first.
     */
    private ModelManager _modelManager = null;
   
    
	public SDMMSIInfoEventHandler(ExcaliburComponent comp) {
		super(comp);
	}

	@Override
	public ExcaliburComponentModel handleEvent(String eventId,String curStateId, PageRequest request) throws ExcaliburException {
		SDMMSIInfoModel model = null;
		
		if(DiscoveryConstants.DEBUG)
		CommonFunc.debug("Inside SDMMSIInfoEventHandler.handleEvent"+
				 " curStateId="+curStateId +" event="+eventId);
		
		try{
			// Events aimed at other components leave this one unchanged, so the saved model is
			// returned without running any query.
			if(!(eventTargetedForThisComponent(request))){
                return (getModel(curStateId,request));
            }
		// noop rebuilds only when no model is saved, either for the state or for the component
		// alone.
		if(eventId.equalsIgnoreCase("noop")){
                model = getModel(curStateId,request);
                if(model == null)
                	 model = (SDMMSIInfoModel) doInitModel(curStateId,request);
            }
		       else if ( (eventId.equalsIgnoreCase("load")) ||  
		    		   eventId.equalsIgnoreCase("queryCMCItems") ){
	              // load and queryCMCItems always run a fresh query and replace the saved model.
	              model = (SDMMSIInfoModel) doInitModel(curStateId,request);
	            }
	            else if(eventId.equalsIgnoreCase("SDMMSIInfoComponent_sort")) {
	              model = (SDMMSIInfoModel)doSort(curStateId,request);
	            }
	            else{
	              if(DiscoveryConstants.DEBUG)
	                CommonFunc.debug("returning saved model for curStateId"+"="+curStateId);
	              // Unknown events fall back to the saved model, which may be null.
	              model = getModel(curStateId,request);
	            }
		   
		}catch(Exception e){
            e.printStackTrace();
            // Every failure, including the DiscoveryException raised for a missing form, reaches
            // callers as an ExcaliburException.
            throw new ExcaliburException(e,"eXcalibur: "+e.getMessage());
        }
        
		return (model);
		
	}

	/**
	 * Chooses the form by item type and tab, binds the current item as criteria, queries, filters
	 * and stores the resulting model under curStateId. Precondition: the header component's model
	 * must already be saved for the same state, since the item comes from it. Throws
	 * DiscoveryException when no form matches the alias pair.
	 */
	public ExcaliburComponentModel doInitModel(String curStateId , PageRequest request)throws Exception {
		
		/* In this method we will create the appropiate XForm based on the Item
		 * type. We will be using the configalias and classalias variables 
		 * to provide the config and the Class Alias in order to get the form.
		 */
		
		
		XDForm xdform = null; XDFormProperty pointerToItem = null;
		String configalias = null; String classalias = null; String criteria = null; 
		// Together with isInternal, at most one of these flags is set by the branches below, and
		// that flag decides how criteria is bound to the form.
		boolean isQualifier = false, isAccessory = false,isAlternates = false;
		// DB name of the pointer property on the alternates helper form; it stays empty outside
		// the alternates branches.
		String docProperty = "";
		
		boolean isInternal = false;
		
		_modelManager = getModelManager(request);
		XDConnection connection = _modelManager.getConnection();
		XDObject ipmiobject = null;
		
		// Get the current Org type
		String ORG = ExcaliburUtil.getParameter(request, _handler, "IS_ORG");
		// Precondition: the header component must already have saved its model for curStateId.
		SDMItem itemobj = ((SDMItemDetailsHeaderModel) ExcaliburUtil.getModel( curStateId, SDM_HEADER_COMPONENT,request)).getsdmitem();
		
		// get the objectType from SDMItem calss
		String itemtypename  = getBaseClass(itemobj.getitemType());
		
		// tabCode selects which related items the tab shows; each branch compares it without
		// regard to case, so "si" and "SI" pick the same form.
		String TabCode = request.getParameter("tabCode");
		
		if(itemtypename != null)
		{
		
			// Manufacturer item: class CSM_CLASS_MI keyed by the manufacturer part id; the
			// ALTERNATES tab switches the class as well.
			if(itemtypename.equals(MI))
			{	
				// set the config and classalias to be passed to the getXDform method 
				
				classalias = "CSM_CLASS_MI";
				criteria = itemobj.getmfrPartObjID();
				
				if(TabCode.equalsIgnoreCase("SI")){
					// IS_ORG of "Y" picks CSM_MI_SUPPLIER; any other value, including null, picks
					// CSM_MI_SI.
					if(ORG != null && ORG.equals("Y"))
						configalias = "CSM_MI_SUPPLIER";
					else
						configalias = "CSM_MI_SI";
				}
				else
					if(TabCode.equalsIgnoreCase("II")){
						configalias = "CSM_MI_II";
						// Sends this branch through setInternalItemSearchCriteria and binds the
						// item as the form's object id.
						isInternal = true ;
					}
					else if(TabCode.equalsIgnoreCase("ALTERNATES"))
					{
						isAlternates = true;
						classalias = "CSM_CLASS_MI_ALT";
						configalias = "CSM_ITEM_MRA";
						//Document Property is the Pointer to master item from Alternates search class
						docProperty = "CDM_MFR_ITEM_PTR";
					}
				
			}
		
			else 
			if(itemtypename.equals(SI))
			{
				// Supplier item branch, keyed by the supplier part id; the ACCESSORY and
				// ALTERNATES tabs also replace the class alias.
				classalias = "CSM_CLASS_SI";
				criteria = itemobj.getsuppPartObjID();
				
				if(TabCode.equalsIgnoreCase("MI")){
					if(ORG != null && ORG.equals("Y"))
						configalias = "CSM_SI_MANUFACTURER";
					else
						configalias = "CSM_SI_MI";
				}
				else
					if(TabCode.equalsIgnoreCase("II")){
						configalias = "CSM_SI_II";
						isInternal = true ;
					}
					else if(TabCode.equalsIgnoreCase("ACCESSORY"))
					{
						// Accessory forms bind the item through a supplier-item pointer property
						// rather than the object id; see the binding below.
						isAccessory = true;
						classalias = "CSM_CLASS_ACC";
						configalias = "CSM_ACCESSORY";
					}
					
					else if(TabCode.equalsIgnoreCase("ALTERNATES")){
						isAlternates = true;
						classalias = "CSM_CLASS_SI_ALT";
						configalias = "CSM_ITEM_SRA";
						//Document Property is the Pointer to master item from Alternates search class
						docProperty = "CDM_SUPP_ITEM_PTR";
					}
					
			}
		
			else
			if(itemtypename.equals(II))
			{
				// Internal item on the manufacturer tab: the config alias is read from the
				// property key <category DB name>.MI.<variant>.CONFIG. It falls back to a fixed
				// alias when the category is null, the lookup throws or it returns null.
				if(TabCode.equalsIgnoreCase("MI")){
					
					// Throws when the item has no spec object, which aborts doInitModel.
					String strCurrSpecName = getCurrentCategoryDBName(itemobj,connection);
					if(Output.Debug){
						Output.write("Current Category DB Name :"+strCurrSpecName);
					}
						
					// Example: for category DB name X and IS_ORG "AM", the key read is
					// X.MI.AM.CONFIG; if no value is found, configalias becomes
					// CSM_II_MANUFACTURER_ALL.
					if(ORG != null && ORG.equals("AM"))
					{
						// set the config and classalias to be passed to the getXDform method
						criteria = itemobj.getintPartObjID();
						classalias = "CSM_CLASS_II";
						if(strCurrSpecName!=null){
							try {
								configalias = CESWebservicesImplPropertyManager
								.getString(strCurrSpecName+".MI.AM.CONFIG");
							} catch ( Exception e) {
								configalias = "CSM_II_MANUFACTURER_ALL";
							}
						}
						// Covers both a null category, where no lookup is made, and a lookup that
						// returned null.
						if(configalias==null) {
							configalias = "CSM_II_MANUFACTURER_ALL";
						}
						if(Output.Debug){
							Output.write("Current Config Name:"+configalias);
						}
						
					}
					else
						if(ORG != null && ORG.equals("AMI"))
						{
							// set the config and classalias to be passed to the getXDform method
							criteria = itemobj.getintPartObjID();
							classalias = "CSM_CLASS_II";
							if(strCurrSpecName!=null){
								try {
									configalias = CESWebservicesImplPropertyManager
									.getString(strCurrSpecName+".MI.AMI.CONFIG");
								} catch ( Exception e) {
									configalias = "CSM_II_MI_ALL";
								}
							}
							if(configalias==null) {
								configalias = "CSM_II_MI_ALL";
							}
							if(Output.Debug){
								Output.write("Current Config Name:"+configalias);
							}
							
						}
						else if(ORG != null && ORG.equals("QM"))
						{
							// Qualifier forms are keyed by getIICOObjId instead of the internal
							// part id, and they bind it through CDM_QUALIFIER_PTR.
							isQualifier = true;
							criteria = itemobj.getIICOObjId();
							classalias = "CSM_II_QUALIFIED_MANUFACTURERS";
							if(strCurrSpecName!=null){
								try {
									configalias = CESWebservicesImplPropertyManager
									.getString(strCurrSpecName+".MI.QM.CONFIG");
								} catch ( Exception e) {
									configalias = "CSM_EDIT_II_QUALIFIED_MO";
								}
							}
							if(configalias==null) {
								configalias = "CSM_EDIT_II_QUALIFIED_MO";
							}
							if(Output.Debug){
								Output.write("Current Config Name:"+configalias);
							}
							
						}
						else
						{
							// Any other IS_ORG value, including null, falls to the qualified-MI
							// form; the lookup key then uses QMI, not the IS_ORG value.
							isQualifier = true;
							criteria = itemobj.getIICOObjId();
							classalias = "CSM_II_QUALIFIED_MI";
							if(strCurrSpecName!=null){
								try {
									configalias = CESWebservicesImplPropertyManager
									.getString(strCurrSpecName+".MI.QMI.CONFIG");
								} catch ( Exception e) {
									configalias = "CSM_ITEM_II_QUALIFIED_MI";
								}
							}
							if(configalias==null) {
								configalias = "CSM_ITEM_II_QUALIFIED_MI";
							}
							if(Output.Debug){
								Output.write("Current Config Name:"+configalias);
							}
							
						}
				}
				else
					if(TabCode.equalsIgnoreCase("SI")){
							
						// The supplier tab uses fixed config aliases with no per-category lookup.
						if(ORG != null && ORG.equals("AS"))
						{
							// set the config and classalias to be passed to the getXDform method
							criteria = itemobj.getintPartObjID();
							classalias = "CSM_CLASS_II";
							configalias = "CSM_II_SUPPLIER_ALL";
								
						}
						else
							if(ORG != null && ORG.equals("ASI"))
							{
								// set the config and classalias to be passed to the getXDform method
								criteria = itemobj.getintPartObjID();
								classalias = "CSM_CLASS_II";
								configalias = "CSM_II_SI_ALL";
									
							}
							else
								if(ORG != null && ORG.equals("QS"))
								{
									isQualifier = true;
									criteria = itemobj.getIICOObjId();
									classalias = "CSM_II_QUALIFIED_SUPPLIERS";
									configalias = "CSM_EDIT_II_QUALIFIED_SO";
								}
								else
								{
									// Default for IS_ORG values other than AS, ASI and QS,
									// including null.
									isQualifier = true;
									criteria = itemobj.getIICOObjId();
									classalias = "CSM_II_QUALIFIED_SI";
									configalias = "CSM_ITEM_II_QUALIFIED_SI";
								}
					}
					else
						if(TabCode.equalsIgnoreCase("ALTERNATES")){
							isAlternates = true;
							criteria = itemobj.getintPartObjID();
							classalias = "CSM_CLASS_II_ALT";
							configalias = "CSM_ITEM_IRA";
							//Document Property is the Pointer to master item from Alternates search class
							docProperty = "CDM_INT_ITEM_PTR";
						}
			}
		}
		DiscoverySystemConfig discoConfigInst = _modelManager.getDiscoverySystemConfigurations();
		if(Output.Debug) 
			Output.write("Current Config Alias Name:"+configalias);
		if(Output.Debug) 
			Output.write("Current Class Alias Name:"+classalias);
		
		
		// Both aliases stay null for an unknown item type or tab code; with no system
		// configuration, xdform is null and the else branch throws.
		xdform = (discoConfigInst == null? null : discoConfigInst.getXDFormByAlias(configalias, classalias,false,false,true ));
		// A null criteria is replaced by a fixed id so the binding below still runs.
		if(criteria == null)
			criteria = "00123";
		 
		
			if(xdform !=null)
			{
			
				if(criteria != null)
				{
					// Binding by mode: qualifier and alternates set a pointer on the helper form,
					// internal and plain items become the form's object id, and accessories set a
					// supplier-item pointer.
					if(isQualifier == true)
					{
						pointerToItem = null;
						pointerToItem = xdform.getHelperXDForm().getXDFormPropertyByDBName("CDM_QUALIFIER_PTR");
						if (pointerToItem != null)
						{
							//Set the string value of the object to be retrieved to the pointer property
							pointerToItem.setStringValue(criteria);
						}
					}
						else
						{
							if(isAlternates ==true){
								pointerToItem = xdform.getHelperXDForm().getXDFormPropertyByDBName(docProperty);
								if (pointerToItem != null)
								{
									//Set the string value of the object to be retrieved to the pointer property
									pointerToItem.setStringValue(criteria);
								}
								XDFormProperty prop = xdform.getXDFormPropertyByDBName("CDM_ALT_TYPE");
								// The whole IS_ORG value is copied into CDM_ALT_TYPE on the main
								// form rather than the helper form; an empty or null value leaves
								// it unset.
								if( prop != null && ORG != null && !ORG.equalsIgnoreCase(""))
								{
									prop.setStringValue(ORG);
								}
							}
							else if( isInternal ==true)
							{
								// Adds approval, revision and project filters taken from IS_ORG
								// and the user settings before the item is bound as the object id.
								setInternalItemSearchCriteria(request,xdform);
								
					        	// Set the search string criteria.
					        	ipmiobject = connection.getXDObject(criteria);
							
								// An id that resolves to no object leaves the form's object id
								// unset.
								if (ipmiobject != null)
								{	
									//Set the object id to be retrived as the object id for the form
									xdform.setObjectIDProperty(ipmiobject);
								}
							}
							else
							{
								ipmiobject = connection.getXDObject(criteria);
								if(ipmiobject != null)
								{	
									if(isAccessory)
									{
										// The accessory pointer is found by identifier through
										// HrefUtility, which needs _modelManager already set.
										pointerToItem = HrefUtility.getXDFormPropByIdentifier(xdform.getHelperXDForm(), "CSM_PROP_SUPP_ITEM_PTR", _modelManager);
										pointerToItem.setPointerValue( ipmiobject  );
									}else{	
										//Set the object id to be retrived as the object id for the form
										xdform.setObjectIDProperty(ipmiobject);
									}
								}
								
							}
								
						}
					
					
				}
				
				
				XDItemSet itemSet = xdform.getXDItemSet();
				
				// Set before executeQuery so that the query uses this batch size.
				itemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
				itemSet.executeQuery();
				/*
				 * On this Set filter out the lines with all blank values shown for the props
				 */
        		XDFormProperty[] formprop = xdform.getXDFormProperties();
				
				XDItem singleItem=null;
				XDFormProperty xdflist = null;
				boolean isEmptyRow=true; 
				// getNumberOfRows is read on each pass, so the bound shrinks as rows are removed.
				for (int j=0; j< itemSet.getNumberOfRows();j++)
				{
					// reset isEmptyRow for every row
					isEmptyRow = true; 
					singleItem = itemSet.getXDItem(j);
					
					
					for (int i = 0; i < formprop.length; i++)
	        		{
	        			// Only properties shown on screen count; a value in a hidden property
	        			// never keeps a row.
	        			if (!formprop[i].isHidden() && !formprop[i].isHiddenFromDisplay())
	        			{
		        			// A visible non-empty value means the row is not empty
		        			String s = singleItem.getStringValue(formprop[i]);
		        			if(s!=null && !s.equals(""))
		        				isEmptyRow = false; 
	        			}
                    }
					if( isEmptyRow)
					{
						itemSet.removeRow(j);
						// Step back after a removal so the row that shifted into index j is
						// checked; for example, removing row 2 of 5 moves the old row 3 to index
						// 2, and the decrement revisits it.
						j--;
					}
					
				}
				
				// Applies only to IS_ORG values Y, AM, QM, AS and QS; other values, including
				// null, keep every remaining row.
				if( ORG != null && (ORG.equals("Y") || ORG.equals("AM")|| ORG.equals("QM")|| ORG.equals("AS")|| ORG.equals("QS")))
				{
				// keep only the first row for each organisation code
				HashMap acklist = new HashMap();
				for(int i=0;i<itemSet.getNumberOfRows();i++)
				{	
					xdflist = null;
					// A null code string is a valid HashMap key, so rows without a code also
					// collapse to the first such row.
					xdflist = HrefUtility.getXDFormPropByIdentifier(xdform, "CSM_PROP_ORG_CODE", _modelManager);
					
					if(acklist.containsKey(itemSet.getXDItem(i).getStringValue(xdflist)))
					{
						itemSet.removeRow(i);
						// The decrement keeps the index on the row that moved into position i.
						i--;
					}
					else{	
						acklist.put(itemSet.getXDItem(i).getStringValue(xdflist), new Object());
					}
				}
				}
				
				//setting the XDItemSet inside model object. Once that is done, save the model
	            String pg = ExcaliburUtil.getParameter(request, _handler, "page");
	            String invokerPage = ExcaliburUtil.getParameter(request, _handler, "invokerPage");
	            SDMMSIInfoModel model = new SDMMSIInfoModel(connection,itemSet,curStateId, pg, invokerPage);
	            model.setState(curStateId);
	            // Saved under this state and the component name, which is where getModel looks
	            // first.
	            ExcaliburUtil.setModel( curStateId, _handler.getComponentName(), request, model);
	    		return (model);
			}
			else
			{
				// Raised when the aliases are unknown or the configuration has no matching form;
				// handleEvent wraps it.
				throw new DiscoveryException("Desired Form on Item classes is missing in Module Configuration class");
			}
			
		
		
		
	}
	
	
	/**
     * Sets the approval state, current revision and project criteria on the
     * internal item search form, based on the IS_ORG request parameter.
     */
    private void setInternalItemSearchCriteria(PageRequest request, XDForm xdform) throws ExcaliburException, XDException, DiscoveryException 
    {
    	// various search criteria.
    	_modelManager.getConnection();
    	// IS_ORG is read here as TYPE|ID; for example, "CPCR|P1" gives type CPCR and id P1, while
    	// a value with no bar becomes the type and leaves the id empty.
    	String criteria = request.getParameter("IS_ORG");
    	
    	String typeOfCriteria = "";
    	String idForCriteria = "";

        int firstPos = (criteria == null) ? -1 : criteria.indexOf("|");

        XDFormProperty approvalStateProp = null;
        XDFormProperty isCurrRevProp = null;
        XDFormProperty cpOrProjProp = null;
        if (firstPos != -1  ) {
            typeOfCriteria = criteria.substring(0, firstPos);
            idForCriteria = criteria.substring(firstPos + 1);
        } else {
            typeOfCriteria = criteria;
        }

        // When the helper form has no approval property, the state filter is skipped.
        approvalStateProp = xdform.getHelperXDForm().getXDFormPropertyByDBName("SDM_APPROVAL_STATUS"); 
        try {
            if(approvalStateProp!=null) {
                String statesDispNames = "";// stores display names separated by "|"
                // AccessPreApprovedState
                String accessPreApprovedState = CESUserSettings.getSettingValue(request, "AccessPreApprovedState");
                // Each state is included when its setting is "true" or "yes", ignoring case; for
                // example, enabling pre-approved and rejected gives "<pre-approved
                // alias>|<rejected alias>".
                if("true".equalsIgnoreCase(accessPreApprovedState)|| "yes".equalsIgnoreCase(accessPreApprovedState)) {
                    statesDispNames = CESUserSettings.getAliasValue(request, "PreApprovedState");
                }
                // AccessApprovedState
                String accessApprovedState = CESUserSettings.getSettingValue(request, "AccessApprovedState");
                if ("true".equalsIgnoreCase(accessApprovedState)|| "yes".equalsIgnoreCase(accessApprovedState)) {
                    String approvedStateDispName = CESUserSettings.getAliasValue(request, "ApprovedState");
                    if(!statesDispNames.equals("")) {
                        statesDispNames = statesDispNames + "|" + approvedStateDispName;
                    } else {
                        statesDispNames = approvedStateDispName;
                    }
                }
                // AccessRejectedState
                String accessRejectedState = CESUserSettings.getSettingValue(request, "AccessRejectedState");
                if ("true".equalsIgnoreCase(accessRejectedState)|| "yes".equalsIgnoreCase(accessRejectedState)) {
                    if(!statesDispNames.equals("")) {
                        statesDispNames = statesDispNames + "|" + CESUserSettings.getAliasValue(request, "RejectedState");
                    } else {
                        statesDispNames = CESUserSettings.getAliasValue(request, "RejectedState");
                    }
                }
                // With no state enabled, an empty string is set.
                approvalStateProp.setStringValue(statesDispNames);
            }
        } catch (Exception e) {
            // A settings failure is only logged; the revision and project filters below are still
            // applied.
            e.printStackTrace();
        }

        isCurrRevProp = xdform.getHelperXDForm().getXDFormPropertyByDBName("ISCURRENTREVISION");
        if (isCurrRevProp == null)
        {
        	System.out.println("ALERT! isCurrRevProp is NULL...");
        }
        // CPCR sets current revision to YES and the project to id|ALL, CPAR sets only the project,
        // and APCR sets only current revision; other types add nothing. CPCR and CPAR need a
        // non-empty id and a found revision property.
        if ("CPCR".equals(typeOfCriteria)) {
            cpOrProjProp = xdform.getHelperXDForm().getXDFormPropertyByDBName("SDM_PLM_PROJ_NAME");
            if (isCurrRevProp != null && cpOrProjProp != null
                                        && idForCriteria != null && idForCriteria.length() > 0) {
                isCurrRevProp.setStringValue("YES");
                cpOrProjProp.setStringValue(idForCriteria + "|" + "ALL");
            }
        } else if ("CPAR".equals(typeOfCriteria)) {
            cpOrProjProp = xdform.getHelperXDForm().getXDFormPropertyByDBName("SDM_PLM_PROJ_NAME");
            if (isCurrRevProp != null && cpOrProjProp != null
                                        && idForCriteria != null && idForCriteria.length() > 0) {
                cpOrProjProp.setStringValue(idForCriteria + "|" + "ALL");
            }
        } else if ("APCR".equals(typeOfCriteria)) {
            if (isCurrRevProp != null) {
                isCurrRevProp.setStringValue("YES");
            }
        }
        
    }
	
	
	
	
	
	
	/**
     * Returns the model saved for the given state, falling back to the one
     * saved for this component.
     */
    private SDMMSIInfoModel getModel(String curStateId,PageRequest request) throws ExcaliburException,XDException {
        SDMMSIInfoModel model = (SDMMSIInfoModel)ExcaliburUtil.getModel(curStateId,_handler.getComponentName(),request);
        if (model == null) {
        	// The fallback reads the model saved under the component name alone, with no state.
        	model = (SDMMSIInfoModel)ExcaliburUtil.getModel(_handler.getComponentName(), request);
            if(DiscoveryConstants.DEBUG) {
                CommonFunc.debug("Could not get SDMMSIInfoModel for state="+curStateId);
            }
            if(model!=null) {
                if(DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("Retrieved SDMMSIInfoModel from the session");
                }
            }
        }
        return model;
    }
	
    /**
     * Returns null when the session lookup throws, after printing the trace; doInitModel uses the
     * result directly.
     */
    private ModelManager getModelManager(PageRequest request)
    {
    	HttpServletRequest sRequest = request.getServletRequest();
    	ModelManager modMgr = null;
    	try{
    	modMgr = SessionUtils.getModelManager(sRequest);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return modMgr;
    
    }
	
	
	@Override
	public boolean handlRedirectEvents(String arg0, String arg1, PageRequest arg2)throws Exception {
		return false;
	}

	/**
	 * Maps the type codes MI, SI and II to the display names doInitModel compares against; other
	 * codes give null, which skips all alias selection.
	 */
	private String getBaseClass(String mob)
    {

        if (mob.equals("MI"))
            return MI;
        else
        if (mob.equals("SI"))
            return SI;
        else
        if (mob.equals("II"))
            return II;
        else
            return null;
    }

		
	/**
	 * Resolves the internal item's spec object and returns the DB name of its bottom class.
	 * Returns null when the spec id resolves to no object, and throws when no spec id is found,
	 * which includes an item with no internal part id.
	 */
	private String getCurrentCategoryDBName(SDMItem sdmItem,XDConnection connection) throws Exception{
		String strItemObjId = null;
		String strSpecObjId = null;
		XDObject objSpec = null;
		strItemObjId = sdmItem.getintPartObjID();
        if(strItemObjId!=null)
        	strSpecObjId = sdmItem.getSpecObjIdFromItemObjId(connection,strItemObjId);
        if(strSpecObjId!=null){
        	objSpec = connection.getXDObject(strSpecObjId);
        	if(objSpec!=null){
        		return objSpec.getBottomXDClass().getDBName();	
        	}
        	else{
        		return null;
        	}
        }
        else{
        	throw new Exception("Unable to find current category...");
        }
	}	
	
	/**
	 * Re-runs the stored model's form query with the requested sort and puts the result back on
	 * the same model; when no model is saved, it returns null.
	 */
	public ExcaliburComponentModel doSort(String curStateId,PageRequest request) throws Exception {
        if(Output.Debug){
        	Output.write("SDMMSIInfoEventHandler>>> doSort");
        }
		SDMMSIInfoModel model =   (SDMMSIInfoModel)getModel(curStateId,request);
		XDItemSet xdItemSet = null;
		XDForm xdForm = null;
		
	    if(model!=null) {
	    	if(Output.Debug){
	    		Output.write("SDMMSIInfoEventHandler>>> doSort model is not nulll");
	    	}
	    	xdForm = model.getXDItemSet().getXDForm();
	    	
	    	String columnalias = ExcaliburUtil.getParameter(request, _handler, "SORT_COLUMN_ALIAS");
	        String order = ExcaliburUtil.getParameter(request, _handler, "SORT_ORDER");
	        
	        if(xdForm!=null) {
	        	
	            // The column is matched by its unique identification string from
	            // SORT_COLUMN_ALIAS; an unknown column re-runs the query with the form's existing
	            // sort.
	            XDFormProperty xdFormProp = xdForm.getXDFormPropertyByUniqueIdentificationString(columnalias);//Get the sort column property
	            if(xdFormProp!=null) {
	            	// Only "ascsort" sorts ascending; any other or missing SORT_ORDER sorts
	            	// descending.
	            	if ("ascsort".equals(order))
	            		xdFormProp.setSort(1,XDSortDirectionENC.ASCENDING);
	                else
	                	xdFormProp.setSort(1,XDSortDirectionENC.DESCENDING);
	            }
	            
	            xdItemSet = xdForm.getXDItemSet();
	            xdItemSet.executeQuery();
	            // The model returned by getModel is updated in place; doSort does not save it
	            // again.
	            model.setXDItemSet(xdItemSet);
	        }
	    }
		return model;
	}
	
	
}
