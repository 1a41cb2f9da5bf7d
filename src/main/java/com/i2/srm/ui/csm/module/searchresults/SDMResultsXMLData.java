package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.ConstantsFactory;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This class has the data for this component to be converted to a XML format.
 * The data in the XML is then used to create the page from XSL.
 * 
 */

public class SDMResultsXMLData extends CSMExResultsXMLData {

	public SDMResultsXMLData(XMLData xmlData, ResultsModel resultsModel,
			String moduleName, ResultsComponent aComponent,
			PageRequest pageRequest) throws XDException, Exception {
		super(xmlData, resultsModel, moduleName, aComponent, pageRequest);

	}

	@Override
	public void toXML(XMLData xmlDoc) throws Exception {
		// If the event is 'getformproperties' event then generate the XML for
		// this component differently.
		String eventParam = ExcaliburUtil
				.getParameter(_request, _handler, "EVENT");
		// Only the getformproperties event writes the form property XML. Every other event is
		// handled by the superclass.
		if (eventParam.equalsIgnoreCase("getformproperties")) {
			if (Output.Debug)
				Output
						.write("\n ***** In SDMResultsXMLData, toXML(), event = getformproperties");
			String configName = ExcaliburUtil.getParameter(_request, _handler,
					"SEL_CONFIG");
			if (Output.Debug)
				Output.write(" ***** configName = " + configName);

			ModelManager modelManager = SessionUtils
					.getModelManager(_request.getServletRequest());

			// get form
			// If the environment is ITEM then the results page has navigated
			// to an item page, so the search form of the results data is used
			XDForm form = null;
			SearchPreference searchPreference = null;
			// In the ITEM environment the form comes from the results data's search form and
			// searchPreference stays null. Otherwise the form is resolved from the find page
			// search preference.
			if (ExcaliburUtil.getParameter(_request, _handler, "ENVIRONMENT")
					.equalsIgnoreCase("ITEM")) {
				form = modelManager.getSearchResultsData().getSearchForm()
						.getXDForm();
			} else {
				searchPreference = modelManager.getSearchResultsData()
						.getFindPageSearchPref();
				boolean flag = searchPreference.getIsAdvanced();
				if (Output.Debug) {
					Output.write(" ***** isAdvanced = " + flag);
					Output.write(" ***** getAdvFormId = "
							+ searchPreference.getAdvFormId());
					Output.write(" ***** getSelectedConfigName = "
							+ searchPreference.getSelectedConfigName());
					Output.write(" ***** getSimpleFormId = "
							+ searchPreference.getSimpleFormId());
					Output.write(" ***** getSelectedSmartConfigName = "
							+ searchPreference.getSelectedSmartConfigName());
				}

				form = CSMExSearchHelper
						.getXDForm(modelManager, _request, searchPreference);

				if (Output.Debug)
					Output.write("***** form = " + form.getLabel());

			}

			if (Output.Debug)
				Output.write(" ***** form = " + form.getLabel());

			// get properties to display
			Vector properties = getDisplayedProperties(form);

			// generate XML
			toXDFormXML(xmlDoc, form, properties);

		} else {
			// this isn't a 'getform' request, so process normally
			super.toXML(xmlDoc);
		}

	}

	/**
	 * Get properties to display. If the property is hidden or primary key (i.e,
	 * GUID), we do not display it.
	 * 
	 * @param form
	 *            the form containing the properties
	 * @throws XDException
	 * @return collection of properties to display
	 */
	public Vector getDisplayedProperties(XDForm form) throws XDException {
		// get all properties in form
		XDFormProperty[] properties = form.getExpandedXDFormProperties(true,
				_model.isDisplaySubordinates());

		// create vector of properties not hidden
		Vector toDisplay = new Vector();
		for (int i = 0; i < properties.length; ++i) {
			XDFormProperty prop = properties[i];
			// The checks run in this order: pointer properties with primary keys are dropped
			// first, then hidden ones. A pointed primary key is then dropped only when its top
			// pointer property is hidden. The form's property order is kept.
			if (prop.isPointer() && prop.getPrimaryKeys() != null) {
				// skip pointer properties carrying primary keys (GUID and GUP
				// columns)
				continue;
			} else if (prop.isHidden() || prop.isHiddenFromDisplay()) {
				continue;
			} else if (prop.isPointedPrimaryKey()) {
				XDFormProperty parentProperty = (XDFormProperty) prop
						.getTopPointerXDProperty();
				if (parentProperty != null) {
					if (parentProperty.isHidden()
							|| parentProperty.isHiddenFromDisplay()) {
						// skip hidden properties
						continue;
					}
				}
			}

			// add the property to the vector
			toDisplay.addElement(prop);
		}

		return toDisplay;
	}

