/*
 * Serves a module's UI events that link internal items to PLM items, compare linked revisions and
 * their owning organisations, manage PLM attribute mappings and write supplied values onto
 * supplier info records. handleEvent stores the request, the saved XD connection and a fresh
 * model. It then dispatches on the event name to code that reads its inputs from the request,
 * queries or edits XD classes and puts its results onto the model that handleEvent returns. Many
 * fields are scratch state shared between calls: validateSync drives getItemAndPLMDetails, which
 * sets the link row, its form and the mapping cache that generatePLMPKAttributes and
 * getPLMSystemIdentificationDetails then read.
 */
package com.i2.srm.ui.csm.module.nci;

import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectException;
import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectUtil;
import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectUtilIF;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SDMNCIEventHandler extends ExcaliburEventHandler
{
    /**
     * Both are replaced at the start of every handleEvent call. The event methods read these
     * fields instead of taking parameters, so they work only when reached through handleEvent or
     * after it has run.
     */
    private XDConnection      _conn;
    private PageRequest       _req;
    /**
     * Built anew for each event and returned by handleEvent. The event methods report all their
     * results through its setters, so nothing from an earlier event carries over in the model.
     */
    private SDMNCIModel       _model;
    /**
     * Created once per handler in the constructor and used by promotePartToProject to go from a
     * project domain to the projects it describes and back.
     */
    private PLMProjectUtilIF  plmProjectUtil;
    /**
     * Class handles kept across calls. xditemToPLMclass and xdSystemIdfclass are looked up by DB
     * name only while null. xditemclass and xdPlmAttrclass are also looked up only while null in
     * getItemAndPLMDetails, but syncItems and validateCategoryWithMappingName reassign them
     * unconditionally. xdplmsystemInstaceclass is looked up on every use.
     */
    private XDClass           xditemclass, xdPlmAttrclass, xditemToPLMclass, xdplmsystemInstaceclass, xdSystemIdfclass;
    /**
     * PLMDomainType and itemid hold the last values read in getItemAndPLMDetails, and attrb is the
     * CES attribute name being copied in generatePLMPKAttributes. mapAttributes declares a local
     * PLMDomainType that hides this field.
     */
    private String            PLMDomainType, itemid, attrb;
    /**
     * Last CES/PLM name pair read in getPLMSystemIdentificationDetails; both are reset to null at
     * the start of each call.
     */
    private String CESAttribute, PLMAttribute;
    /**
     * itemObj1 is the XD object for the objid currently being validated; itemownedplmInstObjid is
     * the PLM system instance that its link row points to.
     */
    private XDObject          itemObj1, itemownedplmInstObjid;
    /**
     * Forms, item sets and rows written by getItemAndPLMDetails and read again by
     * generatePLMPKAttributes. When generatePLMPKAttributes runs, xditemToPLMform and
     * itemToPlmItem must describe the current item's link row, and it is called only after both
     * are assigned.
     */
    private XDForm            xditemform, xditemToPLMform, xdPlmAttrform, xdplmsystemInstaceform, xdSystemIdfform;
    private XDItemSet         itemItemSet, itemToPLMSet, itemPLMAttrSet, plmsystemInstaceItemSet, itemSystemIdfSet;
    private XDItem            inItem, itemToPlmItem, plmsystemInstaceItem, systemIdfitem;
    /**
     * Property handles reassigned on each use. plmprop first reads the domain type from the system
     * instance form and is then reused for each primary-key column on the link form.
     */
    private XDFormProperty    itemidprop, itemptrprop, plmprop, mapNameprop;
	/**
	 * fieldProp, fieldProp1 and fieldProp2 first set query filters on the system identification
	 * form and are then reused to read each result row's attribute columns.
	 */
	private XDFormProperty fieldProp, fieldProp1, fieldProp2,introducedByPro,itemownedplmInstptr, mapNamePro;
	/**
	 * Row counts from the most recent query of the link class, the attribute map class and the
	 * system identification class, in that order.
	 */
	private int               numberOfitems, numberOfAttributes,
	 numberofPKsforThisPLMTable;
	/**
	 * plmPKAttributes maps CES attribute names to PLM attribute names, and plmpkatbs maps PLM
	 * attribute names to the current link row's values. cesToPlmAttributes is the map returned by
	 * getPLMSystemIdentificationDetails, the same object plmPKAttributes then holds.
	 */
	private HashMap plmPKAttributes,plmpkatbs, cesToPlmAttributes;
	private Set pkKeys;
	/**
	 * Walk the CES names of plmPKAttributes during generatePLMPKAttributes.
	 */
	private Iterator pkKeyIterator;
	/**
	 * Cache from mapping name to the attribute map item set queried for it. validateSync replaces
	 * it with an empty table before its loop, so rows are shared only by items validated in one
	 * request. getItemAndPLMDetails reads it, and only validateSync assigns it.
	 */
	private Hashtable mapinfo;
    /**
     * DB name of the class holding one row per mapped attribute pair, used by
     * getItemAndPLMDetails, validateCategoryWithMappingName and loadMappingDetails; mapAttributes
     * names the same class with a literal.
     */
    private final String SDM_PLM_ATTR_MAP_DBNAME = "SDM_PLM_ATTR_MAP";
    /**
     * Constructor
     */
    public SDMNCIEventHandler(ExcaliburComponent component)
    {
        super(component);
        // One utility instance serves every promotePartToProject call made on this handler.
        plmProjectUtil = new PLMProjectUtil();
    }

    /**
     * All events are handled here
     */
    public ExcaliburComponentModel handleEvent(String eventName, String actionName, PageRequest req)
    {
        // Exceptions from the dispatched code are caught below, so a failing event still ends with
        // the model being returned, possibly only partly filled.
        try
        {
            if (Output.Debug)
                Output.writeWithSessionId(req, "Inside the handleEvent: " + eventName, 5);

            // Request and connection are refreshed before the model is built, because the model
            // takes the connection and every event method reads these fields.
            _req = req;
            _conn = UIHelper.getSavedXDConnection(req);
            // A new model per event, built from the connection, the action name and the request's
            // page parameter.
            _model = new SDMNCIModel(_conn, actionName, req.getParameter("page"));

            // Exact, case-sensitive match on the event name. A name not listed here skips every
            // branch and returns the freshly built model unchanged.
            if (eventName.equals("getAllProjects"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the getAllProjects", 5);
                // Fetches every project name through the connection and stores the array on the
                // model.
                PLMProjectUtil pu = new PLMProjectUtil();
                String[] Projects=pu.getAllProjects(_conn);
                _model.setPLMProjects(Projects);
            }
            else if(eventName.equals("SDMItemWithHighestRevision"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the SDMItemWithHighestRevision", 5);
            	
            	getSDMItemWithHighestRevision();
            }
            else if(eventName.equals("SDMItemsWithHighestRevision"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the SDMItemWithHighestRevision", 5);
            	
            	getSDMItemsWithHighestRevisions();
            }
            else if(eventName.equals("modifyoldSDMItem"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the modifyoldSDMItem", 5);
            	
            	modifyoldSDMItem();
            }
            else if(eventName.equals("promotePartToProject"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the promotePartToProject", 5);
            	
            	promotePartToProject();
            }
            else if(eventName.equals("modifyPLMItemProjectsStatus"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the modifyPLMItemProjectsStatus", 5);
            	
            	modifyPLMItemProjectsStatus();
            }
            else if(eventName.equals("modifyInternalItemStatus"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the modifyInternalItemStatus", 5);
            	
            	modifyInternalItemStatus();
            }
            else if(eventName.equals("mapAttributes"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the mapAttributes", 5);
            	
            	mapAttributes();
            }
            else if(eventName.equals("validateSync"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the validateSync", 5);
            	
            	validateSync();
            }
            else if(eventName.equals("validateCategoryWithMappingName"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the validateCategoryWithMappingName", 5);
            	
            	validateCategoryWithMappingName();
            }
            else if(eventName.equals("syncItems"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the syncItems", 5);
            	
            	syncItems();
            }
            else if(eventName.equals("loadMappingDetails"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the loadMappingDetails", 5);
            	
            	loadMappingDetails();
            }
            else if(eventName.equals("checkPLMItemPresence"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the checkPLMItemPresence", 5);
            	checkPLMItemPresence();
            }
            else if(eventName.equals("checkPropertyRVVStatus"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the checkPLMItemPresence", 5);
            	checkPropertyRVVStatus();
            }
            else if(eventName.equals("mapItemToPLMItem"))
            {
            	if (Output.Debug)
                    Output.writeWithSessionId(req, "Inside the mapItemToPLMItem", 5);
            	mapItemToPLMItem();
            }
        }
        catch (XDException e)
        {
            e.printStackTrace();
            if (Output.Debug)
                Output.writeWithSessionId(req, "The Error in handleEvent: " + e, 5);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (Output.Debug)
                Output.writeWithSessionId(req, "The Error in handleEvent: " + e, 5);
        }
        return _model;
    }

    /**
     * To handle the Event Redirections
     * 
     */
    public boolean handlRedirectEvents(String eventName, String pageName, PageRequest req) throws Exception
    {
    	if (Output.Debug)
            Output.writeWithSessionId(req, "Inside the handleredirect event", 5);

        // Returns false on every call, so this handler performs no redirect of its own.
        return false;
    }

    /**
     * Initialize the model
     */
    public ExcaliburComponentModel doInitModel(String name, PageRequest req) throws Exception
    {
        // Returns null; the model is built only in handleEvent.
        return null;
    }
    
    /**
     * To get SDM item with highest revision
     * 
     */
    public void getSDMItemWithHighestRevision() throws XDException {
    	
    	if (Output.Debug)
        	Output.writeWithSessionId(_req, "inside getSDMItemWithHighestRevision event handler", 5);
    	
    	// Single PLM item id whose linked internal items are compared by revision.
    	String plmitemid = _req.getParameter("PLMITEMID");
    	
    	if (Output.Debug)
        	Output.writeWithSessionId(_req, "PLMItemid :: "+ plmitemid, 5);
    	
    	// A missing id is only logged; the query below still runs with the null filter value.
    	if(plmitemid == null) {
    		
    		if (Output.Debug)
            	Output.writeWithSessionId(_req, "PLMItemid is null", 5);
    	}
    	
    	// Form handles are fetched once and reused for every row. The link form is filtered by PLM
    	// item id, and the item and organisation forms are re-filtered by object id for each
    	// lookup.
    	XDForm itemtoPLMform =_conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
    	
    	XDFormProperty plmitemidprop = itemtoPLMform.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
    	
    	XDForm sdmItemform = _conn.getXDClassByDBName("CDM_ITEM").getDefaultXDForm();
    	
    	XDFormProperty revisionprop  = sdmItemform.getXDFormPropertyByDBName("CDM_REVISION");
    	
    	XDFormProperty itemidprop  = sdmItemform.getXDFormPropertyByDBName("CDM_ITEM_ID");
    	
    	XDForm orgForm = _conn.getXDClassByDBName("CDM_ORGANIZATION").getDefaultXDForm();
    	
    	XDFormProperty orgidprop = orgForm.getXDFormPropertyByDBName("CDM_ORGANIZATION_CODE");
    	
    	XDFormProperty orgNameProp = orgForm.getXDFormPropertyByDBName("CDM_NAME");
    	
    	XDForm iotoCOform = _conn.getXDClassByDBName("CDM_ITEM_TO_CONS_ORG").getDefaultXDForm();
    	
    	XDFormProperty itempointerprop = iotoCOform.getXDFormPropertyByDBName("CDM_ITEM_PTR");

    	// Restricts the link query to rows carrying this PLM item id; each row found names one
    	// internal item through SDM_ITEM_PTR.
    	plmitemidprop.setStringValue(plmitemid);
    	
    	XDItemSet itemToPLMItems = itemtoPLMform.getXDItemSet();
    	
    	itemToPLMItems .executeQuery();
    	
    	int numRows = 0;
    	
    	XDItem itemToPLMItem = null;
    	
    	String itemid = "0", itemobjid=null, orgid=null, orgName=null, consumerOrgid=null, consumerOrgName=null, itemTOPLMObjid=null, consumerOrgObjid=null, itemTOConOrgObjid=null;
    	
    	XDObject consumerPtrObj=null;
    	
    	int highestRevision =0;
    	
    	int MRevision=0;
    	
    	// Collects one info map per linked item, keyed by revision string; a later row with the
    	// same revision text replaces an earlier one.
    	HashMap itemsSet = new HashMap();
    	// Stays "0" when no revision parses to a value above zero. The final lookup then finds an
    	// entry only if some row's revision text is exactly "0".
    	String highestRevKey = "0";
    	
    	// Processes the current page of link rows, then asks for the next page and repeats while
    	// it reports rows.
    	do{
    		
    		// Overwritten per page, so after the loop it holds the size of the last page fetched,
    		// and that is what setNumRows and the numRows check below see.
    		numRows = itemToPLMItems.getNumberOfRows();
        	
        	if (Output.Debug)
            	Output.write("numRows :: "+numRows);
        	
        	for(int i=0; i<numRows; i++){
        		
        		itemToPLMItem = itemToPLMItems.getXDItem(i);
        		
        		itemTOPLMObjid = itemToPLMItem.getObjectID();
        		
        		if (Output.Debug)
                	Output.write("xditem :: "+itemToPLMItem);
        		
        		XDFormProperty sdmItemPtrProp = itemToPLMItem.getXDForm().getXDFormPropertyByDBName("SDM_ITEM_PTR");
        		
        		XDObject itemPtrObj = itemToPLMItem.getPointerValue(sdmItemPtrProp);
        		
        		if (Output.Debug)
                	Output.write("itemPtrObj :: "+itemPtrObj);
        		
        		// Points the item form at the linked object, so the query returns that item; the
        		// first row is taken as the item itself.
        		sdmItemform.setObjectIDProperty(itemPtrObj);
            	
            	XDItemSet sdmItems = sdmItemform.getXDItemSet();
            	
            	sdmItems.executeQuery();
            	
            	XDItem sdmItem = sdmItems.getXDItem(0);
            	
            	String revision = sdmItem.getStringValue(revisionprop);
            	
            	itemid = sdmItem.getStringValue(itemidprop);
            	
            	if (Output.Debug)
                	Output.write("itemid :: "+itemid);
            	
            	if (Output.Debug)
                	Output.write("revision :: "+revision);
            	
            	try
        	    {
        	    	// Revisions compare as integers. For rows with revisions "2", "10" and "A",
        	    	// "10" wins with highestRevKey "10", unlike a text comparison that would rank
        	    	// "2" higher. "A" fails to parse and is logged; it is still stored in itemsSet
        	    	// but never selected.
        	    	MRevision = new Integer(revision);
        	    	
        	    	if(MRevision > highestRevision)
        	    		
        	    		{ highestRevision = MRevision; highestRevKey = revision; }
        	    }
        	    catch(NumberFormatException nfe)
        	    {
        	    	if (Output.Debug)
                    	Output.write("Can't convert " +revision+" number");
        	    }
        	    
        	    
        	    // Creator organisation of the item, read through its CDM_CREATOR_PTR pointer and
        	    // resolved with the shared organisation form.
        	    XDFormProperty orgPtrProp = sdmItem.getXDForm().getXDFormPropertyByDBName("CDM_CREATOR_PTR");
            	
        	    XDObject orgPtrObj = sdmItem.getPointerValue(orgPtrProp);
        	    
        	    if (Output.Debug)
                	Output.write("orgPtrObj :: "+orgPtrObj);
            	
        	    // The organisation form is reused for both the creator lookup and the consumer
        	    // lookup, so its object id filter is set again immediately before each query.
        	    orgForm.setObjectIDProperty(orgPtrObj);
                
                XDItemSet orgs = orgForm.getXDItemSet();
            	
                orgs.executeQuery();
                
                
                // Consumer values are cleared for every row, so an item without a consumer record
                // does not inherit the previous item's consumer.
                consumerPtrObj = null; itemTOConOrgObjid = null; consumerOrgid = null; consumerOrgName = null;
                
                if(orgs.getNumberOfRows()>0)
                {
                	XDItem org = orgs.getXDItem(0);
                	
                	orgid = org.getStringValue(orgidprop);
                	
                	orgName = org.getStringValue(orgNameProp);
                }
                
                // Finds the item's consumer-organisation link by item pointer; only its first row
                // is used.
                itempointerprop.setPointerValue(itemPtrObj);
                
                XDItemSet consumerOrgs = iotoCOform.getXDItemSet();
            	
                consumerOrgs.executeQuery();
                
                if(consumerOrgs.getNumberOfRows()>0){
                	
                	XDItem consumerOrg = consumerOrgs.getXDItem(0);
                	
                	itemTOConOrgObjid = consumerOrg.getObjectID();
                	
                	XDFormProperty consumerPtrProp = consumerOrg.getXDForm().getXDFormPropertyByDBName("CDM_CONSUMER_PTR");
                	
                	consumerPtrObj = consumerOrg.getPointerValue(consumerPtrProp);
                	
                	// Same organisation form, now filtered by the consumer pointer to read that
                	// organisation's code and name.
                	orgForm.setObjectIDProperty(consumerPtrObj);
                    
                    XDItemSet consumerOrgSet = orgForm.getXDItemSet();
                	
                    consumerOrgSet.executeQuery();
                    
                    if(consumerOrgSet.getNumberOfRows()>0)
                    {
                    	XDItem orgItem = consumerOrgSet.getXDItem(0);
                    	
                    	consumerOrgid = orgItem.getStringValue(orgidprop);
                    	
                    	consumerOrgName = orgItem.getStringValue(orgNameProp);
                    }
                }
                
                if (Output.Debug)
                	Output.write("orgid :: "+orgid);
				
				if (Output.Debug)
					Output.write("orgName :: "+orgName);
				
				if (Output.Debug)
					Output.write("consumerOrgid :: "+consumerOrgid);
				
				if (Output.Debug)
					Output.write("consumerOrgName :: "+consumerOrgName);
				
        	    // One map per linked item holding every object id and label the model may need if
        	    // this item turns out to have the highest revision.
        	    HashMap infomap = new HashMap();
        	    
        	    infomap.put("itemToPLMItemObjid", itemTOPLMObjid);
        	    infomap.put("itemTOConOrgObjid", itemTOConOrgObjid);
        	    // Creator and item object ids are read from their pointers directly, while the
        	    // consumer id is guarded because a row may have no consumer link.
        	    infomap.put("itemCreatorOrgObjid", orgPtrObj.getObjectID());
        	    infomap.put("itemobjid", itemPtrObj.getObjectID());
        	    infomap.put("itemid", itemid);
        	    infomap.put("revision", revision);
        	    infomap.put("orgid", orgid);
        	    infomap.put("orgName", orgName);
        	    infomap.put("consumerOrgid", consumerOrgid);
        	    infomap.put("consumerOrgName", consumerOrgName);
        	    infomap.put("consumerOrgObjid", consumerPtrObj == null ? null : consumerPtrObj.getObjectID());
        	    
        	    itemsSet.put(revision, infomap);
        	}
        	
    	}while(itemToPLMItems.getNextPage() > 0);
    	
    	if (Output.Debug)
        	Output.write("higest revision :: "+highestRevision);
    	
    	_model.setNumRows(numRows);
    	
    	if(numRows>0){
    		
    		// Falls back to an empty map when no entry has the winning key, in which case every
    		// setter below receives null.
    		HashMap map = itemsSet.containsKey(highestRevKey) ? (HashMap)itemsSet.get(highestRevKey) : new HashMap();
    		
    		_model.setItemTOConOrgObjid((String)map.get("itemTOConOrgObjid"));
    		_model.setItemToPLMItemObjid((String)map.get("itemToPLMItemObjid"));
    		_model.setItemCreatorOrgObjid((String)map.get("itemCreatorOrgObjid"));
    		_model.setItemObjid((String)map.get("itemobjid"));
    		_model.setItemId((String)map.get("itemid"));
    		_model.setRevision((String)map.get("revision"));
    		_model.setCreatorOrg((String)map.get("orgid"));
    		_model.setCreatorName((String)map.get("orgName"));
    		_model.setConsumerName((String)map.get("consumerOrgName"));
    		_model.setConsumerOrg((String)map.get("consumerOrgid"));
    		_model.setConsumerOrgObjid((String)map.get("consumerOrgObjid"));
    	}
    }
    
    /**
     * To get SDM items with highest revision
     * 
     */
    public void getSDMItemsWithHighestRevisions() throws XDException {
    	
    	if (Output.Debug)
        	Output.writeWithSessionId(_req, "inside getSDMItemWithHighestRevision event handler", 5);
    	
    	// Several PLM items in one parameter: entries are separated by ':' and each entry is split
    	// on '|' into id and version. StringTokenizer treats each delimiter string as a set of
    	// single characters and drops empty tokens, so "P1||A::P2||B" yields the entries "P1||A"
    	// and "P2||B", then "P1" with "A" and "P2" with "B".
    	String plmitemids = _req.getParameter("PLMITEMIDS");
    	
    	if (Output.Debug)
        	Output.writeWithSessionId(_req, "PLMItemids :: "+ plmitemids, 5);
    	
    	if(plmitemids == null) {
    		
    		if (Output.Debug)
            	Output.writeWithSessionId(_req, "PLMItemid is null", 5);
    	}
    	
    	XDForm itemtoPLMform =_conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
    	
    	XDFormProperty plmitemidprop = itemtoPLMform.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
    	
    	XDForm sdmItemform = _conn.getXDClassByDBName("CDM_ITEM").getDefaultXDForm();
    	
    	XDFormProperty revisionprop  = sdmItemform.getXDFormPropertyByDBName("CDM_REVISION");
    	
    	XDFormProperty itemidprop  = sdmItemform.getXDFormPropertyByDBName("CDM_ITEM_ID");
    	
    	XDForm orgForm = _conn.getXDClassByDBName("CDM_ORGANIZATION").getDefaultXDForm();
    	
    	XDFormProperty orgidprop = orgForm.getXDFormPropertyByDBName("CDM_ORGANIZATION_CODE");
    	
    	XDFormProperty orgNameProp = orgForm.getXDFormPropertyByDBName("CDM_NAME");
    	
    	XDForm iotoCOform = _conn.getXDClassByDBName("CDM_ITEM_TO_CONS_ORG").getDefaultXDForm();
    	
    	XDFormProperty itempointerprop = iotoCOform.getXDFormPropertyByDBName("CDM_ITEM_PTR");
    	
    	StringTokenizer strTknr = new StringTokenizer(plmitemids, "::");
    	
    	String plmitem = null, plmIVersion=null;
    	
    	int numRows = 0;
    	
    	XDItem itemToPLMItem = null;
    	
    	String itemid = "0", itemobjid=null, orgid=null, orgName=null, consumerOrgid=null, consumerOrgName=null, itemTOPLMObjid=null, consumerOrgObjid=null, itemTOConOrgObjid=null;
    	
    	XDObject consumerPtrObj=null;
    	
    	int highestRevision =0;
    	
    	int MRevision=0;
    	
    	StringTokenizer strTkn = null;
    	
    	// The model's collection is initialised only when at least one entry is present; with no
    	// entries, setItemswithhighestRevisions is never called.
    	if(strTknr.countTokens()>0)
    		_model.initializeitemswithhighestRevisions();
    	
    	// i numbers the result maps 1, 2, 3 and so on in entry order; both branches at the end of
    	// the loop increment it.
    	int i=1;int keyIndicator=0;
    	
    	while(strTknr.hasMoreElements()){
    		
    		// Highest-revision tracking and the per-revision map are reset for each PLM item, so
    		// the results of one entry do not leak into the next.
    		highestRevision=0;
    		
    		MRevision=0;
    		
    		HashMap itemsSet = new HashMap();
    		String highestRevKey = "0";
    		
    		String plmitemid_plmipids = strTknr.nextToken();
    		
    		// An entry with no '|' keeps the whole token as the id.
    		plmitem = plmitemid_plmipids;
    		
    		strTkn = new StringTokenizer(plmitemid_plmipids, "||");
    		
    		if(strTkn.hasMoreElements())
    			
    			plmitem = strTkn.nextToken();
    		
    		if(strTkn.hasMoreElements())
        		
    			plmIVersion = strTkn.nextToken();
    		
    		if (Output.Debug)
            	Output.write("PLMItemid :: "+ plmitem);
    		
    		// Only the id filters the link query here; the version is just copied into the result
    		// map.
    		plmitemidprop.setStringValue(plmitem);
        	
        	XDItemSet itemToPLMItems = itemtoPLMform.getXDItemSet();
        	
        	itemToPLMItems .executeQuery();
        	
        	do{
        		
        		// As in the single-item method, numRows ends as the size of the last page read,
        		// and that value decides which branch runs below.
        		numRows = itemToPLMItems.getNumberOfRows();
            	
            	if (Output.Debug)
                	Output.write("numRows :: "+numRows);
            	
            	for(int j=0; j<numRows; j++){
            		
            		itemToPLMItem = itemToPLMItems.getXDItem(j);
            		
            		itemTOPLMObjid = itemToPLMItem.getObjectID();
            		
            		if (Output.Debug)
                    	Output.write("xditem :: "+itemToPLMItem);
            		
            		if (Output.Debug)
                    	Output.write("itemTOPLMObjid :: "+itemTOPLMObjid);
            		
            		XDFormProperty sdmItemPtrProp = itemToPLMItem.getXDForm().getXDFormPropertyByDBName("SDM_ITEM_PTR");
            		
            		XDObject itemPtrObj = itemToPLMItem.getPointerValue(sdmItemPtrProp);
            		
            		if (Output.Debug)
                    	Output.write("itemPtrObj :: "+itemPtrObj);
            		
            		sdmItemform.setObjectIDProperty(itemPtrObj);
                	
                	XDItemSet sdmItems = sdmItemform.getXDItemSet();
                	
                	sdmItems.executeQuery();
                	
                	XDItem sdmItem = sdmItems.getXDItem(0);
                	
                	String revision = sdmItem.getStringValue(revisionprop);
                	
                	itemid = sdmItem.getStringValue(itemidprop);
                	
                	if (Output.Debug)
                    	Output.write("itemid :: "+itemid);
                	
                	if (Output.Debug)
                    	Output.write("revision :: "+revision);
                	
                	try
            	    {
            	    	MRevision = new Integer(revision);
            	    	
            	    	if(MRevision > highestRevision)
            	    		
            	    		{ highestRevision = MRevision; highestRevKey = revision; }
            	    }
            	    catch(NumberFormatException nfe)
            	    {
            	    	if (Output.Debug)
                        	Output.write("Can't convert " +revision+" number");
            	    }
            	    
            	    
            	    XDFormProperty orgPtrProp = sdmItem.getXDForm().getXDFormPropertyByDBName("CDM_CREATOR_PTR");
                	
            	    XDObject orgPtrObj = sdmItem.getPointerValue(orgPtrProp);
            	    
            	    if (Output.Debug)
                    	Output.write("CreatororgPtrObj :: "+orgPtrObj);
                	
            	    orgForm.setObjectIDProperty(orgPtrObj);
                    
                    XDItemSet orgs = orgForm.getXDItemSet();
                	
                    orgs.executeQuery();
                    
                    if(orgs.getNumberOfRows()>0){
                    	
                    	XDItem org = orgs.getXDItem(0);
                    	
                    	orgid = org.getStringValue(orgidprop);
                    	
                    	orgName = org.getStringValue(orgNameProp);
                    }
                    itempointerprop.setPointerValue(itemPtrObj);
                    consumerPtrObj = null; itemTOConOrgObjid = null; consumerOrgid = null; consumerOrgName = null;
                    
                    XDItemSet consumerOrgs = iotoCOform.getXDItemSet();
                	
                    consumerOrgs.executeQuery();
                    
                    if(consumerOrgs.getNumberOfRows()>0){
                    	
                    	XDItem consumerOrg = consumerOrgs.getXDItem(0);
                    	
                    	itemTOConOrgObjid = consumerOrg.getObjectID();
                    	
                    	XDFormProperty consumerPtrProp = consumerOrg.getXDForm().getXDFormPropertyByDBName("CDM_CONSUMER_PTR");
                    	
                    	consumerPtrObj = consumerOrg.getPointerValue(consumerPtrProp);
                    	
                    	if (Output.Debug)
    	                	Output.write("ConsumerorgPtrObj :: "+consumerPtrObj);
                    	
                    	orgForm.setObjectIDProperty(consumerPtrObj);
                        
                        XDItemSet consumerOrgSet = orgForm.getXDItemSet();
                    	
                        consumerOrgSet.executeQuery();
                        
                        if(consumerOrgSet.getNumberOfRows()>0){
                        	
                        	XDItem orgItem = consumerOrgSet.getXDItem(0);
                        	
                        	consumerOrgid = orgItem.getStringValue(orgidprop);
                        	
                        	consumerOrgName = orgItem.getStringValue(orgNameProp);
                        }
                    }
                    
                    if (Output.Debug)
                    	Output.write("orgid :: "+orgid);
    				
    				if (Output.Debug)
    					Output.write("orgName :: "+orgName);
    				
    				if (Output.Debug)
    					Output.write("consumerOrgid :: "+consumerOrgid);
    				
    				if (Output.Debug)
    					Output.write("consumerOrgName :: "+consumerOrgName);
    				
            	    HashMap infomap = new HashMap();
            	    
            	    infomap.put("itemid", itemid);
            	    infomap.put("revision", revision);
            	    infomap.put("orgid", orgid);
            	    infomap.put("orgName", orgName);
            	    infomap.put("consumerOrgid", consumerOrgid);
            	    infomap.put("consumerOrgName", consumerOrgName);
            	    infomap.put("consumerOrgObjid", consumerPtrObj == null ? null : consumerPtrObj.getObjectID());
            	    infomap.put("itemObjid", itemPtrObj.getObjectID());
            	    infomap.put("itemToPLMItemObjid", itemTOPLMObjid);
            	    infomap.put("itemTOConOrgObjid", itemTOConOrgObjid);
            	    infomap.put("itemCreatorOrgObjid", orgPtrObj.getObjectID());
            	    
            	    if (Output.Debug)
                    	Output.write("itemCreatorOrgObjid "+orgPtrObj.getObjectID());
            	    
            	    if (Output.Debug)
                    	Output.write("consumerOrgObjid "+(consumerPtrObj == null ? null : consumerPtrObj.getObjectID()));
            	    
            	    // Keyed by revision string as in the single-item variant; duplicates of one
            	    // revision text keep the last row.
            	    itemsSet.put(revision, infomap);
            	}
            	
        	}while(itemToPLMItems.getNextPage() > 0);
        	
        	if (Output.Debug)
            	Output.write("higest revision :: "+highestRevision);
        	
        	// When link rows exist, the winning revision's map gets the row count, the requested
        	// id and version and the sequence key before going to the model. Otherwise a map with
        	// only those four entries and a count of "0" is added, so every entry produces exactly
        	// one result map.
        	if(numRows > 0){
        		
        		// An empty map is used when no row had the winning key, leaving only the four
        		// added entries.
        		HashMap map = itemsSet.containsKey(highestRevKey) ? (HashMap)itemsSet.get(highestRevKey) : new HashMap();
        		map.put("numRows", new Integer(numRows).toString());
        		map.put("PLMITEMID", plmitem);
        		map.put("PLMITEMVERSION", plmIVersion);
        		map.put("key", new Integer(i++).toString());
        		
        		_model.setItemswithhighestRevisions(map);
        	}
        	
        	else {
        		HashMap map=new HashMap();
        		map.put("PLMITEMID",plmitem);
        		map.put("PLMITEMVERSION",plmIVersion );
        		map.put("numRows", new Integer(numRows).toString());
        		map.put("key", new Integer(i++).toString());
        		_model.setItemswithhighestRevisions(map);
        	}
        	
    	}
    }
    
    /**
     * To check PLM Item presence in S&DM
     * 
     */
    private void checkPLMItemPresence() throws XDException{
    	
    	XDForm itemtoPLMform =_conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
    	
    	XDFormProperty plmitemidprop = itemtoPLMform.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
    	
    	XDFormProperty plmItemRevProp = itemtoPLMform.getXDFormPropertyByDBName("SDM_PLM_REV");
		
		// Same "id||version::id||version" format as getSDMItemsWithHighestRevisions.
		String plmitemids = _req.getParameter("PLMITEMIDS");
		
		StringTokenizer strTknr = new StringTokenizer(plmitemids, "::");
		
		String plmitem = null, plmIVersion=null;
		
		StringTokenizer strTkn = null;
		
		String allPresent = "YES";
		
		// Keeps the result objects in input order.
		LinkedHashSet plmItemobjs = new LinkedHashSet();
		
		while(strTknr.hasMoreElements()){
    		
    		
    		String plmitemid_plmipids = strTknr.nextToken();
    		
    		plmitem = plmitemid_plmipids;
    		
    		strTkn = new StringTokenizer(plmitemid_plmipids, "||");
    		
    		if(strTkn.hasMoreElements())
    			
    			plmitem = strTkn.nextToken();
    		
    		if(strTkn.hasMoreElements())
        		
    			plmIVersion = strTkn.nextToken();
    		
    		if (Output.Debug)
            	Output.write("PLMItemid :: "+ plmitem+" PLMVersion :: "+ plmIVersion);
    		
    		// Unlike the revision lookups, both the id and the revision filter this query, so an
    		// item counts as present only when that exact revision is linked.
    		plmitemidprop.setStringValue(plmitem);
    		plmItemRevProp.setStringValue(plmIVersion);
        	
        	XDItemSet itemToPLMItems = itemtoPLMform.getXDItemSet();
        	
        	itemToPLMItems.executeQuery();
        	
        	// Each entry yields one result object carrying its id, revision and presence flag.
        	PLMItemObject plmItemobj = new PLMItemObject();
        	
        	plmItemobj.setPLMItemid(plmitem);
        	
        	plmItemobj.setPLMItemRevision(plmIVersion);
        	
        	// Presence is judged by row count alone.
        	if(itemToPLMItems.getNumberOfRows()>0)
        		
        		plmItemobj.setIsExisting("YES");
        	
        	else{
        		
        		plmItemobj.setIsExisting("NO");
        		
        		// One missing item turns the overall flag to "NO"; with an empty parameter no
        		// entry runs and the flag stays "YES".
        		allPresent="NO";
        	}
        	
        	plmItemobjs.add(plmItemobj);
		}
		
		_model.setAllarepresent(allPresent);
		
		_model.setPlmobjs(plmItemobjs);
    }
    
    /**
     * To modify old SDM Item
     * 
     */
    public void modifyoldSDMItem() throws XDException{
    	
    	// Old and new item are each identified by item id, revision and creator organisation code;
    	// these parameters drive the lookups and two edits below.
    	String old_itemid = _req.getParameter("old_itemid");
    	String old_revision = _req.getParameter("old_revision");
    	String old_creatorOrgid= _req.getParameter("old_creatorOrg");
    	
    	String new_itemid = _req.getParameter("new_itemid");
    	String new_revision = _req.getParameter("new_revision");
    	String new_creatorOrgid= _req.getParameter("new_creatorOrg");
    	
    	if (Output.Debug)
        	Output.write("old_itemid ::"+old_itemid);
    	
    	if (Output.Debug)
        	Output.write("old_revision ::"+old_revision);
    	
    	if (Output.Debug)
        	Output.write("old_creatorOrg ::"+old_creatorOrgid);
    	
    	if (Output.Debug)
        	Output.write("new_itemid ::"+new_itemid);
    	
    	if (Output.Debug)
        	Output.write("new_revision ::"+new_revision);
    	
    	if (Output.Debug)
        	Output.write("new_creatorOrg ::"+new_creatorOrgid);
    	
    	// Resolves the creator organisations by code, new first and then old, with one form. For
    	// the second query the filter is changed and a fresh item set is fetched. The first
    	// matching row is taken in each case.
    	XDForm orgForm = _conn.getXDClassByDBName("CDM_ORGANIZATION").getDefaultXDForm();
    	
    	XDFormProperty orgIdProp = orgForm.getXDFormPropertyByDBName("CDM_ORGANIZATION_CODE");
    	
    	orgIdProp.setStringValue(new_creatorOrgid);
    	
    	XDItemSet orgSet = orgForm.getXDItemSet();
    	
    	orgSet.executeQuery();
    	
    	XDItem orgItem = orgSet.getXDItem(0);
    	
    	if (Output.Debug)
        	Output.write("org item for new item ::"+orgItem);
    	
    	orgIdProp.setStringValue(old_creatorOrgid);
    	
    	orgSet = orgForm.getXDItemSet();
    	
    	orgSet.executeQuery();
    	
    	XDItem old_orgItem = orgSet.getXDItem(0);
    	
    	if (Output.Debug)
        	Output.write("org item for old item ::"+old_orgItem);
    	
    	//fetch new item
    	XDClass sdmItemclass = _conn.getXDClassByDBName("CDM_ITEM");
    	 
    	XDForm sdmItemform = sdmItemclass.getDefaultXDForm();
    	
    	XDFormProperty revisionprop = sdmItemform.getXDFormPropertyByDBName("CDM_REVISION");
    	
    	XDFormProperty itemIdProp = sdmItemform.getXDFormPropertyByDBName("CDM_ITEM_ID");
    	
    	XDFormProperty creatorPtrProp = sdmItemform.getXDFormPropertyByDBName("CDM_CREATOR_PTR");
    	
    	revisionprop.setStringValue(new_revision);
    	
    	itemIdProp.setStringValue(new_itemid);
    	
    	creatorPtrProp.setPointerValue(orgItem);
    	
    	XDItemSet sdmItems = sdmItemform.getXDItemSet();
    	
    	sdmItems.executeQuery();
    	
    	XDItem new_sdmItem = sdmItems.getXDItem(0);
    	
    	if (Output.Debug)
        	Output.write("new item ::"+new_sdmItem);
    	
    	//fetch old item and point it to the new revision
    	
    	XDForm detailsForm = sdmItemclass.getDetailXDForm();
    	
    	XDFormProperty revisionPROP1 = detailsForm.getXDFormPropertyByDBName("CDM_REVISION");
    	
    	XDFormProperty itemIdPROP1 = detailsForm.getXDFormPropertyByDBName("CDM_ITEM_ID");
    	
    	XDFormProperty creatorPtrPROP1 = detailsForm.getXDFormPropertyByDBName("CDM_CREATOR_PTR");
    	
    	revisionPROP1.setStringValue(old_revision);
    	
    	itemIdPROP1.setStringValue(old_itemid);
    	
    	creatorPtrPROP1.setPointerValue(old_orgItem);
    	
    	XDItemSet sdmItemsets = detailsForm.getXDItemSet();
    	
    	sdmItemsets.executeQuery();
    	
    	XDItem new_old_sdmItem = sdmItemsets.getXDItem(0);
    	
    	if (Output.Debug)
        	Output.write("old item ::"+new_old_sdmItem);
    	
    	// Links the old revision forward to the new one by setting its next-revision pointer to
    	// the new item's row, then commits that edit.
    	XDFormProperty nxtrevisionPtr = new_old_sdmItem.getXDForm().getXDFormPropertyByDBName("CDM_NEXT_REVISION_PTR");
    	
    	new_old_sdmItem.setPointerValue(nxtrevisionPtr, new_sdmItem);
    	
    	new_old_sdmItem.executeEdit();
    	
    	// Finds the link row that points at the old item, so the old item lookup above has to have
    	// found a row.
    	XDForm itemtoPLMform =_conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
		
    	XDFormProperty itemPTRProp = itemtoPLMform.getXDFormPropertyByDBName("SDM_ITEM_PTR");
    	
    	itemPTRProp.setPointerValue(new_old_sdmItem);
    	
    	XDItemSet itemToPLMItems = itemtoPLMform.getXDItemSet();
    	
    	itemToPLMItems.executeQuery();
    	
    	XDItem itemToPLMitem = itemToPLMItems.getXDItem(0);
    	
    	if (Output.Debug)
        	Output.write("PLMtoSDMItem ::"+itemToPLMitem);
    	
    	XDFormProperty iscurrentProp = itemToPLMitem.getXDForm().getXDFormPropertyByDBName("ISCURRENTREVISION");
    	
    	// Marks the old link as no longer current by writing the connection locale's word for
    	// false, then commits.
    	itemToPLMitem.setStringValue(iscurrentProp, _conn.getXDLocaleInfo().getFalseWord());
    	
    	itemToPLMitem.executeEdit();
    }

    /**
     * Promote Part To Projects
     * 
     */
	public void promotePartToProject() throws PLMProjectException,
			XDException {
		if (Output.Debug)
			Output.writeWithSessionId(_req, "inside promotePartToProject", 5);

		// Object id of the internal item whose link row gets a new pending domain.
		String ii = _req.getParameter("II");

		if (Output.Debug)
			Output.writeWithSessionId(_req, "intItemid :: " + ii, 5);

		// Project names to add; these come first in the combined list built below.
		String[] project = _req.getParameterValues("NEWPROJECT");

		XDObject obj = _conn.getXDObject(ii);

		XDForm xdForm = _conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM")
				.getDefaultXDForm();

		// Set SDM_ITEM_PTR property for XDForm
		xdForm.getXDFormPropertyByDBName("SDM_ITEM_PTR").setPointerValue(obj);

		// Execute the query to get item list.
		XDItemSet itemSet = xdForm.getXDItemSet();
		itemSet.executeQuery();

		// First link row pointing at the item; its SDM_PLM_PROJ_DOMAIN pointer names the current
		// project domain.
		XDItem PLMtoSDMItem = itemSet.getXDItem(0);

		if (Output.Debug)
			Output.write("PLMtoSDMItem ::" + PLMtoSDMItem);

		XDObject domainObject = PLMtoSDMItem.getPointerValue(PLMtoSDMItem
				.getXDForm().getXDFormPropertyByDBName(
						"SDM_PLM_PROJ_DOMAIN"));

		XDClass xdClass = _conn.getXDClassByDBName("SDM_PROJECT_DOMAIN");
		XDForm xdf = xdClass.getDefaultXDForm();

		// Resolves that domain pointer to the domain row and reads its name.
		xdf.setObjectIDProperty(domainObject);

		XDItemSet set = xdf.getXDItemSet();
		set.executeQuery();

		XDItem item = set.getXDItem(0);

		String domainValue = item.getStringValue(xdf
				.getXDFormPropertyByDBName("SDM_DOMAIN_NAME"));

		if (Output.Debug)
			Output.writeWithSessionId(_req, "domainValue : " + domainValue, 5);

		String[] arrDomains = new String[1];
		arrDomains[0] = domainValue;

		// Projects the current domain already describes.
		String prevProjectsArr[] = plmProjectUtil.getProjectsDescribedByDomain(_conn, arrDomains[0]);

		// existingProjects counts the requested projects and newProjects the domain's current
		// ones. The combined array holds the requested names followed by the current ones, so
		// requesting [P3] for a domain describing [P1, P2] gives [P3, P1, P2], length 3.
		int existingProjects = project.length;
		int newProjects = prevProjectsArr.length;
		int totalProjects = existingProjects + newProjects;

		if (Output.Debug)
			Output.write("existingProject ::" + existingProjects);
		
		if (Output.Debug)
			Output.write("newProjects ::" + newProjects);
		
		if (Output.Debug)
			Output.write("totalProjects ::" + totalProjects);

		String[] tempProjectArr = new String[totalProjects];
		int k = 0;
		for (k = 0; k < existingProjects; k++) {
			tempProjectArr[k] = project[k];
		}
		// k carries on from existingProjects, so the current projects fill the slots after the
		// requested ones.
		for (int i = 0; i < newProjects; i++, k++) {
			tempProjectArr[k] = prevProjectsArr[i];
		}
		
		for (int i = 0; i < totalProjects; i++) {
			if (Output.Debug)
				Output.write("projects :: "+tempProjectArr[i]);
		}
		
		String NEWFULLY_QAULIFIED_PROJECT_DOMAIN = "";

		// Asks the utility for the domain that describes the whole combined project list.
		NEWFULLY_QAULIFIED_PROJECT_DOMAIN = plmProjectUtil.getDomainDescribingProjects(
				_conn, tempProjectArr);
		
		if (Output.Debug)
			Output.write("new domain :: "+NEWFULLY_QAULIFIED_PROJECT_DOMAIN);
		
		// Looks up the domain row by that name; the first matching row becomes the new pointer
		// target.
		XDForm domainform = xdClass.getDefaultXDForm();
		
		// Set property for domain.
		domainform.getXDFormPropertyByDBName("SDM_DOMAIN_NAME").setStringValue(NEWFULLY_QAULIFIED_PROJECT_DOMAIN);
				
		XDItemSet itemset = domainform.getXDItemSet();
				
		//Execute query to get the domain item.
		itemset.executeQuery();
				
		// Get first item of result set.
		XDItem _item = itemset.getXDItem(0);
				
		if (Output.Debug)
			Output.write("new domainitem :: "+_item);
		
		XDFormProperty	pendingapprovDomainPtrProp;
					
		// Obtain the pointer property.
		pendingapprovDomainPtrProp = PLMtoSDMItem.getXDForm().getXDFormPropertyByDBName("SDM_APPR_PROJ_DOMAIN");
		
		if (Output.Debug)
			Output.write("pendingapprovDomainPtrProp :: "+pendingapprovDomainPtrProp);
		
		if (Output.Debug)
			Output.write("PLMtoSDMItem :: "+PLMtoSDMItem);
		
		// Only the pending approval pointer SDM_APPR_PROJ_DOMAIN changes here; the active
		// SDM_PLM_PROJ_DOMAIN stays until modifyPLMItemProjectsStatus moves the pending value
		// across.
		PLMtoSDMItem.setPointerValue(pendingapprovDomainPtrProp, _item);
		
		//Do the commit.
		boolean doedit = PLMtoSDMItem.executeEdit();
		
		if (Output.Debug)
			Output.write("doedit :: "+doedit);
	}
    
    /**
     * To modify PLM Item Projects Status
     * 
     */
    public void modifyPLMItemProjectsStatus() throws XDException{
    	
    	XDForm itemtoPlmitemform =_conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
    	
    	XDFormProperty plmitemidprop = itemtoPlmitemform.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
    	
    	XDFormProperty plmitemrevprop = itemtoPlmitemform.getXDFormPropertyByDBName("SDM_PLM_REV");
    	
    	// The link row is chosen by PLM item id and revision, and the first matching row is used.
    	String plmitemid = _req.getParameter("PLMITEMID");
    	
    	String plmrev = _req.getParameter("PLMREVISION");
    	
    	plmitemidprop.setStringValue(plmitemid);
    	
    	plmitemrevprop.setStringValue(plmrev);
    	
    	XDItemSet sdmItemplmItems = itemtoPlmitemform.getXDItemSet();
    	
    	sdmItemplmItems.executeQuery();
    	
    	int numRows = sdmItemplmItems.getNumberOfRows();
    	
    	if (Output.Debug)
        	Output.write("numRows :: "+numRows);
    	
    	XDItem plmItem = sdmItemplmItems.getXDItem(0);
    	
    	XDFormProperty pendingapprovDomainPtrProp = plmItem.getXDForm().getXDFormPropertyByDBName("SDM_APPR_PROJ_DOMAIN");
    	
    	XDFormProperty plmDomainPtrProp = plmItem.getXDForm().getXDFormPropertyByDBName("SDM_PLM_PROJ_DOMAIN");
    	
    	XDObject pandingApprovDomain = plmItem.getPointerValue(pendingapprovDomainPtrProp);
    	
    	// With a pending domain present, it becomes the active domain pointer and the pending
    	// column is overwritten with "@" through its column id; both changes are committed in one
    	// edit. Without one, nothing is written and only a debug line is emitted.
    	if(pandingApprovDomain!=null){
    		
    		plmItem.setPointerValue(plmDomainPtrProp, pandingApprovDomain);
    		
    		plmItem.setStringValue(plmItem.getColumnID(pendingapprovDomainPtrProp), "@");
    		
    		boolean doedit= plmItem.executeEdit();
    		
    		if (Output.Debug)
            	Output.write("doedit :: "+doedit);
    	}
    	else
    		
    		if (Output.Debug)
            	Output.write("No Pending Approval domain entry");
    }
    
    /**
     * To modify internal item status
     * 
     */
    public void modifyInternalItemStatus() throws XDException{
    	
    	XDForm plmtosdmitemform =_conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
    	
    	XDForm plmLinkform =_conn.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT").getDefaultXDForm();
    	
    	XDFormProperty plmLinkPtrProp  = plmLinkform.getXDFormPropertyByDBName("PLM_LINK_PTR");
    	
    	// Object ids of internal items, each processed independently in the loop below.
    	String itemids[] = _req.getParameterValues("ITEMID");
    	
    	// Value written as the approval status of every selected item's PLM link.
    	String action = _req.getParameter("ACTION");
    	
    	XDFormProperty sdmItemProp ;
    	
    	XDItemSet sdmplmItemSet,plmLinkItemSet;
    	
    	XDItem sdmplmitem, plmLinkItem;
    	
    	XDObject sdmItemObj = null;
    	
    	// Starts true and turns false on the first failed edit. Later items are still edited, and
    	// the model receives "true" only if every edit reported success.
    	boolean isCommited = true;
    	
    	int pageCount = 0;

    	int numRows = 0;
    	
    	XDFormProperty plmLinkActionProp;
    	
    	sdmItemProp = plmtosdmitemform.getXDFormPropertyByDBName("SDM_ITEM_PTR");
    	
    	
    	// For each item: find its link row through SDM_ITEM_PTR, find the PLM_LINK_TO_PLM_PROJECT
    	// row pointing at that link row, then set that row's approval status and commit. The first
    	// row of each query is used.
    	for (int i = 0; i < itemids.length; i++) {
    		
    		sdmItemObj = _conn.getXDObject(itemids[i]);
    	
    		
    		sdmItemProp.setPointerValue(sdmItemObj);
    		
    		sdmplmItemSet = plmtosdmitemform.getXDItemSet();
        	
    		sdmplmItemSet.executeQuery();
    		
    		numRows = sdmplmItemSet.getNumberOfRows();
    		
    		if (Output.Debug)
            	Output.write("numRows :: "+numRows);
			
    		sdmplmitem = sdmplmItemSet.getXDItem(0);
			
			plmLinkPtrProp.setPointerValue(sdmplmitem);
			
			plmLinkItemSet = plmLinkform.getXDItemSet();
			
			plmLinkItemSet.executeQuery();
			
			numRows = plmLinkItemSet.getNumberOfRows();
			
			if (Output.Debug)
            	Output.write("numRows :: "+numRows);
			
			plmLinkItem = plmLinkItemSet.getXDItem(0);
			
			XDForm plmLinkItemform = plmLinkItem.getXDForm();
			
			plmLinkActionProp = plmLinkItemform.getXDFormPropertyByDBName("SDM_APPROVAL_STATUS");
			
			plmLinkItem.setStringValue(plmLinkActionProp, action);
			
			boolean commited = plmLinkItem.executeEdit();
			
			if(!commited)
				
				isCommited=false;
		}
		
		if(isCommited)
			
			_model.setCommited("true");
		
		else
			
			_model.setCommited("false");
		
		if (Output.Debug)
        	Output.write("doedit :: "+isCommited);
    }
    
    /**
     * To map attributes
     * 
     */
    public void mapAttributes() throws XDException{
    	
    	XDClass xdClass = _conn.getXDClassByDBName("SDM_PLM_ATTR_MAP");
    	
    	
		// Expected XML: an EditSettings element whose MappingName, IntroducedBy, TargetClass and
		// PLMDomain attributes apply to every row, plus any number of elements named "Attrubute",
		// each carrying PLMAttribute and SDMAttribute.
		String xmlData = _req.getParameter("INPUTXML");
		
		Document doc = parseXml(xmlData);
		// Only the first EditSettings element is read. DOM getAttribute returns an empty string
		// for an attribute that is absent, so missing settings are stored as empty strings.
		Element settings = (Element) doc.getElementsByTagName("EditSettings").item(0);
		
		String mapName = settings.getAttribute("MappingName");
		String introducedBy = settings.getAttribute("IntroducedBy");
		String targetClass = settings.getAttribute("TargetClass");
		// Local variable that hides the field of the same name.
		String PLMDomainType = settings.getAttribute("PLMDomain");
		
		XDItem attrMapitem = null;
		
		// New rows go into the detail form's item set; each row is inserted at index i, so the row
		// order matches the XML.
		XDForm xdForm = xdClass.getDetailXDForm();
		XDItemSet set = xdForm.getXDItemSet();
		String isCommited = "true";
		
		XDFormProperty sdmMappingNameProp = xdForm.getXDFormPropertyByDBName("SDM_PLM_MAPPING_NAME");
		XDFormProperty sdmIntroducedByProp = xdForm.getXDFormPropertyByDBName("SDM_PLM_INTRODUCED_BY");
		XDFormProperty sdmCategoryProp = xdForm.getXDFormPropertyByDBName("SDM_PLM_CAT");
		XDFormProperty sdmPLMDomainProp = xdForm.getXDFormPropertyByDBName("SDM_PLM_DOMAIN");
		XDFormProperty plmAttrProp = xdForm.getXDFormPropertyByDBName("PLM_MAP_ATTR");
		XDFormProperty sdmAttrProp = xdForm.getXDFormPropertyByDBName("SDM_MAP_ATTR");
		
		NodeList atrs = doc.getElementsByTagName("Attrubute");
		
		Element element = null;
    	Node atr = null;
    	
    	String sdmAttribute, plmAttribute;
    	
    	int size = atrs.getLength();
    	
    	// Each Attrubute element becomes one row holding the shared settings plus its own PLM and
    	// SDM attribute names. With two elements, rows 0 and 1 carry the same mapping name,
    	// introducer, category and domain.
    	for(int i=0 ; i<size ; i++)
    	{
    		element = (Element) atrs.item(i);
    		
    		plmAttribute = element.getAttribute("PLMAttribute");
    		
    		sdmAttribute = element.getAttribute("SDMAttribute");
    		
    		set.insertRow(i);
    		
    		set.setStringValue(i, sdmMappingNameProp, mapName);
    		
    		set.setStringValue(i, sdmIntroducedByProp, introducedBy);
    		
    		set.setStringValue(i, sdmCategoryProp, targetClass);
    		
    		set.setStringValue(i, sdmPLMDomainProp, PLMDomainType);
    		
    		set.setStringValue(i, plmAttrProp, plmAttribute);
    		
    		set.setStringValue(i, sdmAttrProp, sdmAttribute);
    	}
    	
    	// All inserted rows are committed by one executeEdit; a false return or any exception
    	// reports "false" to the model.
    	try {
    		boolean bEdit = set.executeEdit();
    		
    		if (Output.Debug)
    			Output.write("!!!!! Inserted " + set.getNumberOfRows() + " records in SDM_PLM_ATTR_MAP_CLASS = " + bEdit);
    		
    		if(!bEdit){
    			
    			if (Output.Debug)
    				Output.write("Commit failed");
    			
    			isCommited = "false";
    		}
				
			} catch (Exception e) {
				if (Output.Debug)
					Output.write("Commit exception");
				e.printStackTrace();
				isCommited = "false";
			}
			
		_model.setCommited(isCommited);
    }
    
    /**
     * To map items
     * 
     */
    public void mapItemToPLMItem() throws XDException{
    	System.out.println("*********************In mapItemToPLMItem :");
    	// Object id of the internal item, plus the PLM item id, type and revision for the new link
    	// row.
    	String sdmItemPtr = _req.getParameter("SDM_ITEM_PTR_OBJID");
    	
    	String plmItemId = _req.getParameter("PLM_ITEM_ID");
    	
    	String plmItemType = _req.getParameter("PLM_ITEM_TYPE");
    	
    	String plmItemRevision = _req.getParameter("PLM_ITEM_REVISION");
    	
    	System.out.println("sdmObjId  :"+sdmItemPtr);
    	System.out.println("plmItemId  :"+plmItemId);
    	System.out.println("plmItemType  :"+plmItemType);
    	System.out.println("plmItemRev  :"+plmItemRevision);
		
		// A new row is inserted at the top of the detail edit form's item set and read back as row
		// 0 so it can be filled.
		XDForm xdForm = _conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDetailEditXDForm();
		System.out.println("xdform dump   :"+xdForm.dump());
		XDFormProperty propPLMItemID = xdForm.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
		XDFormProperty propPLMItemRev = xdForm.getXDFormPropertyByDBName("SDM_PLM_REV");
		XDFormProperty propItemPtr = xdForm.getXDFormPropertyByDBName("SDM_ITEM_PTR");
		XDFormProperty propPLMItemType = xdForm.getXDFormPropertyByDBName("SDM_PLM_ITEM_TYPE");
		System.out.println("*********************propPLMItemType :"+propPLMItemType+" : "+plmItemType);
		XDItemSet set  = xdForm.getXDItemSet();
		
		set.insertRowAtBeginning();
		XDItem item = set.getXDItem(0);
		// The item pointer column is filled with the object id string through setStringValue.
		item.setStringValue(propItemPtr, sdmItemPtr);
		item.setStringValue(propPLMItemID, plmItemId);
		item.setStringValue(propPLMItemRev, plmItemRevision);
		item.setStringValue(propPLMItemType, plmItemType);
		boolean bEdit = set.executeEdit();
		System.out.println("*********************result :"+bEdit);
		
		if(!bEdit)
		{
			if (Output.Debug)
				Output.write("Mapping failed");
			
		}
		// The commit flag goes to the model as "true" or "false".
		_model.setCommited(bEdit+"");
    }
    
   private void validateSync() throws XDException
   {
	   // Object ids separated by '|'; empty tokens are skipped by StringTokenizer.
	   String items = _req.getParameter("OBJID");
	   
	   StringTokenizer st = new StringTokenizer(items,"|");
	   
	   HashMap itemInfo = new HashMap();
	   
	   String plmattributeValue = null;
	   
	   String sdmAttributeValue = null; 
	   
	   String objid = null;
	   
	   int  atbcount = 0;
	   
	   HashMap plmAtbMap = null;
	   
	   
	   NCISyncSDMItem item = null;
	   
	   // The mapping cache is reset per request, before any getItemAndPLMDetails call reads it.
	   mapinfo = new Hashtable(); 
	   
	   while(st.hasMoreElements())
	   {
		   objid= st.nextToken();
		   
		    // One sync record per objid; getItemAndPLMDetails fills in its item id, domain type,
		    // sync flag and PK attribute values.
		    item = new NCISyncSDMItem(objid);
		    	
		    if(Output.Debug)
		    	Output.write("objid "+objid);
		    
		    XDItemSet itemPLMAttrSet = getItemAndPLMDetails(item);
		    
		    // A null set means the item was not found or is not in sync; its record is still
		    // stored below, without an attribute map.
		    if(itemPLMAttrSet != null){
		    	
		    	if(Output.Debug)
		    		Output.write("itemSet not null ");
		    	
		    	plmAtbMap = new HashMap();
		    	
		    	
		    	int  numberofAttributes = itemPLMAttrSet.getNumberOfRows();
		    	
				if (Output.Debug)
					Output.write("numberofAttr " + numberofAttributes);		
				
				// Builds a map from SDM attribute to PLM attribute out of the mapping rows; two
				// rows with the same SDM attribute keep the later PLM attribute. Rows of a cached
				// set are read again for each item sharing that mapping.
				for (int i = 0; i < numberofAttributes; i++) {
					XDItem attrItem = itemPLMAttrSet.getXDItem(i);
					XDFormProperty plmAttributeProp = attrItem.getXDForm().getXDFormPropertyByDBName("PLM_MAP_ATTR");
					XDFormProperty sdmAttributeProp = attrItem.getXDForm().getXDFormPropertyByDBName("SDM_MAP_ATTR");
					
					plmattributeValue = attrItem.getStringValue(plmAttributeProp);
					sdmAttributeValue = attrItem.getStringValue(sdmAttributeProp);
					
					if (Output.Debug)
						Output.write("plmattributeValue\t: "
								+ plmattributeValue
								+ " ,\t\tsdmAttributeValue\t: "
								+ sdmAttributeValue);
					
					plmAtbMap.put(sdmAttributeValue,plmattributeValue);
					
				}
				
				if(Output.Debug)
					Output.write("plmAttibTs "+plmAtbMap);
				
				item.setMAPAttributes(plmAtbMap);	    		    	
		    	
		    }
		    
		    // Every objid gets an entry; a repeated objid replaces its earlier record.
		    itemInfo.put(objid, item);
		   
	   }//while objid
	   
	   _model.setAttributeMap(itemInfo);
	   
   }
    
	private HashMap getPLMSystemIdentificationDetails(String PLMDomainType) throws XDException
	{ 
		
		// The class is looked up only the first time; the form and filters are set again on every
		// call.
		if(xdSystemIdfclass==null)
			xdSystemIdfclass = _conn.getXDClassByDBName("CES_PLM_SYSTEM_IDENTIFICATION");
		
		xdSystemIdfform = xdSystemIdfclass.getDefaultXDForm();
		
		fieldProp = xdSystemIdfform.getXDFormPropertyByDBName("PLM_DOMAIN_TYPE");
		
		fieldProp1 = xdSystemIdfform.getXDFormPropertyByDBName("CES_OBJECT_TYPE");
		
		fieldProp2= xdSystemIdfform.getXDFormPropertyByDBName("IS_PLM_PK");
		
		// Filters system identification rows to this domain type, the object type PART and rows
		// flagged as PLM primary key with the locale's word for true.
		fieldProp.setStringValue(PLMDomainType); 
		
		fieldProp1.setStringValue("PART"); 
		
		fieldProp2.setStringValue(_conn.getXDLocaleInfo().getTrueWord());
	
		itemSystemIdfSet = xdSystemIdfform.getXDItemSet();
		
		itemSystemIdfSet.executeQuery();
		
		numberofPKsforThisPLMTable = itemSystemIdfSet.getNumberOfRows();
		
		if (Output.Debug)
			Output.write("numberofPKsforThisPLMTable "+numberofPKsforThisPLMTable );
		
		// A fresh map each call, keyed by CES attribute name with the PLM attribute name as value.
		// A row with CES_ATTRIBUTE "A" and PLM_ATTRIBUTE "B" yields {A=B}, and two rows with the
		// same CES name keep the later one.
		cesToPlmAttributes = new HashMap();
		
		CESAttribute = null;
		PLMAttribute = null;
		
		for(int i=0; i< numberofPKsforThisPLMTable; i++){
			
			systemIdfitem = itemSystemIdfSet.getXDItem(i);
			
			if (Output.Debug)
				Output.write("item "+systemIdfitem );
			
			fieldProp = systemIdfitem.getXDForm().getXDFormPropertyByDBName("CES_ATTRIBUTE");
			
			fieldProp1 = systemIdfitem.getXDForm().getXDFormPropertyByDBName("PLM_ATTRIBUTE");
			
			if (Output.Debug)
				Output.write("xp "+fieldProp );
			
			if (Output.Debug)
				Output.write("xp1 "+fieldProp1 );
			
			CESAttribute = systemIdfitem.getStringValue(fieldProp);
			
			PLMAttribute = systemIdfitem.getStringValue(fieldProp1);
			
			if (Output.Debug)
				Output.write("CESAttribute "+CESAttribute +" PLMAttribute "+PLMAttribute  );
			
			cesToPlmAttributes.put(CESAttribute,PLMAttribute);
			
		}
		
		return cesToPlmAttributes;
	
	}
	
	private XDItemSet getItemAndPLMDetails(NCISyncSDMItem item ) throws XDException {
		
		// Resolves the objid and reads the internal item through the object id filter; when no row
		// comes back, null is returned before any sync flag is set.
		itemObj1 = _conn.getXDObject(item.getObj_id());
		
		if (xditemclass == null)
			xditemclass = _conn.getXDClassByDBName("CDM_INTERNAL_ITEM");
		
		xditemform = xditemclass.getDefaultXDForm();
		
		xditemform.setObjectIDProperty(itemObj1);
		
		itemItemSet = xditemform.getXDItemSet();
		
		itemItemSet.executeQuery();
		
		if (Output.Debug)
			Output.write("itemItemSet.getNumberOfRows() " + itemItemSet.getNumberOfRows());
		
		if (itemItemSet.getNumberOfRows() == 0)
			return null;
		
		inItem = itemItemSet.getXDItem(0); 
		
		if (Output.Debug)
			Output.write("inItem "+inItem);
		
		itemidprop = inItem.getXDForm().getXDFormPropertyByDBName("CDM_ITEM_ID");
		
		itemid = inItem.getStringValue(itemidprop);
		
		if (Output.Debug)
			Output.write("itemid "+itemid);
		
		// The item id is recorded on the sync record before any link check, so it is filled even
		// for items that end up not in sync.
		item.setItem_id(itemid);
		
	
		if (xditemToPLMclass == null)
			xditemToPLMclass = _conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
		
		xditemToPLMform = xditemToPLMclass.getDefaultXDForm();
		
		itemptrprop = xditemToPLMform.getXDFormPropertyByDBName("SDM_ITEM_PTR");
		
		// Finds link rows pointing at this item; only the first is used.
		itemptrprop.setPointerValue(itemObj1);
		
		itemToPLMSet = xditemToPLMform.getXDItemSet();
		
		itemToPLMSet.executeQuery();
		
		numberOfitems = itemToPLMSet.getNumberOfRows();
		
		if (Output.Debug)
			Output.write("numberOfitemTOPLMitems " + numberOfitems);
		
		if (numberOfitems > 0) { // item attached to plm item
			
			
			itemToPlmItem = itemToPLMSet.getXDItem(0);
			
			if (Output.Debug)
				Output.write("itemToPlmItem "+itemToPlmItem);
			// From here on, xditemToPLMform is the link row's own form, which
			// generatePLMPKAttributes later uses to look up the primary-key columns.
			xditemToPLMform = itemToPlmItem.getXDForm();
			
			itemownedplmInstptr = xditemToPLMform.getXDFormPropertyByDBName("ITEM_OWNED_PLM_INST_PTR");
			
			itemownedplmInstObjid = itemToPlmItem.getPointerValue(itemownedplmInstptr);
			
			if (Output.Debug)
				Output.write("itemownedplmInstObjid :: "+itemownedplmInstObjid);
			
			xdplmsystemInstaceclass = _conn.getXDClassByDBName("PLM_SYSTEM_INSTANCE");
			
			xdplmsystemInstaceform = xdplmsystemInstaceclass.getDefaultXDForm();
			
			// Queries the PLM system instance the link row points to; its domain type selects the
			// primary-key rows used later.
			xdplmsystemInstaceform.setObjectIDProperty(itemownedplmInstObjid);
			
			plmsystemInstaceItemSet = xdplmsystemInstaceform.getXDItemSet();
			
			plmsystemInstaceItemSet.executeQuery();
			
			//Get the PLM Item ID and determine if it is set
			XDFormProperty itemValueProp = xditemToPLMform.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
			
			String itemValue = itemToPlmItem.getStringValue(itemValueProp);
			
			// A link row whose PLM item id is null or empty marks the item not in sync. This check
			// comes after the system instance query but before its first row is read.
			if (itemValue == null || itemValue.equals("")){
				item.setISSYNC("NO");
				return null;
			}
			
			plmsystemInstaceItem = plmsystemInstaceItemSet.getXDItem(0);
			
			if (Output.Debug)
				Output.write("plmsystemInstaceItem "+plmsystemInstaceItem);
			
			plmprop =xdplmsystemInstaceform.getXDFormPropertyByDBName("PLM_DOMAIN_TYPE");
			
			PLMDomainType = plmsystemInstaceItem.getStringValue(plmprop);
			
			if (Output.Debug)
				Output.write("PLMDomainType "+PLMDomainType);
			
			item.setPlmDomainType(PLMDomainType);
			
			mapNamePro = itemToPlmItem.getXDForm().getXDFormPropertyByDBName("SDM_PLM_MAPPING_NAME");
			
			String mappingName = itemToPlmItem.getStringValue(mapNamePro);
			
			if (Output.Debug)
				
				Output.write("mappingName "+mappingName );
			
			// A null mapping name also means not in sync.
			if(mappingName == null) {
				
				item.setISSYNC("NO");
				
				return null;
			}
			
			// Cache hit: the item shares a mapping already queried in this request, so it is
			// marked in sync and gets its PK values without another attribute query.
			if(mapinfo.containsKey(mappingName)){
				
				item.setISSYNC("YES");
				
				generatePLMPKAttributes(PLMDomainType, item);
				
				return (XDItemSet)mapinfo.get(mappingName);
			}
			
			if (xdPlmAttrclass == null)
				
				xdPlmAttrclass = _conn.getXDClassByDBName(SDM_PLM_ATTR_MAP_DBNAME);
			
			xdPlmAttrform = xdPlmAttrclass.getDefaultXDForm();
			
			mapNameprop = xdPlmAttrform.getXDFormPropertyByDBName("SDM_PLM_MAPPING_NAME");
			
			// Attribute rows are matched on the mapping name plus the introducer "NCI"; only
			// mappings with at least one such row count as in sync and are cached.
			mapNameprop.setStringValue(mappingName);
			
			introducedByPro = xdPlmAttrform.getXDFormPropertyByDBName("SDM_PLM_INTRODUCED_BY");
			
			introducedByPro.setStringValue("NCI");
			
			itemPLMAttrSet = xdPlmAttrform.getXDItemSet();
			
			itemPLMAttrSet.executeQuery();
			
			numberOfAttributes = itemPLMAttrSet.getNumberOfRows();
			
			if (Output.Debug)
				Output.write("numberOfAttributes " + numberOfAttributes);
			
			if(numberOfAttributes > 0) {
				
				if (Output.Debug)
					Output.write("ISSYNC YES");
				
				item.setISSYNC("YES");
				
				// PK values are generated before caching; both paths that return a set call
				// generatePLMPKAttributes first.
				generatePLMPKAttributes(PLMDomainType, item);
				
				mapinfo.put(mappingName, itemPLMAttrSet);
				
				return itemPLMAttrSet;
			}
			else{
				
				if (Output.Debug)
					Output.write("ISSYNC NO");
				
				item.setISSYNC("NO");
				
				return null;
			}
		
		}
		else {
			if (Output.Debug)
				Output.write("ISSYNC NO no itemToPLMitems");
			
			// No link row at all: not in sync, and control falls through to the final null return.
			item.setISSYNC("NO");
		}
		return null;
	}
	
	private void generatePLMPKAttributes(String PLMDomainType, NCISyncSDMItem item) throws XDException
	{   
		// Gets the CES-to-PLM primary-key names for the domain, then reads each CES name as a
		// column on the current link row. Example: {CES_A=PLM_A} with the link row holding "123"
		// in CES_A gives {PLM_A=123}.
		plmPKAttributes = getPLMSystemIdentificationDetails(PLMDomainType);
		
		pkKeys = plmPKAttributes.keySet();
		
		pkKeyIterator = pkKeys.iterator();
		
		plmpkatbs = new HashMap();
		
		String plmValue = null;
		
		while(pkKeyIterator.hasNext())
		{
			attrb = (String) pkKeyIterator.next();
			
			if (Output.Debug)
				Output.write("attrb "+attrb);
			
			// Each CES attribute name must be a DB name on the link row's form set in
			// getItemAndPLMDetails, and itemToPlmItem must be that same row.
			plmprop =xditemToPLMform.getXDFormPropertyByDBName(attrb);
			
			plmValue = itemToPlmItem.getStringValue(plmprop);
			
			plmpkatbs.put(plmPKAttributes.get(attrb),plmValue);	
		}
		
		// The PK values go onto the record as one map; with no PK rows for the domain, that map is
		// empty.
		item.setPLMPKAttributes(plmpkatbs);
		
		if (Output.Debug)
			Output.write("plmAttibToValue "+plmpkatbs);
		
	}
	
	/**
     * To validate category 
     * 
     */
	
	private void validateCategoryWithMappingName() throws XDException{
		
		// Mapping name to test; it is escaped before use as the query value.
		String mappingName = _req.getParameter("MAPPINGNAME");
		
		xdPlmAttrclass = _conn.getXDClassByDBName(SDM_PLM_ATTR_MAP_DBNAME);
		
		xdPlmAttrform = xdPlmAttrclass.getDefaultXDForm();
		
		XDFormProperty sdmMappingNmProp = xdPlmAttrform.getXDFormPropertyByDBName("SDM_PLM_MAPPING_NAME");
		
		sdmMappingNmProp.setStringValue(escapeString(mappingName));
		
		XDItemSet itemSet = xdPlmAttrform.getXDItemSet();
		
		itemSet.executeQuery();
		
		// commited acts as an existence flag here: "true" when any attribute row already has this
		// name, "false" otherwise.
		if(itemSet.getNumberOfRows() > 0){
			
			if (Output.Debug)
				Output.write("Mapping Name already exists");
			
			_model.setCommited("true");
		}
		
		else{
			
			if (Output.Debug)
				Output.write("Mapping Name not exists");
			
			_model.setCommited("false");
		}
	}
	
	private void syncItems() throws XDException{
		
		// Expected XML: SDMITEM elements with an OBJ_ID attribute, each containing child elements
		// whose NAME is a property DB name and whose VALUE is the value to write.
		String xmlData = _req.getParameter("INPUTXML");
		
		Document doc = parseXml(xmlData);
		
		NodeList Ilone = doc.getElementsByTagName("SDMITEM");
		
		NodeList il1;
		
		// Assigned unconditionally, which also refreshes the class kept for getItemAndPLMDetails.
		xditemclass = _conn.getXDClassByDBName("CDM_INTERNAL_ITEM");
		
		Node nd;
		
		String objId;
		
		Element ilemnt;
		
		String attb;
		
		String value;
		
		XDFormProperty pro;
		
		boolean commited;
		
		XDClass specxdclass = null;
		
		XDClass supplrinfoclass = null;
		
		if (Output.Debug)
			Output.write("number of items to modify "+Ilone.getLength());
		
		Element ilmnt = null;
		
		HashMap map = new HashMap();
		
		// Each SDMITEM is handled on its own; an objid with no internal item is skipped without
		// being recorded in the status map.
		for(int i =0;i<Ilone.getLength();i++){
			
			ilmnt = (Element)Ilone.item(i);
			
			nd = Ilone.item(i);
			
			objId = ilmnt.getAttribute("OBJ_ID");
			
			if (Output.Debug)
				Output.write("obj_id "+objId);
			
			XDObject itemObj = _conn.getXDObject(objId);
			
			xditemform = xditemclass.getDefaultXDForm();
			
			xditemform.setObjectIDProperty(itemObj);
			
			itemItemSet = xditemform.getXDItemSet();
			
			itemItemSet.executeQuery();
			
			XDItem internalItem = null;
			
			if(itemItemSet.getNumberOfRows() >= 1)
				
				internalItem = itemItemSet.getXDItem(0);
			
			else
				continue;
			
			if (Output.Debug)
				Output.write("item "+internalItem);
			
			
			// The item's default specification pointer leads to the record edited here. Its bottom
			// class's detail form is used, so NAME values are looked up as properties of that
			// class.
			XDObject supObj = internalItem.getPointerValue(internalItem.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR"));
			
			//get the supplier info item of the default specification
			XDForm suppliInfoForm = supObj.getBottomXDClass().getDetailXDForm();
			suppliInfoForm.setObjectIDProperty(supObj);
			XDItemSet suppInfoItemSet = suppliInfoForm.getXDItemSet();
			suppInfoItemSet.executeQuery();
			XDItem suppliinfoItem = suppInfoItemSet.getXDItem(0);
			
			if (Output.Debug) 
				Output.write("suppliinfoItem "+suppliinfoItem);
			
			il1 = nd.getChildNodes();
			
			for(int j = 0;j<il1.getLength();j++){
				
				// Text and other non-element children, such as whitespace between tags, are
				// skipped.
				if(il1.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				ilemnt = (Element)il1.item(j);
				
				attb=ilemnt.getAttribute("NAME");
				
				value =ilemnt.getAttribute("VALUE");
				
				// An empty VALUE leaves the property as it is.
				if(!value.equals("")){
					
					if (Output.Debug)
						Output.write("DBNAME "+attb+"  DBValue  "+value);
					
					pro = suppliInfoForm.getXDFormPropertyByDBName(attb);
					
					suppliinfoItem.setStringValue(pro, value);
				}
			}		
			// The record is marked as a modification before committing; a failed commit records
			// its edit message under the objid.
			suppliinfoItem.setEditOperation(XDEditOperationENC.MODIFY);
			commited =suppliinfoItem.executeEdit();
			
			if(Output.Debug)
				Output.write("commited "+commited);
			
			if(!commited)
				map.put(objId,suppliinfoItem.getEditMessage());
			}
		
		// The status map holds only failures, so an empty map means no commit failed.
		_model.setSyncstatus(map);
	}
	
	private void loadMappingDetails() throws XDException{
		
		// Category whose attribute mappings are loaded.
		String catName = _req.getParameter("CATEGORYNAME");
		
		XDClass atrMapClas = _conn.getXDClassByDBName(SDM_PLM_ATTR_MAP_DBNAME);

		xdPlmAttrform = atrMapClas.getDefaultXDForm();

		XDFormProperty prop = xdPlmAttrform.getXDFormPropertyByDBName("SDM_PLM_CAT");

		prop.setStringValue(catName);

		XDItemSet set = xdPlmAttrform.getXDItemSet();

		set.executeQuery();

		Object mapName = null;
		
		int nubOfAtt = 0, nubofMapping = 0;
		
		XDFormProperty	mappingNameProp = xdPlmAttrform.getXDFormPropertyByDBName("SDM_PLM_MAPPING_NAME");
		
		Vector mapInfo = new Vector();
		
		// When rows are found, the distinct mapping names are collected first, and each mapping is
		// then queried by category and name. When none are found, commited is "false" and an empty
		// vector is set.
		if(set.getNumberOfRows() > 0){
			
			if (Output.Debug)
				Output.write("Mapping Name already exists");
			
			_model.setCommited("true");
			
			int i=0;String mappingName;
			
			XDFormProperty sdmAttrProp;
			
			XDFormProperty plmAttrProp;
			
			XDItem attrMapitem = null;
			
			XDItemSet attrSet = null;
			
			XDForm xdForm = null;
			
			String sdmAttr,plmAttr;
			
			Hashtable atrHash = null;
			
			MappingDetails mapInfo1 = null;
			
			int count =0;
			
			// A HashSet removes names repeated across all pages, since each attribute row repeats
			// its mapping name; its iteration order, and so the vector order, is not the query
			// order.
			Set  mapObj = new HashSet();
			
			do{
				
				nubofMapping = set.getNumberOfRows();
				
				if (Output.Debug)
					Output.write("nubofMapping "+nubofMapping);
				
				for(int j =0 ; j< nubofMapping ; j++){
					
					attrMapitem = set.getXDItem(j);
					
					mappingName = attrMapitem.getStringValue(mappingNameProp);
					
					if (Output.Debug)
						Output.write("mappingName "+mappingName);
					
					if(mappingName != null)
						mapObj.add(mappingName);
				}
			}while(set.getNextPage() > 0);
			
			// A second default form carries the category filter. Its mapping-name filter is
			// changed for each name in turn before a new item set is fetched.
			XDForm defrialform = atrMapClas.getDefaultXDForm();
			
			mappingNameProp = defrialform.getXDFormPropertyByDBName("SDM_PLM_MAPPING_NAME");
			
			defrialform.getXDFormPropertyByDBName("SDM_PLM_CAT").setStringValue(catName);
			
			nubofMapping = mapObj.size();
			
			if (Output.Debug)
				Output.write("numberofMapping  "+nubofMapping );
			
			Iterator mapNameIterator = mapObj.iterator();
			
			while(mapNameIterator.hasNext()){
				
				mapInfo1 = new MappingDetails();
				
				atrHash = new Hashtable();
				
				mapName = mapNameIterator.next();
				
				if (Output.Debug)
					Output.write("mapping Name "+mapName);
				
				mapInfo1.setMapName((String)mapName);
				
				mappingNameProp.setStringValue(escapeString((String)mapName));
				
				attrSet = defrialform.getXDItemSet();
				
				attrSet.executeQuery();
				
				nubOfAtt = attrSet.getNumberOfRows();
				
				if (Output.Debug)
					Output.write("nubOfAtt  "+nubOfAtt);
				
				attrMapitem  = null;
				
				for(int k = 0; k<nubOfAtt;k++){
					
					attrMapitem = attrSet.getXDItem(k);
					
					xdForm = attrMapitem.getXDForm();
					
					sdmAttrProp = xdForm.getXDFormPropertyByDBName("SDM_MAP_ATTR");
					
					plmAttrProp = xdForm.getXDFormPropertyByDBName("PLM_MAP_ATTR");
					
					sdmAttr = attrMapitem.getStringValue(sdmAttrProp);
					
					plmAttr = attrMapitem.getStringValue(plmAttrProp);
					
					if (Output.Debug)
						Output.write("sdmAttribute  "+sdmAttr+"   plmAttribute  "+plmAttr);
					
					// Hashtable rejects null keys and values, so every attribute row reached here
					// needs both the SDM and the PLM attribute filled.
					atrHash.put(sdmAttr,plmAttr);
					
				}
				
				mapInfo1.setAttributes(atrHash);
				
				mapInfo.add(mapInfo1);
			}
			
		}else{
			
			if (Output.Debug)
				Output.write("Mapping Name not exists");
			
			_model.setCommited("false");
		}
		// Set in both branches; the vector stays empty when the category has no mappings.
		_model.setMapVector(mapInfo);
	}
	
    /**
     * To check Property RVV Status
     * 
     */
	private void checkPropertyRVVStatus() throws XDException{
		
		// Class DB name chosen in the UI, and the property whose valid-value flag is wanted.
		String selectedClassDBName = _req.getParameter("SELECTEDDBNAME");
		
		String propertyDBName = _req.getParameter("PROPERTYDBNAME");
		
		XDClass selClazz =_conn.getXDClassByDBName(selectedClassDBName);
    	
    	XDForm selClazzForm = selClazz.getDetailXDForm();
    	
    	XDFormProperty propert = selClazzForm.getXDFormPropertyByDBName(propertyDBName);
    	
    	// The property may be inherited; its owning class is what the S_CLS_TABLE row is matched
    	// against.
    	XDClass proprtyOwnerXDClass = propert.getOwningXDClass();
    	
		// get property entry S_CLP_TABLE
        XDClass xdClass = _conn.getXDClassByDBName("S_CLP_TABLE");
    	XDForm xdForm = xdClass.getDefaultXDForm();
    	xdForm.getXDFormPropertyByDBName("S_CLP_NAME").setStringValue(propertyDBName);

    	XDClass xdrolebc = _conn.getXDClassByDBName("S_CLS_TABLE");
    	XDForm bcform = xdrolebc.getDefaultXDForm();
    	// The class row is matched by display label, and the first hit is taken.
    	bcform.getXDFormPropertyByDBName("S_CLS_LABEL").setStringValue(proprtyOwnerXDClass.getDisplayLabel());
        XDItemSet bcitemset = bcform.getXDItemSet();
        bcitemset.executeQuery();
        XDItem bcitem = bcitemset.getXDItem(0);
        
    	// The property row is chosen by name and by pointer to that class row; its
    	// S_CLP_VALID_VALUE_FLAG goes to the model unchanged.
    	xdForm.getXDFormPropertyByDBName("S_CLP_CLS_ID").setPointerValue(bcitem);
    	XDItemSet itemSet = xdForm.getXDItemSet();
    	itemSet.executeQuery();
        XDItem item = itemSet.getXDItem(0);
        
        String vvtype = item.getStringValue(item.getXDForm().getXDFormPropertyByDBName("S_CLP_VALID_VALUE_FLAG"));
        
        if (Output.Debug)
            Output.write(" vvtype : " + vvtype);
        
        _model.setVvType(vvtype);
		
	}
   
	/**
	 * Parses a string into a DOM document; on any failure the trace is printed and null is
	 * returned. mapAttributes and syncItems use the result directly, so a bad INPUTXML ends in an
	 * exception that handleEvent catches.
	 */
	public static Document parseXml(String xml) {
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities get resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Entity references stay as nodes instead of being replaced by their text.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
				// The string is read through a character stream.
				InputSource is = new InputSource(new StringReader(xml));
				is.setEncoding("UTF8");
				doc = db.parse(is);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}
	
    /**
     * Prefixes each character of a fixed set with a backslash and copies all other characters
     * unchanged; '>' and '<' become a backslash followed by the &gt; or &lt; entity. For example,
     * "A|B(1)" becomes "A\|B\(1\)". It is applied to mapping names before they are set as query
     * values.
     */
    public static String escapeString(String str){

    	StringBuffer strBuff = new StringBuffer();
    	for(int i=0; i<str.length(); i++)
    	{
    		if(str.charAt(i) == '>')
    			strBuff.append("\\&gt;");
    		else if(str.charAt(i) == '<')
    			strBuff.append("\\&lt;");
    		else if(str.charAt(i) == '&')
    			strBuff.append("\\&");
    		else if(str.charAt(i) == '|')
    			strBuff.append("\\|");
    		else if(str.charAt(i) == '(')
    			strBuff.append("\\(");
    		else if(str.charAt(i) == ')')
    			strBuff.append("\\)");
    		else if(str.charAt(i) == '$')
    			strBuff.append("\\$");
    		else if(str.charAt(i) == '@')
    			strBuff.append("\\@");
    		else if(str.charAt(i) == '*')
    			strBuff.append("\\*");
    		else if(str.charAt(i) == '!')
    			strBuff.append("\\!");
    		else if(str.charAt(i) == '\"')
    			strBuff.append("\\\"");
    		else if(str.charAt(i) == '[')
    			strBuff.append("\\[");
    		else if(str.charAt(i) == ']')
    			strBuff.append("\\]");
    		else if(str.charAt(i) == '{')
    			strBuff.append("\\{");
    		else if(str.charAt(i) == '}')
    			strBuff.append("\\}");
    		else
    			strBuff.append(str.charAt(i));
    	}

    	return strBuff.toString();

    }
}
