/*
 * Handles the item-details header's events and builds its model. The item comes either from the
 * invoking component's results model or from a query on an XD form chosen by the ITEM_TYPE request
 * parameter and restricted to OBJID. It is wrapped in an SDMItem. itemDetailsTabsServer.xml is
 * then parsed into a table of permitted tabs per item type, and an SDMItemDetailsHeaderModel
 * stored under the state id is built from both. handleEvent dispatches noop, load and tabClicked.
 * On tabClicked the stored item is first compared with the request's OBJID and rebuilt if they
 * differ. The loadDefaultItemSet flag, toggled around doInitModel, forces the request-parameter
 * route.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.util.CESUserSettings;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.FileHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SDMItemDetailsHeaderEventHandler extends ExcaliburEventHandler {


	/**
	 * Item type codes MI, SI and II each map to one form name and one owner class DB name;
	 * loadDefaultItemSet picks the pair.
	 */
	private static final String MANU_ITEM_FORM = "CSM_MANU_CONTENT_MI";
	private static final String SUPP_ITEM_FORM = "CSM_SUPP_CONTENT_SI";
	private static final String INT_ITEM_FORM = "CSM_INT_CONTENT_II";
	private static final String MANU_OWNER_CLS = "CDM_MANUFACTURER_ITEM";
	private static final String SUPP_OWNER_CLS = "CDM_SUPPLIER_ITEM";
	private static final String INT_OWNER_CLS = "CDM_INTERNAL_ITEM";
	private final static String _discoveryConsts = "/xml/csm/discovery.xml";
    /**
     * Resolved against FileHelper.getApplicationRoot() in doInitModel.
     */
    private final static String _relpath = "/xml/csm/itemDetailsTabsServer.xml" ;
	private Vector tabs = null;
	private Vector options = null;
	/**
	 * True only while tabClicked rebuilds an out-of-sync model, so doInitModel queries by OBJID
	 * even when an invokerComponent parameter exists.
	 */
	private boolean loadDefaultItemSet= false;
	/**
	 * Item type to CESItemDetailsTabsData, replaced on every doInitModel.
	 */
	private Hashtable _hashTabsData = null;

	public SDMItemDetailsHeaderEventHandler(ExcaliburComponent excaliburcomponent) {
		super(excaliburcomponent);
	}

	/**
	 * s is the event name and s1 the current state id; the returned model may be null when nothing
	 * is stored.
	 */
	public ExcaliburComponentModel handleEvent(String s, String s1, PageRequest pagerequest) throws ExcaliburException {
		if (Output.Debug)
			Output.write("SDMItemDetailsHeaderEventHandler handleEvent");

		SDMItemDetailsHeaderModel sdmitemdetailsheadermodel = null;
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug(("Inside SDMItemDetailsHeaderEventHandler.handleEvent curStateId=" + s1 + " event=" + s));

		try {
			// Events aimed at other components only fetch whatever model is stored, without
			// creating one.
			if (!eventTargetedForThisComponent(pagerequest)) {
				sdmitemdetailsheadermodel = getModel(s1, pagerequest);
				return sdmitemdetailsheadermodel;
			}
			// noop reuses the stored model and builds one only if none is found.
			if (s.equalsIgnoreCase("noop")) {
				sdmitemdetailsheadermodel = getModel(s1, pagerequest);
				if (sdmitemdetailsheadermodel == null)
					sdmitemdetailsheadermodel = (SDMItemDetailsHeaderModel) doInitModel(s1, pagerequest);
			} else if (s.equalsIgnoreCase("load")) {

				// load always rebuilds, replacing the stored model.
				sdmitemdetailsheadermodel = (SDMItemDetailsHeaderModel) doInitModel(s1, pagerequest);

			} else if (s.equalsIgnoreCase("tabClicked")) {
				
				
				/**
				 * Check to see if the client is in sync with the server.
				 */
				if(!isClientServerInSync(s1, pagerequest)) {				
					if(Output.Debug) Output.write("\n\n ##### CLIENT SERVER OUT OF SYNC. DOINITMODEL... #####\n\n");
					
					/**
					 * Reload the item set from the request parameters because client and server differ.
					 */
					loadDefaultItemSet=true;					
					// doInitModel stores the rebuilt model under s1, so the getModel inside
					// doHandleTabClicked picks it up.
					SDMItemDetailsHeaderModel reloadedModel = (SDMItemDetailsHeaderModel) doInitModel(s1, pagerequest);
					// Reset so later doInitModel calls use the invoker's results model again.
					loadDefaultItemSet=false;
				}
				
				sdmitemdetailsheadermodel = doHandleTabClicked(s1, pagerequest);
				
			} else {
				// Any other event name returns the stored model unchanged.
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("returning saved model for curStateId=" + s1);
				sdmitemdetailsheadermodel = getModel(s1, pagerequest);
			}
			return sdmitemdetailsheadermodel;
		}
		catch (Exception exception) {
			// Every failure, checked or not, reaches the caller as an ExcaliburException whose
			// message is prefixed with "eXcalibur: ".
			exception.printStackTrace();
			throw new ExcaliburException(exception, "eXcalibur: " + exception.getMessage());
		}
	}
	/**
	 * Checks if client side information is the same as that on the server side.
	 * @param stateId the current state id
	 * @param pageRequest the page request
	 * @return true if the requested object id matches the stored item or is "inSync", false otherwise.
	 */
	public boolean isClientServerInSync(String stateId, PageRequest pageRequest) throws Exception {
		// Example: stored item type "SI" with supplier object ID "42" and request OBJID "42" gives
		// true; OBJID "43" gives false.
		if (Output.Debug) Output.write("SDMItemDetailsHeaderEventHandler isClientServerInSync");
		
		SDMItemDetailsHeaderModel mod = getModel(stateId, pageRequest);
		// No stored model counts as out of sync, which makes tabClicked build one from the
		// request.
		if(mod == null) return false;
			
		SDMItem sdmItem = mod.getsdmitem();
		String currSDMItemObjID = ""; 
		// Item type is compared ignoring case; any type other than MI, SI or II leaves the object
		// ID as "".
		String currSDMItemType = sdmItem.getitemType();
		
		if( currSDMItemType.equalsIgnoreCase("MI") ) {
			currSDMItemObjID=sdmItem.getmfrPartObjID();
		} else if ( currSDMItemType.equalsIgnoreCase("SI") ) {
			currSDMItemObjID=sdmItem.getsuppPartObjID();
		} else if ( currSDMItemType.equalsIgnoreCase("II") ) {
			currSDMItemObjID=sdmItem.getintPartObjID();
		}		 
		
		if(Output.Debug) Output.write("\n\n SDMItemDetailsHeaderEventHandler, isClientServerInSync, SERVER SIDE INFO...");
		if(Output.Debug) Output.write("OBJID, currSDMItemObjID = " + currSDMItemObjID);
		if(Output.Debug) Output.write("ITEMTYPE, currSDMItemType = " + currSDMItemType);    		
		
		// The client reports its item through these request parameters; ITEM_TYPE is only logged
		// here.
		String OBJID_request_param = pageRequest.getParameter("OBJID");
		String ITEM_TYPE_request_param = pageRequest.getParameter("ITEM_TYPE");		
		
		if(Output.Debug) Output.write("\n\n SDMItemDetailsHeaderEventHandler, isClientServerInSync, CLIENT SIDE INFO...");
		if(Output.Debug) Output.write("OBJID, objId = " + OBJID_request_param);
		if(Output.Debug) Output.write("ITEMTYPE, itemType = " + ITEM_TYPE_request_param + "\n\n");
		
		// if one of the attributes is null, return false.		
		if(OBJID_request_param == null || currSDMItemObjID == null )
			return false;
		
		if(OBJID_request_param.equals("inSync")) return true;
		
		// Otherwise in sync only on an exact, case-sensitive match with the stored object ID.
		if(OBJID_request_param.equals(currSDMItemObjID))
			return true;
		
		return false;
	}

	public ExcaliburComponentModel doInitModel(String s, PageRequest pageRequest) throws Exception {
		
		if (Output.Debug)
			Output.write("SDMItemDetailsHeaderEventHandler doInitModel");
		
		XDItemSet xditemset = null;
		SDMItemDetailsHeaderModel sdmitemdetailsheadermodel = null;
		// Both parameters are read through ExcaliburUtil for this handler; invokerPage is passed
		// on to the model.
		String s2 = ExcaliburUtil.getParameter(pageRequest, _handler, "invokerComponent");
		String s3 = ExcaliburUtil.getParameter(pageRequest, _handler, "invokerPage");
		
		// With no invoker, or during a forced resync, the item is queried by OBJID and ITEM_TYPE;
		// otherwise the invoker's results model for state s supplies the item set.
		if (s2 == null || loadDefaultItemSet) {
			xditemset = loadDefaultItemSet(pageRequest);
		} else {
			xditemset = (ExcaliburUtil.getResultsModel(s, s2, pageRequest)).getXDItemSet();
		}
		
		XDConnection xdConnection = UIHelper.getSavedXDConnection(pageRequest);
		String s5 = ExcaliburUtil.getParameter(pageRequest, _handler, "page");
		// getModelManager returns null if the session lookup failed, and that null is passed on
		// here.
		SDMItem sdmitem = new SDMItem(getModelManager(pageRequest), pageRequest, xditemset);
		String type = sdmitem.getitemType();
		if(Output.Debug)Output.write("doInitModel itemType = " + type);
	
		//file object for the itemDetailsTabsServer.xml file
		String itemDetailsTabsServerXMLFile = FileHelper.getApplicationRoot() + _relpath;
		// The file's existence is checked before parsing, and a missing file ends the call with an
		// exception.
		File file = new File(itemDetailsTabsServerXMLFile);
		
		if (file.exists()) {
			if(Output.Debug) Output.write("doInitModel file name " + file.getName());  
			
			// The table holds an entry for every ItemDetails element in the file, keyed by its
			// ItemType, whatever type this item has.
			_hashTabsData = loadTabsData(file, pageRequest, type);	
			
			// s5 is the page parameter and s3 the invoker page.
			sdmitemdetailsheadermodel = new SDMItemDetailsHeaderModel(xdConnection, sdmitem,_hashTabsData, s, s5, s3);
			if(Output.Debug) Output.write("itemDetailsTabsServer xml debug3");
			
			
			
			sdmitemdetailsheadermodel.setState(s);  
			
			
			// Stored under state s and this component's name, which is where getModel looks first.
			ExcaliburUtil.setModel(s, _handler.getComponentName(), pageRequest, sdmitemdetailsheadermodel);

			return sdmitemdetailsheadermodel;
		}else {
			if(Output.Debug) Output.write("itemDetailsTabsServer xml file not found");
			throw new Exception("Item details server xml file not found");
		}
					
	}

	/**
	 * Runs a fresh query each call, restricted to the object ID in the OBJID request parameter.
	 */
	public XDItemSet loadDefaultItemSet(PageRequest pagerequest) throws Exception {
		if (Output.Debug)
			Output.write("SDMItemDetailsHeaderEventHandler loadDefaultItemSet");
		String objid = pagerequest.getParameter("OBJID");
		String itemType = pagerequest.getParameter("ITEM_TYPE");
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("itemType:" + itemType);
		XDConnection xdconnection = UIHelper.getSavedXDConnection(pagerequest);
		String formName = null;
		String itemClass = null;
		// ITEM_TYPE is matched case-sensitively here, unlike in isClientServerInSync.
		if ("MI".equals(itemType)) {
			formName = MANU_ITEM_FORM;
			itemClass = MANU_OWNER_CLS;
		} else if ("SI".equals(itemType)) {
			formName = SUPP_ITEM_FORM;
			itemClass = SUPP_OWNER_CLS;
		} else if ("II".equals(itemType)) {
			formName = INT_ITEM_FORM;
			itemClass = INT_OWNER_CLS;
		}

		XDForm xdform = xdconnection.getXDClassByDBName(itemClass).getXDFormByName(formName);
		// The form is restricted to the requested object ID and the query is executed before the
		// item set is returned.
		xdform.setObjectIDProperty(objid);
		XDItemSet xditemset = xdform.getXDItemSet();
		xditemset.executeQuery();
		return xditemset;
	}

	
	
	/**
	 * Looks up the model for state s first; if none exists, falls back to the model stored under
	 * the component name alone. Returns null when neither exists.
	 */
	private SDMItemDetailsHeaderModel getModel(String s, PageRequest pageRequest) throws ExcaliburException, XDException {
		if (Output.Debug)
			Output.write("SDMItemDetailsHeaderEventHandler getModel");
		
		SDMItemDetailsHeaderModel sdmitemdetailsheadermodel = (SDMItemDetailsHeaderModel) ExcaliburUtil.getModel(s, _handler.getComponentName(), pageRequest);
		
		if (sdmitemdetailsheadermodel == null) {
			sdmitemdetailsheadermodel = (SDMItemDetailsHeaderModel) ExcaliburUtil.getModel(_handler.getComponentName(), pageRequest);
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Could not get SDMItemDetailsHeaderModel for state=" + s);
			if (sdmitemdetailsheadermodel != null && DiscoveryConstants.DEBUG)
				CommonFunc.debug("Retrieved SDMItemDetailsHeaderModel from the session");
		}
		return sdmitemdetailsheadermodel;
	}

	/**
	 * Returns null when SessionUtils fails; the exception is only printed.
	 */
	private ModelManager getModelManager(PageRequest pagerequest) {
		if (Output.Debug)
			Output.write("SDMItemDetailsHeaderEventHandler getModelManager");
			
		HttpServletRequest httpservletrequest = pagerequest.getServletRequest();
		ModelManager modelmanager = null;
		try {
			modelmanager = SessionUtils.getModelManager(httpservletrequest);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return modelmanager;
	}

	/**
	 * Reports that no redirect events are handled.
	 */
	public boolean handlRedirectEvents(String s, String s1, PageRequest pagerequest) throws Exception {
		return false;
	}

	/**
	 * Returns the stored model, building one only when none exists; the clicked tab itself is not
	 * read from the request.
	 */
	public SDMItemDetailsHeaderModel doHandleTabClicked(String s, PageRequest pagerequest) throws Exception {
		if (Output.Debug) Output.write("SDMItemDetailsHeaderEventHandler doHandleTabClicked");
		
		SDMItemDetailsHeaderModel sdmitemdetailsheadermodel;
		sdmitemdetailsheadermodel = getModel(s, pagerequest);		
		
		if (sdmitemdetailsheadermodel == null) {
			sdmitemdetailsheadermodel = (SDMItemDetailsHeaderModel) doInitModel(s, pagerequest);			
		}
		
		return sdmitemdetailsheadermodel;
	}

	
	/**
	 * Parses the whole file on each call. Every ItemDetails element below the root becomes one
	 * table entry of permitted CESItemDetailsTab objects.
	 */
	public Hashtable loadTabsData(File itemDetailsTabsServerXMLFile, PageRequest pageRequest, String type) throws Exception {

		if (Output.Debug)
			Output.write("SDMItemDetailsHeaderEventHandler loadTabsData");
		
		Hashtable hashTabsData = new Hashtable();		
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(itemDetailsTabsServerXMLFile);
		NodeList nodeList = document.getDocumentElement().getElementsByTagName("ItemDetails");
		
		Element element = null, tabElement = null;	
		String id = "", itemType = "", mapAttribute = "";
		ArrayList itemDetailsTabs = null;
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			element = (Element) nodeList.item(i);
			//create the tabs list for each item type and store it in the hashtable keyed by item type
			id = element.getAttribute("ID");
			itemType= element.getAttribute("ItemType");
			mapAttribute= element.getAttribute("MapAttribute");
			
			
			itemDetailsTabs = null;
			
			// A new list for each ItemDetails element, so item types never share tab lists.
			itemDetailsTabs = new ArrayList();
			
			
			// Matches Tab elements at any depth below this ItemDetails, in document order.
			NodeList tabNodeList = element.getElementsByTagName("Tab");
			int tabLength = tabNodeList.getLength(); 
			
			tabs = new Vector();
			String name, component, tabCode, tabID, resultType, perSetting; 
            String hasReports, reportsSetting;
			ArrayList optionIDs;
			ArrayList optionCodes;
			
			for (int j = 0; j < tabLength; j++) {
				tabElement = (Element) tabNodeList.item(j);
								
				if (tabElement != null) {
					name = tabElement.getAttribute("Name");
					component = tabElement.getAttribute("Component");
					tabCode = tabElement.getAttribute("TabCode");
					tabID = tabElement.getAttribute("ID");
					resultType = tabElement.getAttribute("ResultType");
					perSetting = tabElement.getAttribute("PermissionSetting");
					// The PermissionSetting attribute names a user setting, and its value for this
					// request replaces the name.
					perSetting = CESUserSettings.getSettingValue(pageRequest, perSetting);
                    hasReports = tabElement.getAttribute("hasReports");
                    // hasReports likewise names a user setting whose value becomes the reports
                    // setting.
                    reportsSetting = CESUserSettings.getSettingValue(pageRequest, hasReports);
					
					//Extract Options details
					optionIDs = new ArrayList();
					optionCodes = new ArrayList();
					// Matches Option elements at any depth below this Tab.
					NodeList optionsNodeList = tabElement.getElementsByTagName("Option"); //Option Node List
					int optionLength = optionsNodeList.getLength(); // get the length of the Option Node List object
					Element optionElement;
					options = new Vector();
					for (int k = 0; k < optionLength; k++) {
						optionElement = (Element) optionsNodeList.item(k);
						// IDs and codes are added together, so both lists keep the same length and
						// index order.
						if (optionElement != null) {
							optionIDs.add(optionElement.getAttribute("ID"));
							optionCodes.add(optionElement.getAttribute("Code"));
						}
						options.addElement(optionElement);
					}
					
					// if the reports are not configured, set it to YES (have access)
					// else keep the configured value
					if (reportsSetting == null) reportsSetting = "YES";
                    else if (reportsSetting.equalsIgnoreCase("YES")) reportsSetting = "YES";

					// Permission filter: a null setting includes the tab with "YES", a value equal
					// to YES ignoring case includes it with that value, and any other value such
					// as "NO" leaves the tab out.
					if(perSetting == null){
						itemDetailsTabs.add(new CESItemDetailsTab(name,component,tabCode
										,tabID,resultType,optionIDs,optionCodes,"YES", reportsSetting));
					}else if(perSetting != null && perSetting.equalsIgnoreCase("YES")){
						itemDetailsTabs.add(new CESItemDetailsTab(name,component,tabCode
										,tabID,resultType,optionIDs,optionCodes,perSetting, reportsSetting));
					}

					tabs.addElement(tabElement);
				}				
			}
			
			//Insert tabs data in to Hashtable object
			CESItemDetailsTabsData itemDetailsTabsData = new CESItemDetailsTabsData(id,itemType,mapAttribute,itemDetailsTabs);					
			if(hashTabsData != null){
				// A later ItemDetails element with the same ItemType replaces the earlier entry.
				hashTabsData.put(itemType,itemDetailsTabsData);				
				if(Output.Debug) Output.write("loadTabsData hashTabsData not null");				
			}
		}
		
		return hashTabsData;
		
	}
	
}