	/**
	 * Builds an XML tag called "Row" for each item detail row.
	 * 
	 * @param xmlDoc
	 *            is the XML document
	 * @param itemSet
	 *            is the item set
	 * @param values
	 *            is a Hashtable of formatted values. Keys are the unique
	 *            identificaion strings, values are the formatted values.
	 * @param properties
	 *            is a Vector of the properties
	 * @param curRow
	 *            is the current row index of this row
	 * @param fixedProperty
	 *            whether every property is added as a column regardless of
	 *            frozen columns
	 * @throws Exception
	 */
	public void addRow(XMLData xmlDoc, XDItemSet itemSet, Hashtable values,
			Vector properties, int curRow, boolean fixedProperty)
			throws Exception {

		if (Output.Debug)
			Output.writeWithSessionId(_request,
					"Start CSMResultsXMLData->addRow()", 5);
		long lTimeStart = System.currentTimeMillis();// starting
		Hashtable rowAttr = new Hashtable();

		String guid = itemSet.getXDObject(curRow).getObjectID();
		int numNotes = 0;
		int numAtts = 0;

		// Notes and attachments are counted only for rows with an object id outside a rootless
		// class hierarchy. hasAttachments is always written, as "0" when not counted, while
		// hasNotes is written only when positive.
		if (guid != null && !isInRootlessClassHierarchy(itemSet)) {
			numNotes = itemSet.getXDObject(curRow).getNumberOfNotes();
			numAtts = itemSet.getXDObject(curRow).getNumberOfAttachments();
		}

		// For the '+' column, we need to know if there is a note on this
		// row.
		if (guid != null)
			rowAttr.put("obj_id", guid);
		rowAttr.put("row_id", curRow + "");
		// Selection is keyed by page and row, so row 7 on page 3 is looked up as "3_7".
		String rowIDString = _model.getCurrentPageNumber() + "_" + curRow;
		Hashtable selectedRowIds = _model.getSelectedRowIdsAndItems();
		if (selectedRowIds.containsKey(rowIDString)) {
			rowAttr.put("selected", "true");
		}

		if (numNotes > 0) {
			rowAttr.put("hasNotes", "true");
		}

		rowAttr.put("hasAttachments", numAtts + "");

		// Default configuration as per design is same
		DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();
		SearchPreference sp = modelManager.getSearchResultsData().getFindPageSearchPref();
		ArrayList configVector = new ArrayList();
		if (Output.Debug) {
			Output.write("IS ADV  " + sp.getIsAdvanced());
		}

		String rowConfigName = itemSet.getXDForm().getLabel();

		if (sp.getIsAdvanced()) {
			configVector = dsc.getAdvanceConfigs();
		} else {
			configVector = dsc.getSmartConfigs();
		}
		if (Output.Debug) {
			Output.write("configVector  " + configVector);
		}

		boolean foundMatchedConfig = false;
		// The first configuration whose name equals the row form's label supplies the actual and
		// display names. The advanced or smart list is chosen by the find page preference, not by
		// the row.
		for (int configCnt = 0; configCnt < configVector.size(); configCnt++) {
			Configuration selectedConfig = (Configuration) configVector
					.get(configCnt);
			String cName = selectedConfig.getConfigName();
			String cLabel = selectedConfig.getConfigLabel();
			if (cName.equals(rowConfigName)) {
				// found a matching configuration for this row
				rowAttr.put("configActualName", cName);
				rowAttr.put("configDispName", cLabel);
				if (Output.Debug) {
					Output.write("getConfigName " + cName + " getConfigLabel "
							+ cLabel);
				}
				foundMatchedConfig = true;
				break;
			}
		}
		// Without a matching configuration, both attributes fall back to the form label.
		if (!foundMatchedConfig) {
			rowAttr.put("configActualName", rowConfigName);
			rowAttr.put("configDispName", rowConfigName);
		}
		// The rowAttr have some common properties for all row display types
		updateItemObjID(itemSet, curRow, rowAttr);

		updateCompanyObjId(itemSet, curRow, rowAttr);

		// Check whether the edit operation has to be tagged to the row.
		Hashtable editRowInfo = _model.getEditedItems();
		Integer curRowInteger = new Integer(curRow);

		// Edited items are keyed by the Integer row index alone, not by the page-qualified id used
		// for selection.
		if (editRowInfo.containsKey(curRowInteger)) {
			rowAttr.put("edited", "true");
			XDEditOperationENC editOperation = (XDEditOperationENC) editRowInfo
					.get(curRowInteger);

			rowAttr.put("editoperation", editOperation.toString());
			// If for this editRow the edit operation is an Insert or Modify or
			// Noop then it
			// is
			// marked for edit
			int editCode = (editOperation == XDEditOperationENC.INSERT) ? 1
					: ((editOperation == XDEditOperationENC.MODIFY) ? 2
							: ((editOperation == XDEditOperationENC.DELETE) ? 3
									: ((editOperation == XDEditOperationENC.NOOP) ? 4
											: 0)));

			switch (editCode) {
			case 1:
			case 2:
			case 4:
				rowAttr.put("markedforedit", "true");
				break;
			default:
				rowAttr.put("markedforedit", "false");
			}
			if (editCode == 3) {
				rowAttr.put("markedfordelete", "true");
			} else {
				rowAttr.put("markedfordelete", "false");
			}
		} else {
			rowAttr.put("markedforedit", "false");
			rowAttr.put("markedfordelete", "false");
		}

		// Check whether the current row is in error. If so, update the
		// rowAttr.
		String errorRowStr = _model.getErrorRowIndex();
		XDEditStatusENC rowStatus = itemSet.getEditStatus(curRow);
		String rowAlertString = _model.getRowAlert(curRow + "");

		// A FAILED edit status takes precedence over a row alert: the row gets the exception's
		// message localized to the connection's locale, and the alert string is not used.
		if (rowStatus == XDEditStatusENC.FAILED) {
			rowAttr.put("iserror", "true");
			rowAttr
					.put(
							"errmsg",
							itemSet
									.getEditXDException(curRow)
									.getLocalizedMessage(
											_model.getXDConnection()
													.getXDLocaleInfo()
													.getLocale()));
		} else if (rowAlertString != null) {
			// If there are errors in this row, ex: due to any object
			// exist on server,
			// the alert wouldnt be displayed. It would only display
			// the error.
			if (_model.getHasRowError(curRow + "")) {
				rowAttr.put("iserror", "true");
			} else {
				rowAttr.put("isalert", "true");
			}
			rowAttr.put("errmsg", rowAlertString);
		}
		// If the entire edit operation has failed, which implies that
		// there is no row,
		// alert should be displayed for all the rows in the page as the
		// error is generic,
		// There for tagging all rows as error if this is the case.
		if (errorRowStr != null) {
			// Only the row whose index equals the model's error row index is flagged here, and no
			// errmsg is added, so that row keeps any message set above.
			int rowIndex = Integer.parseInt(errorRowStr);
			if (rowIndex == curRow) {
				rowAttr.put("iserror", "true");
			}
		}
		// Lets get the fixed columns of the model(ie, the columns that are
		// freezed)
		Vector fixedCols = _model.getFixedColumns();

		// begin writing data for row
		xmlDoc.addStartTag("Row", rowAttr);
		String userAgent = null;
		HttpServletRequest httpRequest = _request.getServletRequest();
		// A User-Agent stored in the session takes precedence over the request header.
		userAgent = (String) httpRequest.getSession().getAttribute(
				"User-Agent");

		if (userAgent == null) {
			userAgent = httpRequest.getHeader("User-Agent");
		}
		// process each property and its value
		for (int i = 0; i < properties.size(); i++) {

			// get the property to process
			XDFormProperty property = (XDFormProperty) properties.elementAt(i);

			if (fixedProperty) {
				// add every property as a regular column
				addColumn(xmlDoc, itemSet, property, curRow);

			} else {
				// Freezing applies only to MSIE user agents with freeze columns enabled. A missing
				// user agent counts as another browser.
				if (userAgent == null || userAgent.indexOf("MSIE") == -1
						|| !_configData.enableFreezeColumns()) {
					// Normal column from normal form when using other
					// browsers, browser or freeze
					// column feature is disabled
					addColumn(xmlDoc, itemSet, property, curRow);

				} else {

					// Frozen columns are left out of this row, so a property listed in fixedCols
					// appears here only when fixedProperty is true.
					if (!fixedCols.contains(property
							.getUniqueIdentificationString())) {
						// This column is not freezed, continue to add
						// it as before
						addColumn(xmlDoc, itemSet, property, curRow);
					}
					// Now do nothing, this column has been added in the
					// freezed form

				}
			}
		}
		// end row
		
		xmlDoc.addEndTag("Row");
		long lTimeEnd = System.currentTimeMillis();// ending
		long execTime = lTimeEnd - lTimeStart;
		// The elapsed time is only reported when debug output is on.
		if (Output.Debug)
			Output.writeWithSessionId(
					_request,
					"End CSMResultsXMLData->addRow(): Total Time: " + execTime
							+ " milliseconds", 5);
	}

