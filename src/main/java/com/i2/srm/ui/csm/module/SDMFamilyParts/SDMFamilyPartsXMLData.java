/*
 * Builds the XML reply for a part-family request from state already held in the model. toXML reads
 * the event id the model recorded and sends the shared XMLData through one or more add methods,
 * and each of them appends start and end tags, mostly with attributes passed as a Hashtable. The
 * model is given at construction. The ModelManager is fetched from the servlet session when toXML
 * runs, and only addClassProperties uses it, to reach the XD connection and read form property
 * metadata.
 */
package com.i2.srm.ui.csm.module.SDMFamilyParts;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SDMFamilyPartsXMLData extends ExcaliburXMLData {
	/**
	 * Set by the constructor; every add method reads its data from this model.
	 */
	protected SDMFamilyPartsModel _model = null;
	/**
	 * Stays null until initModelManager finds it in the session, and stays null if that lookup
	 * throws.
	 */
	protected ModelManager _mm = null;
	
/**
 * Element names written into the XML; the value of T_ROLLBACL_FLAG is "ROLLBACK_FLAG".
 */
public static final String T_SYNC_MESSAGE = "SyncMessage";
public static final String T_MESSAGE = "Message";
public static final String T_PROPERTY_INFO = "PropertyInfo";
public static final String T_XDFORMPROPERTIES = "XDFormProperties";
public static final String T_XDFORMPROPERTY = "XDFormProperty";
public static final String T_PARTFAMILY_HIERARCHY = "PartFamilyHierarchy";
public static final String T_ASVVS = "ApprovalStatusValidValues";
public static final String T_RESVVS = "ResolutionModeValidValues";
public static final String T_SYNCVVS = "SyncModeValidValues";
public static final String T_VV = "ValidValue";
public static final String T_ROLLBACL_FLAG = "ROLLBACK_FLAG"; 
public static final String T_DOMAIN = "Domain";
public static final String T_PROJECTS = "Projects";
public static final String T_PROJECT = "Project";
public static final String T_GPDTEXIST = "PLMItemExist";
public static final String T_IIOBJIDS = "InsertedInternalItemObjIDs";
public static final String T_OBJID = "ObjID";
/**
 * Attribute keys used by getPropertyAttributes for the property's unique identification string and
 * its display type.
 */
public static final String ALIAS = "alias";
public static final String DISPLAYTYPE = "displaytype";

	/**
	 * The component and request go to ExcaliburXMLData; initModelManager later reads the servlet
	 * request through the inherited _request.
	 */
	public SDMFamilyPartsXMLData(PageRequest request, SDMFamilyPartsModel model, SDMFamilyPartsComponent component) {
		super(component, request);
		_model = model;
	}

	public void toXML(XMLData data) throws Exception {
		if (Output.Debug) 
			Output.write("\n\n\n ********** In  SDMFamilyPartsXMLData.toXML");		
		
		// Runs before the dispatch so _mm is ready for the "getpropdbnames" branch; after the
		// first success the call returns at once.
		initModelManager();
		
		// The id is matched without regard to case. An id that matches no branch writes nothing,
		// and a null id makes equalsIgnoreCase throw NullPointerException.
		String reqId = _model.getCurrentEventToConstructXML();
		// "getallvvs" writes all three valid-value lists; "getressyncmodevvs" writes only the
		// resolution and sync lists.
		if(reqId.equalsIgnoreCase( "getallvvs" )) {
			addVVs(data, T_ASVVS, _model.getApprovalStatusVVs());
			addVVs(data, T_RESVVS, _model.getResolutionModeVVs());
			addVVs(data, T_SYNCVVS, _model.getSyncModeVVs());			
		} else if(reqId.equalsIgnoreCase( "getressyncmodevvs" )) {
			addVVs(data, T_RESVVS, _model.getResolutionModeVVs());
			addVVs(data, T_SYNCVVS, _model.getSyncModeVVs());			
		} else if(reqId.equalsIgnoreCase( "getlistofexistingpartsforsync" )) {
			addDataForSyncOperation(data);
		} else if(reqId.equalsIgnoreCase( "getpropdbnames" )) {
			addClassProperties(data);
		} else if(reqId.equalsIgnoreCase( "getpartfamilyhierarchy" ) 
				|| reqId.equalsIgnoreCase( "gethierarchyfromlinkcls" )) {
			addPartFamilyHierarchy(data);
		} else if(reqId.equalsIgnoreCase( "getselvalsformodifyoperation" )) {
			addSelectedDataForModifyOperation(data);
		} else if(reqId.equalsIgnoreCase( "ispartnew" )) {
			addIsPartAvailableTag(data);
		} else if(reqId.equalsIgnoreCase( "deletePartFamily" ) 
				|| reqId.equalsIgnoreCase( "sync" )) {
			addSyncMsg(data);
			addSyncFlag(data);
			if (reqId.equalsIgnoreCase( "sync" )) {
				addInsertedInternalItemObjIDXML(data);
			}
		}		

		if(Output.Debug) Output.write("\n\n\n XML = "+data.toString());
	}

	/**
	 * A null array writes nothing, while an empty array writes an empty InsertedInternalItemObjIDs
	 * wrapper. Null entries become empty ObjID elements, so positions stay aligned: {"A", null}
	 * gives two ObjID elements, the second with no text.
	 */
	public void addInsertedInternalItemObjIDXML(XMLData data) throws Exception {
		String[] iiobjids = _model.getInsertedInternalItemObjIDs();
		
		if (iiobjids == null) return;
		
		int iiInternalObjidCount = iiobjids.length;
		data.addStartTag(T_IIOBJIDS);
		for(int i=0; i < iiInternalObjidCount; i++) {
			data.addStartTag(T_OBJID);
			if (iiobjids[i] == null)
				data.addString("");
			else
				data.addString(iiobjids[i]);
			data.addEndTag(T_OBJID);
		}
		data.addEndTag(T_IIOBJIDS);
	}
	
	
	/**
	 * The wrapper tag is written even when vvs is null, so the reader always finds the element.
	 * Each value becomes the "value" attribute of an empty ValidValue element. A null entry would
	 * make Hashtable.put throw.
	 */
	public void addVVs(XMLData data, String tag, String vvs[]) {
		if(Output.Debug) Output.write("\n ********** In  SDMFamilyPartsXMLData.addVVs for tag :" + tag);
		
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		data.addStartTag(tag, hashtable);
		if (vvs != null) {
			for (int i = 0; i < vvs.length; i++) {
				// A fresh table for each value keeps one element's attributes from carrying into
				// the next.
				hashtable = new Hashtable<String, String>();
				hashtable.put("value", vvs[i]);
				data.addStartTag(T_VV, hashtable);
				data.addEndTag(T_VV);
			}
		}
		data.addEndTag(tag);
	}
	
	
	/**
	 * Writes one empty element whose attributes carry the family name, class db name and hierarchy
	 * string. Hashtable rejects nulls, so these model getters must not return null.
	 */
	public void addPartFamilyHierarchy(XMLData data) {
		if (Output.Debug) 
			Output.write("\n ********** In  SDMFamilyPartsXMLData.addPartFamilyHierarchy");
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("partfamilyname", _model.getPFName());
		hashtable.put("partfamilyclassdbname", _model.getPFClassDBName());
		hashtable.put("partfamilyhierarchy", _model.getPFHierarchy());
		//Set the flag that determines whether the family part exists or not.
		if (_model.getPFHierarchy().length() > 0 ) {
			// The family counts as existing only when the hierarchy string is non-empty.
			hashtable.put("partfamilyexists", "true");
		} else {
			hashtable.put("partfamilyexists", "false");
		}
		
		data.addStartTag(T_PARTFAMILY_HIERARCHY, hashtable);
		data.addEndTag(T_PARTFAMILY_HIERARCHY);
	}

	/**
	 * Writes one Message element per vector entry. Null or empty entries still give an empty
	 * Message, so the element count matches the vector size. A null vector gives an empty
	 * SyncMessage element.
	 */
	public void addSyncMsg(XMLData data) {
		
		if (Output.Debug) 
			Output.write("\n ********** In  SDMFamilyPartsXMLData.addSyncMsg");
		
		if(Output.Debug) Output.write("##### ##### ##### Sync Message from Model = "+_model.getSyncMessage());
		
		data.addStartTag(T_SYNC_MESSAGE);
		Vector v = _model.getSyncMessage();
		String msg = "";
		int len = 0;
		if(v != null) len = v.size();
		for(int i=0; i<len; i++){
			data.addStartTag(T_MESSAGE);
			msg = (String) ((v!=null) ? v.elementAt(i) : null);
			if(msg != null && !msg.equals("")) data.addString(msg);
			msg = "";
			data.addEndTag(T_MESSAGE);
		}
		data.addEndTag(T_SYNC_MESSAGE);
	}
	
	/**
	 * The finally block closes ROLLBACK_FLAG even if writing the text throws, and the exception
	 * still propagates.
	 */
	public void addSyncFlag(XMLData data ) throws Exception {
		boolean b = _model.isRollback();
		data.addStartTag(T_ROLLBACL_FLAG);
		try {
			if (b){
				data.addString("TRUE");
			} else {
				data.addString("FALSE");
			} 
		} finally {
			data.addEndTag(T_ROLLBACL_FLAG);
		}
	}
	
	/**
	 * Reports whether the model found a PLM item, as the text TRUE or FALSE.
	 */
	private void addIsPartAvailableTag(XMLData data) throws Exception {
		boolean b = false;
		b = _model.isPLMItemExist();
		data.addStartTag(T_GPDTEXIST);
		if (b) {
			data.addString("TRUE");
		} else {
			data.addString("FALSE");
		}
		data.addEndTag(T_GPDTEXIST);
	}

	/**
	 * A null or empty class list gives an empty PropertyInfo element without touching the
	 * connection. Otherwise each class db name gets an XDFormProperties element for its DEFAULT
	 * form, filled with one XDFormProperty per form property.
	 */
	public void addClassProperties(XMLData data) throws Exception {
		String[] classDBNames = _model.getClassDBNames();
		Hashtable<String, String> iHashtable = new Hashtable<String, String>();
		if (classDBNames == null) {
			data.addStartTag(T_PROPERTY_INFO, iHashtable);
			data.addEndTag(T_PROPERTY_INFO);
			return;
		}
		int length = classDBNames.length;
		if (length <= 0) {
			data.addStartTag(T_PROPERTY_INFO, iHashtable);
			data.addEndTag(T_PROPERTY_INFO);
			return;
		}
			
		if(Output.Debug) Output.write("\n ********** In  SDMFamilyPartsXMLData.addClassProperties");
				
		if(Output.Debug) Output.write("Class DB Names = "+classDBNames.toString());
	
		// Relies on initModelManager having found a ModelManager.
		XDConnection xdconnection = _mm.getConnection();
		
		data.addStartTag(T_PROPERTY_INFO, iHashtable);
		for (int i = 0; i < classDBNames.length; i++) {
			String clsDBName = classDBNames[i];
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			hashtable.put("clsdbname", clsDBName);
			hashtable.put("form","DEFAULT");
			data.addStartTag(T_XDFORMPROPERTIES, hashtable);
			
			// Assumes every listed class exists and has a default form; the chain has no null
			// checks.
			XDFormProperty properties[] = xdconnection.getXDClassByDBName(clsDBName).getDefaultXDForm().getXDFormProperties();
			int length2 = properties.length;
			
			for (int j = 0; j < length2; j++) {
				//Skip the attachment and note count properties.
				if (properties[j].getDBName().equals("S_ROT_ATT_COUNT") ||
						properties[j].getDBName().equals("S_ROT_NOTE_COUNT")) {
					continue;
				}
				addProperty(data, properties[j]);
			}
			data.addEndTag(T_XDFORMPROPERTIES);
		}
		data.addEndTag(T_PROPERTY_INFO);
	}
	/**
	 * Adds the XML tag for an XDFormProperty.
	 * 
	 * @param xmldata
	 * @param xdformproperty
	 * @throws Exception
	 */
	public void addProperty(XMLData xmldata, XDFormProperty xdformproperty) throws Exception {
		if(Output.Debug) Output.write("\n In SDMFamilyPartsXMLData, addProperty");			
		// All metadata goes into attributes, so the element itself is empty.
		Hashtable<String, String> hashtable = getPropertyAttributes(xdformproperty);
		xmldata.addStartTag(T_XDFORMPROPERTY, hashtable);
		xmldata.addEndTag(T_XDFORMPROPERTY);
	}
	
	
	/** 
	 * This method will generate the XML tag attributes for an XDProperty. It is called from 
	 * addProperty() method
	 * 
	 * @param property
	 *            XDProperty
	 * 
	 * 
	 * @return Hashtable
	 * @exception Exception
	 */
	public Hashtable getPropertyAttributes(XDFormProperty property) throws Exception {
		if(Output.Debug) Output.write("\n In SDMFamilyPartsXMLData, getPropertyAttributes");
		
		Hashtable<String, String> hashtable = new Hashtable<String, String>();

		// The custom label is used unchecked; a null label would throw at length().
		String propLabel = property.getCustomLabel();

		int NumberOfChars = propLabel.length();
		String trimmedPropLabel = null;
		String trimmedPointerPropLabel = null; 

		// Stays NONE unless the valid-value type is ENUM, RANGE or PATTERN.
		String vvtype = "NONE";

		hashtable.put("label", propLabel);
		hashtable.put(ALIAS, property.getUniqueIdentificationString());
		// Appending "" turns the helper's result into a String for the table.
		hashtable.put("description", UIHelper.getLiteralStringValue(property.getDescription()) + "");

		hashtable.put("dbname", property.getDBName());

		XDDataTypeENC displaytype = property.getDisplayType();
		hashtable.put(DISPLAYTYPE, displaytype.toString());

		int displayLength = property.getDisplayLength();
		hashtable.put("displayLength", displayLength + "");

		// The field width is the display length minus 4, kept within 2 to 15. A length of 30 gives
		// 26, capped to 15; a length of 5 gives 1, raised to 2; a length of 10 gives 6.
		int visualSearchTextFieldLength = displayLength - 4;
		if (visualSearchTextFieldLength > 15) {
			visualSearchTextFieldLength = 15;
		} else if (visualSearchTextFieldLength < 2) {
			visualSearchTextFieldLength = 2;
		}
		hashtable.put("visualSearchTextFieldLength", visualSearchTextFieldLength + "");

		// With alignment fixed to "right", the right flag is the one set, so labels trimmed below
		// keep their start and end with "..".
		String alignment = "right";
		boolean left = false;
		boolean right = false;
		boolean center = false;
		if (alignment.equalsIgnoreCase("left"))
			left = true;
		else if (alignment.equalsIgnoreCase("right"))
			right = true;
		else
			center = true;
		if (center) {
			// no action required.
		} else {
			trimmedPropLabel = propLabel;
			String propLabelWithPointer = "";
			String pointerLabel = "";
			// Properties reached through a pointer also carry the pointer's label and alias. The
			// pointer label is trimmed to 10 characters for boolean display types and to the
			// pointer's display length otherwise. For example, "ManufacturerName" becomes
			// "Manufactur.." for a boolean, or "Manufact.." when the display length is 8.
			if (property.isUnderPointer()) {
				
				hashtable.put("isUnderPointer", "true");
				// Relies on the pointer property being an XDFormProperty.
				XDFormProperty pointerProperty = (XDFormProperty) property.getPointerXDProperty();
				pointerLabel = pointerProperty.getLabel();

				hashtable.put("PointerProperty", pointerLabel);
				hashtable.put("PointerPropertyAlias", pointerProperty.getUniqueIdentificationString());

				int pointerDisplayLength = pointerProperty.getDisplayLength();
				trimmedPointerPropLabel = pointerLabel;
				int pointerPropLabelLength = pointerLabel.length();
				if (displaytype == XDDataTypeENC.BOOLEAN && pointerPropLabelLength > 10) {
					if (right)
						trimmedPointerPropLabel = pointerLabel.substring(0, 10) + "..";
					else if (left)
						trimmedPointerPropLabel = ".." + pointerLabel.substring((pointerPropLabelLength - 10), pointerPropLabelLength);
					// trimmedPointerPropLabel is written only when trimming happened, so its
					// absence means the full label fits.
					hashtable.put("trimmedPointerPropLabel", trimmedPointerPropLabel);
				} else if (pointerPropLabelLength > pointerDisplayLength) {
					if (right)
						trimmedPointerPropLabel = pointerLabel.substring(0, pointerDisplayLength) + "..";
					else if (left)
						trimmedPointerPropLabel = ".." + pointerLabel.substring((pointerPropLabelLength - pointerDisplayLength), pointerPropLabelLength);
					hashtable.put("trimmedPointerPropLabel", trimmedPointerPropLabel);
				}
			}

			// Boolean labels are capped at 10 characters under a pointer and at 22 otherwise;
			// other types are capped at their display length. For example, the 30-character
			// boolean label "PreferredSupplierFlagIndicator", not under a pointer, becomes
			// "PreferredSupplierFlagI..".
			if (displaytype == XDDataTypeENC.BOOLEAN) {
				if (property.isUnderPointer() && NumberOfChars > 10) {
					if (right)
						trimmedPropLabel = propLabel.substring(0, 10) + "..";
					else if (left)
						trimmedPropLabel = ".." + propLabel.substring((NumberOfChars - 10), NumberOfChars);
					hashtable.put("trimmedPropLabel", trimmedPropLabel);

					// columnActualLabel keeps the untrimmed label, prefixed with "pointer->" only
					// under a pointer, because pointerLabel is empty otherwise.
					if (property.isUnderPointer())
						propLabelWithPointer = pointerLabel + "->";
					propLabelWithPointer = propLabelWithPointer + propLabel;
					hashtable.put("columnActualLabel", propLabelWithPointer);
				} else if (NumberOfChars > 22) {
					if (right)
						trimmedPropLabel = propLabel.substring(0, 22) + "..";
					else if (left)
						trimmedPropLabel = ".." + propLabel.substring((NumberOfChars - 22), NumberOfChars);
					hashtable.put("trimmedPropLabel", trimmedPropLabel);
					if (property.isUnderPointer())
						propLabelWithPointer = pointerLabel + "->";
					propLabelWithPointer = propLabelWithPointer + propLabel;
					hashtable.put("columnActualLabel", propLabelWithPointer);
				}
			} else {
				if (NumberOfChars > displayLength) {
					if (right)
						trimmedPropLabel = propLabel.substring(0, displayLength) + "..";
					else if (left)
						trimmedPropLabel = ".." + propLabel.substring((NumberOfChars - displayLength), NumberOfChars);
					hashtable.put("trimmedPropLabel", trimmedPropLabel);

					if (property.isUnderPointer())
						propLabelWithPointer = pointerLabel + "->";
					propLabelWithPointer = propLabelWithPointer + propLabel;
					hashtable.put("columnActualLabel", propLabelWithPointer);
				}
			}
		}

		// These flags are written only when true; a missing attribute means false.
		if (property.isPrimaryKey()) {
			hashtable.put("isPrimaryKey", "true");
		}

		// Required and mandatory are both reported as isRequired.
		if (property.isRequired() || property.isMandatory()) {
			hashtable.put("isRequired", "true");
		}

		if (property.isRecommended()) {
			hashtable.put("isRecommended", "true");
		}

		// UOM attributes appear only when a display UOM exists. The value's own UOM wins, with the
		// display UOM as the fallback.
		if (property.getDisplayXDUOM() != null) {
			hashtable.put("hasUOM", "true");
			XDUOM xduom = property.getXDValue().getXDUOM();
			if (xduom == null) {
				xduom = property.getDisplayXDUOM();
			}
			hashtable.put("UOMName", xduom.getName());
			hashtable.put("UOM", xduom.getLabel());
		}

		// When a value is set but its string form is null, "@" is written in its place.
		if (property.isValueSet()) {
			hashtable.put("isValueSet", "true");
			String strValue = property.getStringValue();
			if (strValue != null)
				hashtable.put("value", property.getStringValue());
			else
				hashtable.put("value", "@");
		}

		XDSortDirectionENC xdsortdirectionenc = property.getSortDirection();
		String sortdirection = null;
		// A missing sort direction is reported as NONE.
		if (xdsortdirectionenc == null)
			sortdirection = "NONE";
		else
			sortdirection = xdsortdirectionenc.toString();
		hashtable.put("sortdir", sortdirection);

		String helpURL = property.getHelpURL();
		// A missing help URL becomes an empty attribute; otherwise it is passed through
		// UIHelper.encodeURL.
		if (helpURL == null) {

			helpURL = "";
		} else {
			helpURL = UIHelper.encodeURL(helpURL);
		}

		hashtable.put("helpUrl", helpURL);

		// Assumes the title alignment is never null.
		hashtable.put("titleAlignment", property.getTitleAlignment().toString());

		hashtable.put("suggestedVisibleRows", property.getSuggestedVisibleRows() + "");

		if (property.getValidValueType() != null) {
			if (property.getValidValueType() == XDVVTypeENC.ENUM)
				vvtype = "EVV";
			else if (property.getValidValueType() == XDVVTypeENC.RANGE)
				vvtype = "RVV";
			else if (property.getValidValueType() == XDVVTypeENC.PATTERN)
				vvtype = "PVV";
			else
				vvtype = "NONE";
		}
		hashtable.put("vvtype", vvtype);

		return hashtable;
	}
	
	
	/**
	 * Writes, in this order, the creator org and approval status with the consumer orgs, then the
	 * domain and its projects, the approval-status valid values and the family hierarchy.
	 */
	public void addSelectedDataForModifyOperation(XMLData data) throws Exception {
		addSelectedCreatorOrgCosumerOrgApprovalSettings(data);
		addSelectedDomainAndItsProjects(data);
		addVVs(data, T_ASVVS, _model.getApprovalStatusVVs());
		addPartFamilyHierarchy(data);
	}

	private void addSelectedDomainAndItsProjects(XMLData data) throws Exception {
		//get Domain and Project names
		//get StartTag for Domain; 
		//open StartTab for Projects
		//for each project, set the tag values and do addSTartTag for each
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		data.addStartTag(T_DOMAIN, hashtable);
		// The Projects wrapper is written only when the name array is non-null. Each Project gets
		// its name by overwriting "name" in the same table.
		String projNames[] = _model.getSelectedProjectNames();
		if (projNames != null) {
			data.addStartTag(T_PROJECTS);
			for(int i=0;i<projNames.length;i++){
					hashtable.put("name", projNames[i]);
					data.addStartTag(T_PROJECT, hashtable);
					data.addEndTag(T_PROJECT);
			}
			data.addEndTag(T_PROJECTS);
		}
		data.addEndTag(T_DOMAIN);
	}

	
	private void addSelectedCreatorOrgCosumerOrgApprovalSettings(XMLData data) throws Exception {
		//Get the Item Creator org name and objid
		//Get the consumer org names and objids'
		//Enclose the Consumer Org data into one tag
		
		String itemcreatorOrgname = _model.getItemCreatorOrgName();
		String itemCreatorOrgObjid = _model.getItemCreatorOrgObjID();
		// Consumer names and objids are read in parallel by index, so the objid array must be at
		// least as long as the names array.
		String itemConsumerOrgNames[] = _model.getItemConsumerOrgNames();
		String itemConsumerOrgObjids[] = _model.getItemConsumerOrgObjIDs();
		String pfapprovalstatus = _model.getPFApprovalStatus();	
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		if (itemcreatorOrgname != "") {
			hashtable.put("name", itemcreatorOrgname);
			hashtable.put("objid", itemCreatorOrgObjid);
			data.addStartTag("PartFamilyItemCreatorOrgName", hashtable);
			data.addEndTag("PartFamilyItemCreatorOrgName");
		}
		
		if (pfapprovalstatus != "") {
			hashtable.put("name", pfapprovalstatus);
			data.addStartTag("PartFamilyApprovalStatus", hashtable);
			data.addEndTag("PartFamilyApprovalStatus");
		}
		
		
		String name, objid;
		if (itemConsumerOrgNames != null) {
			data.addStartTag("PartFamilyItemConsumerOrgInfo");
			for (int i=0;i<itemConsumerOrgNames.length;i++) {
				hashtable = new Hashtable<String, String>();
				name = itemConsumerOrgNames[i];
				objid = itemConsumerOrgObjids[i];
				hashtable.put("name", name);
				hashtable.put("objid", objid);
				data.addStartTag("ConsumerOrg", hashtable);
				data.addEndTag("ConsumerOrg");
			}
			data.addEndTag("PartFamilyItemConsumerOrgInfo");
		}
		if(Output.Debug) Output.write("#$##$#$#$ XMLData is "+data.toString());
	}


	/**
	 * Writes nothing when the model has no list. Each entry is an ArrayList read by position 0 to
	 * 5 as partNo, dtName, syncStamp, gpsyncStamp, catiatype and introducedby; each becomes one
	 * empty PartData element.
	 */
	public void addDataForSyncOperation(XMLData data) throws Exception {
		ArrayList existingPFInfo = _model.getExistingPFInfo();
		if (existingPFInfo == null) return;
		int count = existingPFInfo.size();
		ArrayList arrList = null;
		String partNo = null;
		String dtName = null;
		String syncStamp = null;
		String gpsyncStamp = null;
		String catiatype = null;
		String introducedby = null;
		
		data.addStartTag("ExistingParts");
		// One table is reused, and all six keys are overwritten on every pass, so no value carries
		// over from the previous part. A null value would make put throw.
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		for (int i=0; i<count;i++) {
			arrList = (ArrayList) existingPFInfo.get(i);
			partNo = (String) arrList.get(0);
			dtName = (String) arrList.get(1);
			syncStamp = (String) arrList.get(2);
			gpsyncStamp = (String) arrList.get(3);
			catiatype = (String) arrList.get(4);
			introducedby = (String) arrList.get(5);
			hashtable.put("partNo", partNo);
			hashtable.put("dtName", dtName);
			hashtable.put("syncStamp", syncStamp);
			hashtable.put("gpsyncStamp", gpsyncStamp);
			hashtable.put("catiatype", catiatype);
			hashtable.put("introducedby", introducedby);
			data.addStartTag("PartData", hashtable);
			data.addEndTag("PartData");
		}
		data.addEndTag("ExistingParts");
	}
	
	
	
	/**
	 * Looks up the ModelManager from the servlet request's session only while none is held. If the
	 * lookup throws, the trace is printed and _mm stays null, so the next call tries again.
	 */
	protected void initModelManager() {
		if (_mm != null) return;
		HttpServletRequest request = _request.getServletRequest();
		ModelManager mm = null;
		try {
			mm = SessionUtils.getModelManager(request);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		_mm = mm;
	}
}
