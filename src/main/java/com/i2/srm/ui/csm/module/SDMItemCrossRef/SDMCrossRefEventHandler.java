/*
 * Builds the model for the item cross-reference view from request parameters. handleEvent sends
 * "load" to doInitModel, which looks up the item's CDM_ITEM_ID from the objectId parameter, and
 * sends "loadCrossReferences" to doGetCrossReferences, which queries two link classes chosen by
 * the ContentType parameter and collects the items they point to. Both methods store a new
 * SDMCrossRefModel in refModel and return it. The XD connection is held in the conn field:
 * getItemID sets it on every call, and getItemSetsforID fetches it only while it is still null.
 */
package com.i2.srm.ui.csm.module.SDMItemCrossRef;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * An <code>ExcaliburEventHandler</code> for the "SDM Cross Reference" component.
 * 
 */
public class SDMCrossRefEventHandler extends ExcaliburEventHandler {
	/**
	 * Holds the model built most recently; both doInitModel and doGetCrossReferences replace it.
	 */
	public SDMCrossRefModel refModel = null;  
	private ModelManager model = null;
	/**
	 * Shared by getItemID and getItemSetsforID, so one handler instance reuses the same connection
	 * across events.
	 */
	private XDConnection conn = null;
	/**
	 * Database names of the three item classes; a link row's pointer target is compared with these
	 * to tell which kind of item it references.
	 */
	private static String MI_CLASS_DBNAME ="CDM_MANUFACTURER_ITEM";
	private static String SI_CLASS_DBNAME ="CDM_SUPPLIER_ITEM";
	private static String EI_CLASS_DBNAME ="CDM_ENTERPRISE_ITEM";

	/**
	 * Database names of the link classes, each joining two kinds of item; getItemSetsforID queries
	 * the two that involve the current item's kind.
	 */
	private static String MI_TO_SI_DBNAME ="CDM_MI_TO_SI";
	private static String EI_TO_MI_DBNAME ="CDM_EI_TO_MI";
	private static String EI_TO_SI_DBNAME ="CDM_EI_TO_SI";

	private static String MANU_ITEM_SPEC_XDFORM ="CSM_MANU_ITEM_SPEC";
	private static String SUPP_ITEM_SPEC_XDFORM ="CSM_SUPPLIER_ITEM_SPEC";
	private static String INT_ITEM_SPEC_XDFORM ="CSM_INTERNAL_ITEM_SPEC";

	public SDMCrossRefEventHandler(ExcaliburComponent component) {
		super(component);
	}