	/**
	 * update all kinds of itemObjID for the item This function helps to
	 * implement the store item to session when items are viewd in items page in
	 * this situation the itemObjID passed with links has no use
	 * 
	 * @param itemSet
	 * @param curRow
	 * @param rowAttr
	 */
	protected void updateItemObjID(XDItemSet itemSet, int curRow,
			Hashtable rowAttr) {

		ModelManager mm = null;
		try {
			mm = SessionUtils.getModelManager(_request.getServletRequest());
			XDForm itemForm = itemSet.getXDForm();
			XDFormProperty[] propertyColl = mm.getHrefCollection()
					.getXDFormProperties(itemForm,
							"CSM_PROP_ITEM_ID");
			// This early return applies only to the first row. Later rows continue to the loop
			// below.
			if (propertyColl == null && curRow == 0) {
				// maybe it is a form other than findpage form unexpected.
				Output.write("SDMResultsXMLData updateItemObjID "
						+ "CSM_PROP_ITEM_ID" + " is null");
				return;
			}
			// retrieve the class names for items
			String manufClassDbName = ConstantsFactory
					.getConsts("MANUFACTURER_ITEM_CLS_DBNAME");
			String suppliItemDbName = ConstantsFactory
					.getConsts("SUPPLIER_ITEM_CLS_DBNAME");

			String internItemDbName = ConstantsFactory
					.getConsts("INTERNAL_ITEM_CLS_DBNAME");
			itemForm.getXDFormPropertyByDBName("CDM_ALTERNATE_PTR");

			XDItem item = itemSet.getXDItem(curRow);
			XDFormProperty xdFormProp = null;
			int xdPointerPropTempLen = itemForm.getXDFormProperties().length;
			String itemDbName = "";
			// NOTE:: here we have to get the classname not the baseclassname
			for (int j = 0; j < xdPointerPropTempLen; j++) {
				xdFormProp = itemForm.getXDFormProperties()[j];

				itemDbName = xdFormProp.getDBName();
				if (Output.Debug)
					Output.write(" " + itemDbName);

				if (itemDbName.equalsIgnoreCase("CDM_ALTERNATE_PTR")) {
					rowAttr.put("alternateItemObjID", item
							.getStringValue(xdFormProp));
					break;
				}
			}
			// The base class DB name of each item id property picks the attribute it fills. A
			// later property of the same class overwrites an earlier value.
			for (int propindex = 0; propindex < propertyColl.length; propindex++) {

				// get the base ClassDb name for 3 classes item and then get the
				// pointervalue
				String baseClassDBName = propertyColl[propindex]
						.getBaseXDClass().getDBName();

				if (curRow == 0) {
					Output.write("SDMResultsXMLData updateItemObjID baseclass dbname="
							+ baseClassDBName);

				}
				if (baseClassDBName.equals(manufClassDbName)) {
					String manuItemObjID = getPointerValue(item,
							propertyColl[propindex]);
					// Hashtable rejects null values, so only non-null ids are put. The same
					// applies to every guarded put in this class.
					if (manuItemObjID != null)
						rowAttr.put("manufacturerItemObjID", manuItemObjID);

				} else if (baseClassDBName.equals(suppliItemDbName)) {

					String supItemObjID = getPointerValue(item,
							propertyColl[propindex]);
					if (supItemObjID != null)
						rowAttr.put("supplierItemObjID", supItemObjID);

				} else if (baseClassDBName.equals(internItemDbName)) {

					String internalItemObjID = getPointerValue(item,
							propertyColl[propindex]);
					if (internalItemObjID != null)
						rowAttr.put("internalItemObjID", internalItemObjID);

				}
			}

			// set up adaptor item object id for allItems page
			xdFormProp = itemForm
					.getXDFormPropertyByDBName("PLM_LINK_PTR");
			if (xdFormProp != null) {
				String plmItemObjID = item.getStringValue(xdFormProp);
				if (plmItemObjID != null) {
					rowAttr.put("PLMItemObjID", plmItemObjID);
				}
			}

		} catch (DiscoveryException de) {
			Output.write(de);
		} catch (XDException xde) {
			Output.write(xde);
		} catch (Exception ex) {
			Output.write(ex);

		}

	}

