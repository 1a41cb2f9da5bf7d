/*
 * Renders the HMM reports model as XML: the inherited result output comes first, then a
 * HeaderItemInfo block when the model holds an item-to-PLM link row. The header walks the link
 * row's primary-key properties. It follows the row's item pointer to the internal item, and that
 * item's creator pointer to an organization. For each property it shows, it writes one empty
 * Property element carrying a label and a value.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class HMMReportsXMLData extends ResultsXMLData {

	PageRequest _req = null;

	Hashtable orgNamesHash = new Hashtable();

	HMMReportsModel _model;

	HMMReportsComponent _comp;
	private XDConnection _conn;

	/**
	 * Keeps typed references to the model, component and request, which toXML uses after
	 * construction.
	 */
	public HMMReportsXMLData(PageRequest req, HMMReportsModel model,
			HMMReportsComponent component, XMLData xml, String mode)
			throws XDException, Exception {
		super(xml, model, mode, component, req);
		_model = model;
		_comp = component;
		_req = req;
	}

	public void toXML(XMLData xml) throws Exception {

		super.toXML(xml);
		// The event name is only logged.
		String eventName = _comp.getEvent(_req);
		// The connection must be fetched before generateHeaderInfo, which uses _conn for its
		// lookups.
		_conn = UIHelper.getSavedXDConnection(_req);
		if (_model.getItemtoPLMItem() != null) {
			generateHeaderInfo(xml);
		}

		if (Output.Debug)
			Output.writeWithSessionId(_req, "eventName :: " + eventName, 5);
	}

	/**
	 * Only primary-key properties are written, in form order. A non-pointer key becomes a
	 * Property, the SDM_ITEM_PTR pointer is expanded into the internal item's own keys, and any
	 * other pointer key is skipped. For example, keys [SDM_ITEM_PTR, a text key] give the item's
	 * text keys and creator name first, then the link's text key.
	 */
	private void generateHeaderInfo(XMLData xml) throws XDException {

		XDItem xditem = _model.getItemtoPLMItem();
		// Need to fetch Primary properties only
		XDFormProperty[] xdformprops = xditem.getXDForm()
				.getXDFormProperties();
		XDFormProperty linkclassprop = null;
		XDFormProperty itemclassprop = null;
		XDFormProperty creatorclassprop = null;

		xml.addStartTag("HeaderItemInfo");

		XDObject itemXDObject = null;
		for (int i = 0; i < xdformprops.length; i++) {
			linkclassprop = (XDFormProperty) xdformprops[i];
			if(Output.Debug)
				Output.write("linkclassprop :"+linkclassprop);
			if(linkclassprop.isPrimaryKey()){
				if ( linkclassprop.isPointer() ){
					String DBName = linkclassprop.getDBName();
					if(Output.Debug)
						Output.write("DBName :"+DBName);
					if ( DBName.equalsIgnoreCase( "SDM_ITEM_PTR" ) ){
					itemXDObject = xditem.getPointerValue(linkclassprop);
					if(Output.Debug)
							Output.write("itemXDObject :"+itemXDObject);
						XDClass itemclass = _conn.getXDClassByDBName("CDM_INTERNAL_ITEM");
						XDForm itemform = itemclass.getDefaultXDForm();
						itemform.setObjectIDProperty(itemXDObject);
						XDItemSet itemItemSet = itemform.getXDItemSet();
						itemItemSet.executeQuery();
						if(Output.Debug)
							Output.write("itemItemSet.getNumberOfRows() "+itemItemSet.getNumberOfRows());
						// With no matching internal item the loop skips to the next link property,
						// so the header then holds only the link row's own keys.
						if (itemItemSet.getNumberOfRows() == 0) {
							continue;
						}
						XDItem inItem = itemItemSet.getXDItem(0);
					if(Output.Debug)
							Output.write("inItem :"+inItem);
					XDFormProperty[] itemprops = inItem.getXDForm().getXDFormProperties();
					for (int j = 0; j < itemprops.length; j++) {
						itemclassprop = (XDFormProperty) itemprops[j];
						if(Output.Debug)
							Output.write("itemclassprop :"+itemclassprop);
						if(itemclassprop.isPrimaryKey()){
							// Inside the item, pointer keys other than CDM_CREATOR_PTR produce
							// nothing.
							if (itemclassprop.isPointer()){
								String itemDBName = itemclassprop.getDBName();
								if(Output.Debug)
									Output.write("DBName :"+itemDBName);
								if (itemDBName.equalsIgnoreCase("CDM_CREATOR_PTR")){
									XDObject creatorXDObject = inItem.getPointerValue(itemclassprop);
								if(Output.Debug)
										Output.write("creatorXDObject :"+creatorXDObject);
									XDClass creatorclass = _conn.getXDClassByDBName("CDM_ORGANIZATION");
									XDForm crectorform = creatorclass.getDefaultXDForm();
									// The creator is fetched by object id, and its CDM_NAME label
									// and value stand in for the pointer.
									crectorform.setObjectIDProperty(creatorXDObject);
									XDItemSet creatorSet = crectorform.getXDItemSet();
									creatorSet.executeQuery();
									if(Output.Debug)
										Output.write("itemcreatorSet.getNumberOfRows() "+creatorSet.getNumberOfRows());
									// Without an organization row the creator is left out, and the
									// loop moves on to the item's next property.
									if (creatorSet.getNumberOfRows() == 0) {
										continue;
									}
									XDItem orgItem = creatorSet.getXDItem(0);
									creatorclassprop = orgItem.getXDForm().getXDFormPropertyByDBName("CDM_NAME");
									String xdlable = creatorclassprop.getLabel();
									String orgName = orgItem.getStringValue(creatorclassprop);
									if(Output.Debug)
										Output.write("xdlable :"+xdlable+"  orgName :"+orgName);
									Hashtable ht = new Hashtable();
									ht.put("label", xdlable);
									ht.put("value", orgName);
									xml.addStartTag("Property", ht);
									xml.addEndTag("Property");
								}
							}else{
								String xdlable = itemclassprop.getLabel();
								String xdvalue = inItem.getStringValue(itemclassprop);
							if(Output.Debug)
									Output.write("xdlable :"+xdlable+"  xdvalue :"+xdvalue);
								Hashtable ht = new Hashtable();
								ht.put("label", xdlable);
								ht.put("value", xdvalue);
								xml.addStartTag("Property", ht);
								xml.addEndTag("Property");
							}

						}
					}
					}
				}else{
					// A non-pointer primary key of the link row itself is written directly.
					String xdlable = linkclassprop.getLabel();
					String xdvalue = xditem.getStringValue(linkclassprop);
					if(Output.Debug)
						Output.write("xdlable :"+xdlable+"  xdvalue :"+xdvalue);
					Hashtable ht1 = new Hashtable();
					ht1.put("label", xdlable);
					ht1.put("value", xdvalue);
					xml.addStartTag("Property", ht1);
					xml.addEndTag("Property");
				}
		}
		}
		// Closes the block opened before the loop, so a link row with no primary-key properties
		// yields an empty HeaderItemInfo.
		xml.addEndTag("HeaderItemInfo");

	}

}
