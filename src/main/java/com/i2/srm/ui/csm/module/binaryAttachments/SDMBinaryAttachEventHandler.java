/*
 * Handles three events for a list of links between an object and PLM documents, stored in the
 * CES_OBJECT_TO_PLM_DOC_LINK class: load, attach and detach. The Type parameter chooses which
 * pointer property (item, organization or explore) ties link rows to the objId parameter. Load
 * filters on that pointer and queries. Attach inserts one row per posted value of the "s_"
 * parameters. Detach selects rows by pointer, document ids and domains, then deletes them. Each
 * path re-queries the form, builds a new SDMBinaryAttachModel on the saved connection, and stores
 * it under the component state id and this component's name, where later rendering reads it.
 */
package com.i2.srm.ui.csm.module.binaryAttachments;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader.SDMItemDetailsHeaderModel;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class SDMBinaryAttachEventHandler extends ExcaliburEventHandler {
        
    /**
     * Set from the session on every doInitModel call; the attach and detach paths fetch their own
     * manager and do not touch this field.
     */
    private ModelManager 	_modelManager;

	private static final String INTERNAL_ITEM_TYPE = "Internal Item";
	
    /**
     * Construct the handler
     * @param comp the component associated with the handler
     */
    public SDMBinaryAttachEventHandler(ExcaliburComponent comp) {
        super(comp);
    }
             
    /**
     * Event names are matched ignoring case; any other event returns null. Any exception is
     * printed and rethrown as an ExcaliburException whose message is prefixed with "eXcalibur: ".
     */
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest pageRequest)
            throws ExcaliburException {
        ExcaliburComponentModel csmBinaryAttachModel = null;
        
        
	    if(DiscoveryConstants.DEBUG)
		    CommonFunc.debug("Inside SDMBinaryAttachEventHandler.handleEvent" + " curStateId=" + curStateId + " event="+event);       
        
        try {
            if (event.equalsIgnoreCase("loadItemAttachments"))//display attatchments for Internal or Supplier items or Manufacturer items
            {
                csmBinaryAttachModel = doInitModel(curStateId, pageRequest);
            }
            else if (event.equalsIgnoreCase("attachItemAttachments")){//attached attachments for Internal or Supplier items or Manufacturer items
            	
            	csmBinaryAttachModel = doAttachItemAttachments(curStateId, pageRequest);
            }	
            else if (event.equalsIgnoreCase("detachItemAttachments")){//detach attached attachments for Internal or Supplier items or Manufacturer items
            	
            	csmBinaryAttachModel = doDetachItemAttachments(curStateId, pageRequest);
            }	
          
            // A null model from an unmatched event passes this cast unchanged.
            return (SDMBinaryAttachModel)csmBinaryAttachModel;
            
        } catch(Exception ex) {
        	ex.printStackTrace();
            throw new ExcaliburException(ex, "eXcalibur: " +ex.getMessage());
        }
      
    }
   
    public ExcaliburComponentModel doInitModel(String componentStateId, PageRequest request)throws Exception {//To display attached attachments for Internal or Supplier items or Manufacturer items
        
    	_modelManager = getModelManager(request);
		XDConnection conn =_modelManager.getConnection();
   	XDForm form = null;
   	XDItemSet job = null;
   	XDClass cls = null;
    	      	 
    	// When the request carries no objId, it is taken from the item details header model of the
    	// same state. Item type MI gives the manufacturer part id, SI the supplier part id and II
    	// the internal part id. Any other type, or a missing header model, leaves objId null.
    	String objId = ExcaliburUtil.getParameter(request, _handler, "objId");
    	if(objId == null)
    	{
        	SDMItemDetailsHeaderModel sdmItemDetailsHeaderModel = (SDMItemDetailsHeaderModel) ExcaliburUtil.getModel(componentStateId, "SDMItemDetailsHeaderComponent", request);
        	if(sdmItemDetailsHeaderModel != null)
        	{
        		SDMItem sdmItem = sdmItemDetailsHeaderModel.getsdmitem();
        		if("MI".equals(sdmItem.getitemType()))
            	{
            		objId = sdmItem.getmfrPartObjID();
            	}
        		else if("SI".equals(sdmItem.getitemType()))
            	{
            		objId = sdmItem.getsuppPartObjID();
            	}
        		else if("II".equals(sdmItem.getitemType()))
            	{
            		objId = sdmItem.getintPartObjID();
            	}
        	}
        	
        }
    	if(conn != null)
    	{
    		System.out.println("conn not null");
    	}
    	 cls = conn.getXDClassByDBName("CES_OBJECT_TO_PLM_DOC_LINK");
   	 form = cls.getDefaultXDForm();
   	 // Type must be non-null. Item and Company put the filter on a pointer of the helper form, and
   	 // QML puts it on a pointer of the main form. Any other type sets no objId filter.
   	 String type = ExcaliburUtil.getParameter(request, _handler, "Type");
   	XDFormProperty prop = null;
   	if(type.equalsIgnoreCase("Item"))
   	{
   		XDForm helperForm = form.getHelperXDForm();
   		prop = helperForm
   				.getXDFormPropertyByDBName("CES_OBJECT_TO_ITEM_PTR");
   
   	}
   	if(type.equalsIgnoreCase("Company"))
   	{
   		XDForm helperForm = form.getHelperXDForm();
   		 prop = helperForm
    				.getXDFormPropertyByDBName("CES_OBJECT_TO_ORG_PTR");
   	
   	}
   	
   	
   	if(type.equalsIgnoreCase("QML"))
   	{
   		prop = form
    				.getXDFormPropertyByDBName("CES_ATT_EXPLORE_PTR");
   	}
    	
	  // Only a matched Type applies the objId filter; otherwise the query runs without it.
	  if (prop != null) {
		  Output.write("inside prop name: "+prop.getDBName());
		  prop.setStringValue(objId);
	  }
	  String sortOrder = ExcaliburUtil.getParameter(request, _handler, "SortOrder");
      String columnAlias = ExcaliburUtil.getParameter(request, _handler, "ColumnAlias");
      
      // Sorting applies only when both ColumnAlias and SortOrder are posted. The alias is looked
      // up by unique identification string. "ascsort" sorts ascending at sort position 1, and any
      // other order value sorts descending.
      if (columnAlias != null && sortOrder != null && form != null){
          XDFormProperty prop1 = form.getXDFormPropertyByUniqueIdentificationString(columnAlias);
          if (prop1 != null){
              if ("ascsort".equals(sortOrder))
                  prop1.setSort(1, XDSortDirectionENC.ASCENDING);
              else
                  prop1.setSort(1, XDSortDirectionENC.DESCENDING);
          }
      }
      // The query runs with the maximum batch size, so the model gets as many rows as one batch
      // allows.
      job = form.getXDItemSet();
      job.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
      job.executeQuery();
   Output.write("inside SDMBinaryAttachEventHandler getNumberOfRows:"+job.getNumberOfRows());    
    XDConnection conn1 = UIHelper.getSavedXDConnection(request);
    String invokerRegion = ExcaliburUtil.getParameter (request, _handler, "invokerComponent");
    String invokerPage = ExcaliburUtil.getParameter (request, _handler, "invokerPage");
    String page = ExcaliburUtil.getParameter (request, _handler, "page");
	    // The model is built on the connection saved for the request, not on the model manager's
	    // connection used for the query.
	    ExcaliburComponentModel attachedAttachmentsModel = new SDMBinaryAttachModel(
	            conn1, job, componentStateId, page, invokerPage);
	    attachedAttachmentsModel.setState(componentStateId);
	    ExcaliburUtil util = _util;
	    // Stored under the state id and this component's name so that getXMLDataSource later
	    // receives this model for rendering.
	    util.setModel(componentStateId, _handler.getComponentName(), request, attachedAttachmentsModel);
		return attachedAttachmentsModel;
    }
    
    public ExcaliburComponentModel doAttachItemAttachments(String componentStateId, PageRequest request)throws Exception {//Attaches the posted attachments to Internal or Supplier items or Manufacturer items
        System.out.println("\n\n ********** Inside SDMBinaryAttachEventHandler.doAttachItemAttachments");
		XDConnection conn = getModelManager(request).getConnection();
    	
    	XDForm form = null; 
		XDItemSet job = null;
		XDClass classalt = null;
		ExcaliburComponentModel attachedAttachmentsModel = null;
		// Unlike doInitModel, the pointer properties here come from the main form rather than from
		// its helper form.
		classalt=conn.getXDClassByDBName("CES_OBJECT_TO_PLM_DOC_LINK");
		form = classalt.getDefaultXDForm();
		// Type must be non-null; it selects which pointer column each inserted row gets objId in.
		String type = ExcaliburUtil.getParameter(request, _handler, "Type");//type of object
		
		XDFormProperty prop = null;
		
		job = form.getXDItemSet();
		String objId = ExcaliburUtil.getParameter(request, _handler, "objId");
		if(type.equalsIgnoreCase("Item"))
	   	{
			
	   		prop = form
	    				.getXDFormPropertyByDBName("CES_OBJECT_TO_ITEM_PTR");
	   	
	   	}
		
	   	if(type.equalsIgnoreCase("Company"))
	   	{
	   		prop = form
	    				.getXDFormPropertyByDBName("CES_OBJECT_TO_ORG_PTR");
	   	
	   	}
	   	if(type.equalsIgnoreCase("QML"))
	   	{
	   		prop = form
	    				.getXDFormPropertyByDBName("CES_ATT_EXPLORE_PTR");
	   	}
	   	
		
	    
		
			
		// Maps each parameter named "s_" plus a DB name to that form property, with all of its
		// posted values. For example, s_PLM_DOCUMENT_ID maps to the PLM_DOCUMENT_ID property. An
		// unknown name throws before any row is inserted.
		Map<XDFormProperty,String[]> propertiesMap = new HashMap<XDFormProperty,String[]>();
		PageRequest pageRequest = request;
		Enumeration paramNames = request.getServletRequest().getParameterNames();
		for (; paramNames.hasMoreElements();) {
			final String element = (String) paramNames.nextElement();
			if (!element.startsWith("s_")) {
				continue;
			}
			String propName = element.substring(2);//get the DBMapping Attribute name
			XDFormProperty property = form.getXDFormPropertyByDBName(propName);
			if (property == null) 
			{
				throw new Exception(
						"DBName "
								+ propName
								+ " specified in the \"CES System Identification\" "
								+ "not found in the CES Object to PLM Document Link class ");
			} 
			propertiesMap.put(property, ExcaliburUtil.getParameterValues(
					pageRequest, _handler, element));
		}
		
		String plm_Domain=ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN");
        String plm_Domain_Type=ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN_TYPE");
      	
        
		String[] values = null;
		int rowsCount = 0;
		XDFormProperty plm_Domain_Prop = form.getXDFormPropertyByDBName("PLM_DOMAIN");
	    XDFormProperty plm_Domain_Desc_Prop = form.getXDFormPropertyByDBName("PLM_DOMAIN_DESC");
	   
		// the number of rows to insert is taken from the first posted "s_" parameter
		Iterator iterator = propertiesMap.values().iterator();
		// With no "s_" parameter, rowsCount stays 0, no rows are inserted, and executeEdit still
		// runs on the empty set.
		if (iterator.hasNext()) {
			values = (String[]) iterator.next();
			if (values != null) {
				rowsCount = values.length;
			}
		}
		System.out.println("No of Attachments "+rowsCount);
	    for (int i = 0; i < rowsCount; i++) 
	    {    	
	      // Row i gets objId on the type's pointer, the PLM_DOMAIN and PLM_DOMAIN_TYPE request
	      // values, then value i of every "s_" parameter. For example, two posted document ids D1
	      // and D2 give rows 0 and 1.
	      job.insertRow(i);
	      job.setStringValue(i, prop, objId);
	      job.setStringValue(i, plm_Domain_Prop, plm_Domain);
	      job.setStringValue(i, plm_Domain_Desc_Prop, plm_Domain_Type);
		  Set<XDFormProperty> propertiesSet = propertiesMap.keySet();
		  Iterator<XDFormProperty> propertiesIterator = propertiesSet.iterator();
		  
		  while (propertiesIterator.hasNext()) {
				final XDFormProperty next = (XDFormProperty) propertiesIterator.next();
				final String[] strings = (String[]) propertiesMap.get(next);
				job.setStringValue(i, next, strings[i]);
		  }
		  
	    }
	      
          // The operation is set after all rows are built, so one executeEdit inserts them
          // together.
          job.setEditOperation(XDEditOperationENC.INSERT); 
          try{
      	      boolean success = job.executeEdit();
		      System.out.println("!!!!! Inserted record in "
					+ "CES_OBJECT_TO_PLM_DOC_LINK" + "class = "
					+ success);
		      // Only the edit status, exception and message of row 0 are logged, even when several
		      // rows were inserted.
		      System.out.println("Edit Status : " +
		          		job.getXDItem(0).getEditStatus());
		      System.out.println("Edit Exception : " +
		          		job.getXDItem(0).getEditXDException()); 
		      System.out.println("Edit Message :" +
		          		job.getXDItem(0).getEditMessage()); 
		      // A failed insert becomes an exception, which the catch below logs and rethrows, so
		      // no model is stored.
		      if (!success)
		          throw new Exception("Inserting record in CES_OBJECT_TO_PLM_DOC_LINK class FAILED.");
	          
		      // A fresh item set from the same form is queried for the refreshed model, rather
		      // than reusing the set that held the inserted rows.
		      XDItemSet job2 = form.getXDItemSet();
			  job2.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			  job2.executeQuery();
		      Output.write("inside SDMBinaryAttachEventHandler getNumberOfRows:"+job2.getNumberOfRows());    
		      XDConnection conn1 = UIHelper.getSavedXDConnection(request);
		      String invokerRegion = ExcaliburUtil.getParameter (request, _handler, "invokerComponent");
		      String invokerPage = ExcaliburUtil.getParameter (request, _handler, "invokerPage");
		      String page = ExcaliburUtil.getParameter (request, _handler, "page");
		      
			  attachedAttachmentsModel = new SDMBinaryAttachModel(
			            conn1, job2, componentStateId, page, invokerPage);
			  attachedAttachmentsModel.setState(componentStateId);
			  ExcaliburUtil util = _util;
			  util.setModel(componentStateId, _handler.getComponentName(), request, attachedAttachmentsModel);
			  
          }
		  catch(Exception e){
			  System.out.println("\n ERROR!!! Inserting record in "
						+ "CES_OBJECT_TO_PLM_DOC_LINK" + "class FAILED.");
			  throw e;
		  }
			return attachedAttachmentsModel;
		
    }
    
   public ExcaliburComponentModel doDetachItemAttachments(String componentStateId, PageRequest request)throws Exception {//Detaches the selected attachments from Internal or Supplier items or Manufacturer items
    	
		XDConnection conn = getModelManager(request).getConnection();
    	
    	XDForm form = null; 
		XDItemSet job = null;
		XDClass classalt = null;
		ExcaliburComponentModel attachedAttachmentsModel = null;
		classalt=conn.getXDClassByDBName("CES_OBJECT_TO_PLM_DOC_LINK");
		form = classalt.getDefaultXDForm();
		// Type must be Item, Company or QML here, because the chosen property is set below without
		// a null check.
		String type = ExcaliburUtil.getParameter(request, _handler, "Type");//type of object
		
		XDFormProperty prop = null;
		
		job = form.getXDItemSet();
		String objId = ExcaliburUtil.getParameter(request, _handler, "objId");
		if(type.equalsIgnoreCase("Item"))
	   	{
			
	   		prop = form
	    				.getXDFormPropertyByDBName("CES_OBJECT_TO_ITEM_PTR");
	   	
	   	}
		
	   	if(type.equalsIgnoreCase("Company"))
	   	{
	   		prop = form
	    				.getXDFormPropertyByDBName("CES_OBJECT_TO_ORG_PTR");
	   	
	   	}
	   	if(type.equalsIgnoreCase("QML"))
	   	{
	   		prop = form
	    				.getXDFormPropertyByDBName("CES_ATT_EXPLORE_PTR");
	   	}
	   	
		prop.setStringValue(objId);
		
		// The two arrays are parallel: domain cnt belongs to document id cnt, so plmDomains needs
		// at least as many entries as plmDocumentIds.
		String[] plmDocumentIds = ExcaliburUtil.getParameterValues(request, _handler, "PLM_DOCUMENT_ID");
		String[] plmDomains = ExcaliburUtil.getParameterValues(request, _handler, "PLM_DOMAIN");
		
		// filter values are built as "v1"|"v2"|...
		XDFormProperty prop1 = form.getXDFormPropertyByDBName("PLM_DOCUMENT_ID");
		String propVal ="";
		// Example: ids D1 and D2 build "D1"|"D2"| in quotes, and the trailing '|' is cut off next.
		// An empty id array makes that substring(0, -1) throw.
		for(int cnt=0;cnt<plmDocumentIds.length;cnt++)
		{
			propVal = propVal + "\"" + plmDocumentIds[cnt] + "\"" + "|";
		}
		propVal = propVal.substring(0,propVal.length()-1);
		prop1.setStringValue(propVal);
				
		XDFormProperty prop2 = form.getXDFormPropertyByDBName("PLM_DOMAIN");
		String propVal2 ="";
		// Bounded by the id count, so each domain lines up with the document id at the same index.
		for(int cnt=0;cnt<plmDocumentIds.length;cnt++)
		{
			propVal2 = propVal2 + "\"" + plmDomains[cnt] + "\"" + "|";
		}
		propVal2 = propVal2.substring(0,propVal2.length()-1);
		prop2.setStringValue(propVal2);
		
	    // The query selects the rows matching objId, the document ids and the domains, and the
	    // DELETE edit then removes those selected rows.
	    job.executeQuery();  
	    job.setEditOperation(XDEditOperationENC.DELETE); 
	    try{
	    boolean success = job.executeEdit();
        
	    // The list is re-queried into a new item set so that the stored model is rebuilt after the
	    // delete.
	    XDItemSet job2 = form.getXDItemSet();
		job2.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		job2.executeQuery();
	    Output.write("inside SDMBinaryAttachEventHandler getNumberOfRows:"+job2.getNumberOfRows());    
	    XDConnection conn1 = UIHelper.getSavedXDConnection(request);
	    String invokerRegion = ExcaliburUtil.getParameter (request, _handler, "invokerComponent");
	    String invokerPage = ExcaliburUtil.getParameter (request, _handler, "invokerPage");
	    String page = ExcaliburUtil.getParameter (request, _handler, "page");
	    
	    attachedAttachmentsModel = new SDMBinaryAttachModel(
		            conn1, job2, componentStateId, page, invokerPage);
		  attachedAttachmentsModel.setState(componentStateId);
		  ExcaliburUtil util = _util;
		  util.setModel(componentStateId, _handler.getComponentName(), request, attachedAttachmentsModel);
		  }
		  catch(Exception e){
			  throw e;
		  }
			return attachedAttachmentsModel;
		
    } 
   
    /**
     * Returns null when the session lookup throws, after printing the stack trace; callers then
     * fail on getConnection.
     */
    private ModelManager getModelManager(PageRequest request) {
        HttpServletRequest servletRequest = request.getServletRequest();
        ModelManager mgr = null;
        try {
            mgr = SessionUtils.getModelManager(servletRequest);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return mgr;
    }

    

   
    /**
     * Returns false for every event and pageRequest.
     */
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest pageRequest)
            throws Exception {        
        return false;
    }
        
    }