	/**
	 * add image data according to ItemType
	 * 
	 * @see com.i2.srm.ui.csm.module.searchresults.CSMExResultsXMLData#addImageDisplayData(java.util.Hashtable)
	 */
	protected void addImageDisplayData(Hashtable hashtable) throws Exception {

		// Content types with specs are shortened to MI, SI or II. Any other content type is passed
		// through unchanged. ItemType must be set before the superclass call so it can read it.
		if (DiscoveryConstants.MANU_ITEM_WITH_SPEC.equals(this.modelManager
				.getContentType())) {
			hashtable.put("ItemType", "MI");
		} else if (DiscoveryConstants.SUPP_ITEM_WITH_SPEC
				.equals(this.modelManager.getContentType())) {
			hashtable.put("ItemType", "SI");
		} else if (DiscoveryConstants.INT_ITEM_WITH_SPEC
				.equals(this.modelManager.getContentType())) {
			hashtable.put("ItemType", "II");
		} else {
			hashtable.put("ItemType", this.modelManager.getContentType());
		}

		super.addImageDisplayData(hashtable);
	}

	/**
	 * Puts the manufacturer, supplier and consumer object ids of the row's
	 * company properties into the row attributes.
	 * 
	 * @param itemSet
	 * @param curRow
	 * @param rowAttr
	 * @throws XDException
	 */
	protected void updateCompanyObjId(XDItemSet itemSet, int curRow,
			Hashtable rowAttr) throws XDException {
		XDForm itemForm = itemSet.getXDForm();
		XDItem item = itemSet.getXDItem(curRow);

		// This is to filter out any forms that do not have the
		// attribute we are looking for:
		XDFormProperty[] propertyColl = null;
		try {

			ModelManager mm = null;
			mm = SessionUtils.getModelManager(_request.getServletRequest());

			propertyColl = mm.getHrefCollection().getXDFormProperties(itemForm,
					"CSM_PROP_ORG_NAME");
		} catch (DiscoveryException de) {
			Output.write(de);
		} catch (XDException xde) {
			Output.write(xde);
		} catch (Exception ex) {
			Output.write(ex);

		}
		if (propertyColl == null || propertyColl.length == 0)
			return;

		// There could be multiple selected properties of the type CSM_PROP_ORG,
		// we will retrive all our company id
		for (int propindex = 0; propindex < propertyColl.length; propindex++) {
			XDRelationPath itemFormRelPath = propertyColl[propindex]
					.getXDRelationPath();
			if (itemFormRelPath != null) {
				XDRelationNode[] allXdClassNode = itemFormRelPath
						.getAllNodes();
				XDRelationNode lastNode = itemFormRelPath
						.getTerminalXDRelationNode();
				String terminalClassLabel = lastNode.getXDClass().getName();
				// The class of the second-to-last node on the relation path decides whether the id
				// is a manufacturer, supplier or consumer id. Paths with a single node add no id.
				if (allXdClassNode.length > 1) {
					Output
							.write("terminalClassLabel node -2:"
									+ allXdClassNode[allXdClassNode.length - 2]
											.getXDClass().getName());
					Output
							.write("terminalClassLabel node -2:"
									+ allXdClassNode[allXdClassNode.length - 2]
											.getXDClass().getDBName());
					String node_2th = allXdClassNode[allXdClassNode.length - 2]
							.getXDClass().getDBName();
					String manufCompanyPointerName = ConstantsFactory
							.getConsts("MITOMODBNAME");
					String supCompanyPointerName = ConstantsFactory
							.getConsts("SITOSODBNAME");
					String consumerPointerName = ConstantsFactory
							.getConsts("IITOCODBNAME");

					// Set the manufObjId
					if (node_2th.equals(manufCompanyPointerName)) {
						String manufacturerObjId = getPointerValue(item,
								propertyColl[propindex]);

						if (manufacturerObjId != null) {
							rowAttr.put("manufacturerObjID", manufacturerObjId);
						}
						Output.write("SDMResultsXMLData: manufacturerObjID:"
								+ manufacturerObjId);
						// Set the supplierObjID
					} else if (node_2th.equals(supCompanyPointerName)) {
						String supplierObjId = getPointerValue(item,
								propertyColl[propindex]);

						if (supplierObjId != null) {
							rowAttr.put("supplierObjID", supplierObjId);
						}
						Output.write("SDMResultsXMLData: supplierObjID:"
								+ supplierObjId);
						// Set the consumerObjID
					} else if (node_2th.equals(consumerPointerName)) {
						String consumerObjId = getPointerValue(item,
								propertyColl[propindex]);

						if (consumerObjId != null) {
							rowAttr.put("consumerObjID", consumerObjId);
						}
						Output.write("SDMResultsXMLData: consumerObjID:"
								+ consumerObjId);
					}

					Output.write("terminalClassLabel:" + terminalClassLabel);
				}
				Output.write("terminalClassLabel:" + terminalClassLabel);
			}
		}
		// This runs after the relation path loop, so a qualified organization pointer overwrites
		// manufacturerObjID or supplierObjID set above.
		XDFormProperty[] xdFormPropertys = itemSet.getXDForm()
				.getXDFormProperties();
		for (int j = 0; j < xdFormPropertys.length; j++) {
			// note: get the property of com_oid
			if (xdFormPropertys[j].getDBName().equals(
					"CDM_QUALIFIED_ORG_PTR")) {

				XDObject qualifiedObj = item
						.getPointerValue(xdFormPropertys[j]);

				String qualifiedOid = (qualifiedObj != null) ? qualifiedObj
						.getObjectID() : null;

				// The owning class CDM_QML3 fills the manufacturer id and CDM_QSL3 the supplier
				// id. The two checks are independent.
				if (xdFormPropertys[j].getOwningXDClass().getDBName()
						.equals("CDM_QML3")) {
					if (qualifiedOid != null)
						rowAttr.put("manufacturerObjID", qualifiedOid);
					Output.write("SDMResultsXMLData: manufacturerObjID:"
							+ qualifiedOid);
				}
				if (xdFormPropertys[j].getOwningXDClass().getDBName()
						.equals("CDM_QSL3")) {
					if (qualifiedOid != null)
						rowAttr.put("supplierObjID", qualifiedOid);
					Output.write("SDMResultsXMLData: supplierObjID:"
							+ qualifiedOid);
				}
			}
		}
	}