	/**
	 * Event names are matched ignoring case, and any other name returns null. Every exception is
	 * caught below and its stack trace printed, so on failure the caller receives null rather than
	 * an exception.
	 */
	public ExcaliburComponentModel handleEvent(String name, String data, PageRequest pageRequest) throws ExcaliburException {
		ExcaliburComponentModel myModel = null;
		try {
			CommonFunc.debug("Inside the event handler: "+name );
			if (name.equalsIgnoreCase("load")){
				if (myModel == null) {
					myModel = doInitModel(data, pageRequest);
				}
			}

			if (name.equalsIgnoreCase("loadCrossReferences")){
				if (myModel == null) {
					myModel = doGetCrossReferences(data, pageRequest);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return myModel;
	}

	/**
	 * Builds the model for the first display. The item id found by getItemID is stored in every
	 * role whose DiscoveryConstants value occurs in ContentType; for example, a ContentType
	 * containing SUPP_ITEM_WITH_SPEC sets only supplierId, so the XML shows a SupplierItemNo
	 * element.
	 */
	public ExcaliburComponentModel doInitModel(String data, PageRequest pageRequest) throws Exception {

		CommonFunc.debug("Inside the doInitModel :"+data);

		// This has to run before the model is built, because getItemID also sets conn, which the
		// model constructor receives.
		String itemID = getItemID(pageRequest);

		CommonFunc.debug("Inside the itemid :"+itemID);

		// The object id is kept on the model so that SDMCrossRefXMLData can write it as the
		// ObjectID entry of the item's own element.
		String objectId = pageRequest.getParameter("objectId");

		refModel = new SDMCrossRefModel(conn,pageRequest.getParameter("ContentType"),itemID);
                refModel.setContentType(pageRequest.getParameter("ContentType"));
		// indexOf is a substring test, so more than one role is set if ContentType contains more
		// than one of the constants.
		if (pageRequest.getParameter("ContentType").indexOf(DiscoveryConstants.MANU_ITEM_WITH_SPEC) != -1 ) 
			refModel.setManufacturerId(itemID);
		if (pageRequest.getParameter("ContentType").indexOf(DiscoveryConstants.SUPP_ITEM_WITH_SPEC) != -1 ) 
			refModel.setSupplierId(itemID);
		if (pageRequest.getParameter("ContentType").indexOf(DiscoveryConstants.INT_ITEM_WITH_SPEC) != -1 ) 
			refModel.setInternalId(itemID);
		refModel.setItemObjId(objectId);

		return refModel;
	}

	/**
	 * Unlike doInitModel, this takes the item id directly from the itemID parameter without a
	 * lookup and sets no itemObjId. The referenced items are collected first and then placed on
	 * the model.
	 */
	public ExcaliburComponentModel doGetCrossReferences(String data, PageRequest pageRequest) throws Exception {

		CommonFunc.debug("Inside the doGetCrossReferences :"+data);
		
		String itemID = pageRequest.getParameter("itemID");
		// This runs before the model is built because it fills conn when conn is still null, and
		// the model then receives that connection.
		Hashtable itemIds = getItemSetsforID(itemID,pageRequest.getParameter("ContentType"),pageRequest);
		refModel = new SDMCrossRefModel(conn,pageRequest.getParameter("ContentType"),itemID);
                refModel.setContentType(pageRequest.getParameter("ContentType"));
		refModel.setItemIds(itemIds);
		if (pageRequest.getParameter("ContentType").indexOf(DiscoveryConstants.MANU_ITEM_WITH_SPEC) != -1 ) 
			refModel.setManufacturerId(itemID);
		if (pageRequest.getParameter("ContentType").indexOf(DiscoveryConstants.SUPP_ITEM_WITH_SPEC) != -1 ) 
			refModel.setSupplierId(itemID);
		if (pageRequest.getParameter("ContentType").indexOf(DiscoveryConstants.INT_ITEM_WITH_SPEC) != -1 ) 
			refModel.setInternalId(itemID);

		return refModel;
	}

	/*
	 * Method handler for redirect events. This method returns a <code>boolean</code> value to
	 * define whether the specified event has been handled.
	 */
	public boolean handlRedirectEvents(String name, String data, PageRequest pageRequest) throws Exception {
		CommonFunc.debug("Inside the handleredirect event");
		return false; // Event was not handled
	}

	/**
	 * Reads the ModelManager for the servlet request through SessionUtils; any exception is
	 * printed and null is returned.
	 */
	private ModelManager getModelManager(PageRequest pageRequest) {

		HttpServletRequest request = pageRequest.getServletRequest();
		ModelManager modelManager = null;
		try {

			modelManager = SessionUtils.getModelManager(request);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return modelManager;
	}

     /**
	 * Gets the CDM_ITEM_ID value of the item given by the objectId request parameter.
	 * @param  PageRequest pageRequest
	 * @return the item id, or null on error
	**/
	public String getItemID(PageRequest pageRequest){
		XDItemSet itemSet = null;
		XDForm form = null;
		String itemID = null;
		String objectID = "";
			try{
				objectID = pageRequest.getParameter("objectId");
				String className =  pageRequest.getParameter("ClassName");
				CommonFunc.debug("item objid: "+objectID+"class name: "+className);
				// The shared conn field is refreshed on every call, and getItemSetsforID later
				// reuses it.
				model = getModelManager(pageRequest);
				conn = model.getConnection();
				// Queries the default form of CDM_ITEM with its object id set to the request's
				// objectId and reads CDM_ITEM_ID from the first returned row.
				XDClass xdClass = conn.getXDClassByDBName("CDM_ITEM");
				form = xdClass.getDefaultXDForm();
				form.setObjectIDProperty(objectID);
				itemSet = form.getXDItemSet();
				itemSet.executeQuery();
				XDFormProperty xdFormProperty = form.getXDFormPropertyByDBName("CDM_ITEM_ID");
				itemID = itemSet.getXDItem(0).getStringValue(xdFormProperty);
				CommonFunc.debug("The CDM_ITEM_ID column value: "+itemID);


			}catch(XDException e){
				e.printStackTrace();
				CommonFunc.debug("Error in getXDItemSetForSupplemental " + e);
			}catch(DiscoveryException e){
				e.printStackTrace();
				CommonFunc.debug("Error in getXDItemSetForSupplemental " + e);
			}
			return itemID;
	}

     /**
	 * Collects the items cross-referenced to the given item id.
	 * The result maps each referenced item id to { item type, pointer object id }.
	 * @param  String id
	 * @param  String contentType
	 * @param  PageRequest pageRequest
	**/
    public Hashtable getItemSetsforID(String id,String contentType,PageRequest pageRequest){

	XDItemSet itemSet=null;
    	XDFormProperty dbItemProperty = null;
    	String connectionType=null;
    	String targetClassName = MI_CLASS_DBNAME;
	// Entries collect across both passes, keyed by the referenced item's id; an id found in both
	// passes keeps the second pass's entry, because put replaces the earlier one.
	Hashtable itemSets = new Hashtable();
    	// Two passes, one for each link class that involves the item's kind: manufacturer uses
    	// MI_TO_SI then EI_TO_MI, supplier uses MI_TO_SI then EI_TO_SI, and internal uses EI_TO_SI
    	// then EI_TO_MI. dbItemProperty, connectionType and targetClassName are declared outside
    	// the loop, so values from the first pass remain if the second pass sets none.
    	for (int i=0;i<2;i++)
    	{
    		// The try sits inside the loop, so a failure in one pass is logged and the other pass
    		// still runs, and the result may then hold only one link class's items.
    		try{
			CommonFunc.debug("The id in getItemSetforID: "+id);
			CommonFunc.debug("The contentType in getItemSetforID: "+contentType);
			CommonFunc.debug("The connection is alive: "+conn);
		if (conn == null){
			model = getModelManager(pageRequest);
			conn = model.getConnection();
		}
    		String Xdconnection=null;
    		// If ContentType contains more than one constant, the later matching block decides
    		// which link class is used.
    		if ((contentType.indexOf(DiscoveryConstants.MANU_ITEM_WITH_SPEC) != -1)){
    			if (i==0){
    				Xdconnection=MI_TO_SI_DBNAME;
    			}
    			else{
    		    		Xdconnection=EI_TO_MI_DBNAME;
    			}

    		}
    		if ((contentType.indexOf(DiscoveryConstants.SUPP_ITEM_WITH_SPEC) != -1)){
    			if (i==0){
    				Xdconnection=MI_TO_SI_DBNAME;
    			}
    			else{
    		    		Xdconnection=EI_TO_SI_DBNAME;
    				}
    		}

    		if ((contentType.indexOf(DiscoveryConstants.INT_ITEM_WITH_SPEC) != -1)){
    			if (i==0){
    				Xdconnection=EI_TO_SI_DBNAME;
    			}
    			else{
    		    		Xdconnection=EI_TO_MI_DBNAME;
    			}
    		}

    		XDClass xdClass1 = conn.getXDClassByDBName(Xdconnection);
		XDForm form = null;
		form = xdClass1.getDefaultXDForm();
		itemSet = form.getXDItemSet();
		// Each pointer property that targets a class of another kind sets dbItemProperty to that
		// class's CDM_ITEM_ID key and records a type letter, while targetClassName is set to the
		// item's own class.
		XDFormProperty[] properties = form.getExpandedXDFormProperties(true);
		for (int j=0;j < properties.length ;j++){

       			if (properties[j].isPointer()){
       				CommonFunc.debug("the owing class: "+properties[j].getPointedAtXDClass().getDBName());
       				if ((contentType.indexOf(DiscoveryConstants.MANU_ITEM_WITH_SPEC) != -1)){
       					// Example: for a manufacturer item in the second pass (EI_TO_MI), the
       					// pointer to CDM_ENTERPRISE_ITEM sets dbItemProperty and the letter "I";
       					// the pointer to CDM_MANUFACTURER_ITEM changes only targetClassName.
       					if ((properties[j].getPointedAtXDClass().getDBName().equals(SI_CLASS_DBNAME))|| (properties[j].getPointedAtXDClass().getDBName().equals(EI_CLASS_DBNAME))){
       						dbItemProperty = (XDFormProperty)properties[j].getPointedPrimaryKeyByDBName("CDM_ITEM_ID");
       					}

       					if ((properties[j].getPointedAtXDClass().getDBName().equals(SI_CLASS_DBNAME))){
       						connectionType="S";
       					}

       					if ((properties[j].getPointedAtXDClass().getDBName().equals(EI_CLASS_DBNAME))){
       						connectionType="I";
       					}
       					targetClassName = MI_CLASS_DBNAME;
    
       				}

       				if ((contentType.indexOf(DiscoveryConstants.SUPP_ITEM_WITH_SPEC) != -1)){
       					if ((properties[j].getPointedAtXDClass().getDBName().equals(EI_CLASS_DBNAME))|| (properties[j].getPointedAtXDClass().getDBName().equals(MI_CLASS_DBNAME))){
       						dbItemProperty =(XDFormProperty)properties[j].getPointedPrimaryKeyByDBName("CDM_ITEM_ID");
       					}

       					if ((properties[j].getPointedAtXDClass().getDBName().equals(EI_CLASS_DBNAME))){
       						connectionType="I";
       					}

       					if ((properties[j].getPointedAtXDClass().getDBName().equals(MI_CLASS_DBNAME))){
       						connectionType="M";
       					}
       					targetClassName = SI_CLASS_DBNAME;

       				}

       				if ((contentType.indexOf(DiscoveryConstants.INT_ITEM_WITH_SPEC) != -1)){
       					if ((properties[j].getPointedAtXDClass().getDBName().equals(SI_CLASS_DBNAME))|| (properties[j].getPointedAtXDClass().getDBName().equals(MI_CLASS_DBNAME))){
       						dbItemProperty = (XDFormProperty)properties[j].getPointedPrimaryKeyByDBName("CDM_ITEM_ID");
       					}

       					if ((properties[j].getPointedAtXDClass().getDBName().equals(MI_CLASS_DBNAME))){
       						connectionType="M";
       					}

       					if ((properties[j].getPointedAtXDClass().getDBName().equals(SI_CLASS_DBNAME))){
       						connectionType="S";
       					}
       					targetClassName = EI_CLASS_DBNAME;

       				}


       			}

			// A CDM_ITEM_ID property whose top pointer targets the item's own class is given the
			// item id before executeQuery. targetClassName starts as the manufacturer class name
			// and takes its pass value only once a pointer property has been visited, so the order
			// of the properties matters.
			if( properties[j].getDBName().equals("CDM_ITEM_ID") && properties[j].getTopPointerXDProperty().getPointedAtXDClass().getDBName().equals(targetClassName) ){
				CommonFunc.debug("setting the string");
				properties[j].setStringValue(id);
			}
		
		
        	}
		// executeQuery returns the row count. Each row becomes an entry keyed by the referenced
		// item's CDM_ITEM_ID, with the value {type letter, object id of that item}.
		int numberOfItems = itemSet.executeQuery();
		CommonFunc.debug("The execute query:getItemSetsforID "+numberOfItems);
        	for (int k=0;k<numberOfItems; k++) {
            		XDItem item = itemSet.getXDItem(k);
            		String ptrObjectId = getPtrObjectID(item,dbItemProperty);
            		String[] itemInfo = {connectionType,ptrObjectId};
            		itemSets.put(item.getStringValue(dbItemProperty),itemInfo);
            	}
    	    	} catch(Exception ex){
    			ex.printStackTrace();
			CommonFunc.debug("Error in getItemSetsforID: " + ex);
    		}

	}
	return itemSets;

    }

    /**
     * The object id is reached through the pointer property that owns the pointed key: that
     * property's pointer value is read from the row. A null property, a property that is not a
     * pointed primary key, or a null pointer value gives null.
     */
    public String getPtrObjectID(XDItem item, XDFormProperty xdFormProperty) throws XDException{

		XDObject ptrObject = null;


		if( xdFormProperty != null ) {

			if ( xdFormProperty.isPointedPrimaryKey() ) {
				XDFormProperty ptrXdfp = (XDFormProperty)xdFormProperty.getPointerXDProperty();
				ptrObject = item.getPointerValue(ptrXdfp);
			}

		}
		String objectId = null;
		if (ptrObject != null )
			objectId = ptrObject.getObjectID();

		CommonFunc.debug("SDMCrossRefEventHandler:: getPtrObjectID :"+objectId);
		return objectId;
	}




}