	/**
	 * Marks PLM attributes and, for CMC result events, builds the hyperlink
	 * data including the state id.
	 * 
	 * @throws Exception
	 */

	protected void doBuildHyperLinkData(XMLData xmlData, XDItemSet itemSet,
			XDFormProperty property, int curRow, Hashtable rowAttributes)
			throws Exception {
		String plmItemDbName = ConstantsFactory
				.getConsts("PLM_ITEM_CLS_DBNAME");
		Output.write("SDMResultsXMLData doBuildHyperLinkData "
				+ "PLM_ITEM_CLS_DBNAME" + ":"
				+ plmItemDbName + " prop.getOwningXDClass().getDBName():"
				+ property.getOwningXDClass().getDBName());
		// isplmattribute is set for every event, before the event check below.
		if (property.getOwningXDClass().getDBName().equals(plmItemDbName)) {
			rowAttributes.put("isplmattribute", "true");

		}

		String eventParam = ExcaliburUtil
				.getParameter(_request, _handler, "EVENT");

		// Hyperlink data is built only for these three CMC events. For any other event this
		// override adds nothing beyond isplmattribute.
		if (eventParam.equals("queryCMCItems")
				|| eventParam
						.equals("CMC_RESULTS_ON_CLICK_CATEGORY_DDL")
				|| eventParam
						.equals("CMC_RESULTS_ON_GET_BOTTOM_CLASSES")) {

			Output.write("SDMResultsXMLData doBuildHyperLinkData _stateId:"
					+ _stateId);
			// STATEID is put before calling the superclass so the state id is already among the
			// row attributes when it builds the hyperlink.
			rowAttributes.put("STATEID", _stateId);
			// using the baseclass method as the same logic but the returned
			// URL will include the stateid
			super.doBuildHyperLinkData(xmlData, itemSet, property, curRow,
					rowAttributes);

			return;
		}
	}

	/**
	 * Get the pointer Value, the return value is the objectID of the pointer
	 * 
	 * @param item
	 * @param propForObjID
	 * @return
	 * @throws XDException
	 */
	protected String getPointerValue(XDItem item, XDFormProperty propForObjID)
			throws XDException {
		String result = null;

		// A pointed primary key resolves through its pointer property. Any failure there is logged
		// and yields null.
		if (propForObjID != null && propForObjID.isPointedPrimaryKey()) {
			try {
				XDObject obj = item.getPointerValue((XDFormProperty) propForObjID
						.getPointerXDProperty());

				if (obj != null) {
					result = obj.getObjectID();
				}
			} catch (Exception e) {

				Output
						.write("In CSMExResultsXMLData.doBuildHyperLinkData() - EXCEPTION while building the PTROBJID key..."
								+ e.getLocalizedMessage());

			}

		} else if (propForObjID.isCrossClass()) {

			XDRelationPath xrp = propForObjID.getXDRelationPath();

			if (xrp != null) {

				XDFormProperty proForXP = item.getXDForm()
						.getRelatedObjectPointer(xrp);
				if (proForXP != null && item.getPointerValue(proForXP) != null) {
					result = item.getPointerValue(proForXP)
							.getObjectID();
				}

			}
		}

		return result;
	}

	/**
	 * add relevant config to XML DOM tree
	 * 
	 * @param xmld
	 * 
	 * @throws Exception
	 */
	protected void addCSMConfigData(XMLData xmld) throws Exception {

		_request.getServletRequest();
		String cType = this.modelManager.getContentType();
		String sType = this.modelManager.getSourceType();

		Hashtable moduleSpecificAttributes = new Hashtable();

		// add selection column data
		if (CommonUtils.isItemContentType(cType)
				|| CommonUtils.isReferenceItemsContentType(cType)) {
			moduleSpecificAttributes.put("hasQtyColumn", "true");
			moduleSpecificAttributes.put("qtyColumnSize",
					DiscoveryConstants.RESULTS_QTY_COL_SIZE + "");
			moduleSpecificAttributes.put("qtyColumnLength",
					DiscoveryConstants.RESULTS_QTY_COL_MAXLENGTH + "");
		}
		if (sType != null && sType.equals(DiscoveryConstants.REFERENCE)) {
			moduleSpecificAttributes.put("isRefContent", "yes");
		} else {
			moduleSpecificAttributes.put("isRefContent", "no");
		}
		if (DiscoveryConstants.ENABLE_CHECK_PRICING) {
			moduleSpecificAttributes.put("isCheckPrice", "yes");
		} else {
			moduleSpecificAttributes.put("isCheckPrice", "no");
		}
		if (DiscoveryConstants.ENABLE_LISTS) {
			moduleSpecificAttributes.put("isSaveToList", "yes");
		} else {
			moduleSpecificAttributes.put("isSaveToList", "no");
		}
		if (cType != null) {
			moduleSpecificAttributes.put("contentType", cType);
			String resourceName = "CSM.CSMExResultsComponent.CONTENTTYPE."
					+ cType;
			String cttname = LocalizationHelper
					.getLocalizedAlertMessage(_request, resourceName);
			// Without a localized name, the raw content type is shown as the name.
			if (cttname != null) {
				moduleSpecificAttributes.put("contentName", cttname);
			} else {
				moduleSpecificAttributes.put("contentName", cType);
			}
			if (CommonUtils.isItemContentType(cType)
					|| CommonUtils.isReferenceItemsContentType(cType)) {

				moduleSpecificAttributes
						.put("contentLabel",
								LocalizationHelper
										.getLocalizedAlertMessage(
												_request,
												"CSM.CSMExResultsComponent.ITEMTYPE.TITLE"));
				moduleSpecificAttributes
						.put("findTypeLabel",
								LocalizationHelper
										.getLocalizedAlertMessage(
												_request,
												"CSM.CSMExResultsComponent.ITEMTYPE.LABEL"));

			} else if (CommonUtils.isCompanyContentType(cType)
					|| CommonUtils.isReferenceCompanyContentType(cType)) {
				moduleSpecificAttributes
						.put("contentLabel",
								LocalizationHelper
										.getLocalizedAlertMessage(
												_request,
												"CSM.CSMExResultsComponent.COMPANYTYPE.TITLE"));
				moduleSpecificAttributes
						.put("findTypeLabel",
								LocalizationHelper
										.getLocalizedAlertMessage(
												_request,
												"CSM.CSMExResultsComponent.COMPANYTYPE.LABEL"));
			}
			// The clipboard is enabled only when workflow is on and the content is not a company
			// type.
			if (!DiscoveryConstants.ENABLE_WORKFLOW
					|| CommonUtils.isCompanyContentType(cType)) {
			} else {
				moduleSpecificAttributes.put("enableClipBoard", "yes");
			}

		}

		String cpit = CSMExSearchHelper.getCriteriaPropIdentificationString(this.modelManager);
		if (cpit != null) {
			moduleSpecificAttributes.put("contentTypeHideProperty", cpit);
		}
		// for item addImageDisplayData function will be overrided
		addImageDisplayData(moduleSpecificAttributes);

		// get the search type information for use on the JSP page.
		String searchTypeValue = (String) _request
				.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
		if (searchTypeValue != null) {
			moduleSpecificAttributes.put("searchType", searchTypeValue);
		}

		String currency = getNormalizedCurrency();
		// The currency is omitted for reference item content even when one is available.
		if (currency != null && !CommonUtils.isReferenceItemsContentType(cType)) {
			moduleSpecificAttributes.put("currentCurrency", currency);
		}

		// send the smartSearchEnabled status to page
		moduleSpecificAttributes.put("isSmartSearchEnabled",
				this.modelManager.getSearchResultsData().isSmartSearchEnabled()
						+ "");

		// enablement flags for the toolbar
		moduleSpecificAttributes.put("enableEdit",
				DiscoveryConstants.ENABLE_EDIT + "");
		moduleSpecificAttributes.put("enableExport",
				DiscoveryConstants.ENABLE_EXPORT + "");
		moduleSpecificAttributes.put("enableSaveSearch",
				DiscoveryConstants.ENABLE_SAVED_SEARCHES + "");
		moduleSpecificAttributes.put("isBrowseEnabled",
				DiscoveryConstants.SHOW_BROWSE + "");
		moduleSpecificAttributes.put("isAdvSearchEnabled",
				DiscoveryConstants.ENABLE_ADVANCED_SEARCH + "");

		// All configuration data is sent as attributes of an empty CSMConfigData element.
		xmld.addStartTag("CSMConfigData", moduleSpecificAttributes);
		xmld.addEndTag("CSMConfigData");
	}

}
