/*
 * Renders the cross-reference model as XML under a CrossReferences element. The current item gets
 * a ManufacturerItemNo, SupplierItemNo or InternalItemNo element built from a map of Value,
 * itemType and ObjectID entries. For the loadCrossReferences event, one element per referenced
 * item is also written. The event name is fixed at construction, and toXML reads everything else
 * from the model.
 */
package com.i2.srm.ui.csm.module.SDMItemCrossRef;

import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Iterator;

public class SDMCrossRefXMLData extends ExcaliburXMLData {

    SDMCrossRefModel _model = null;

    SDMCrossRefComponent _comp = null;

    String manufacturerId = null;

    String supplierId = null;

    String internalId = null;

    String crossReferencesTag = "CrossReferences";

    String manufacturerItemNoTag = "ManufacturerItemNo";

    String supplierItemNoTag = "SupplierItemNo";

    String internalItemNoTag = "InternalItemNo";

    String itemTypeTag = "itemType";

    String objectIDTag = "ObjectID";

    String valueTag = "Value";

    String eventName = null;

    Hashtable itemIds = null;

    public SDMCrossRefXMLData(PageRequest pageRequest, SDMCrossRefModel model,
            SDMCrossRefComponent comp) {
        super(comp, pageRequest);
        _model = model;
        _comp = comp;

        CommonFunc.debug("Inside the XMLData:model "+_model);
        CommonFunc.debug("Inside the XMLData:event "+_comp.getEvent(pageRequest));

        // The event decides in toXML whether the referenced items are loaded and rendered.
        eventName = _comp.getEvent(pageRequest);

    }

    public void toXML(XMLData xmlData) throws Exception {
	CommonFunc.debug("The content type in XML "+_model.getContentType());
        // itemIds is filled only for loadCrossReferences; for any other event it stays null, and
        // the loop below is skipped as well.
        if (eventName.equals("loadCrossReferences")) {
            itemIds = _model.getItemIds();
        }
        CommonFunc.debug("The item set in XML data: "+itemIds);
	xmlData.addStartTag(crossReferencesTag);

	// These use equals rather than the handler's indexOf, so the item's own id is rendered only
	// when ContentType equals a constant exactly.
	if ((_model.getContentType().equals(DiscoveryConstants.MANU_ITEM_WITH_SPEC))){
		manufacturerId = _model.getManufacturerId();
		CommonFunc.debug("man id:inside "+manufacturerId);
	}
	if ((_model.getContentType().equals(DiscoveryConstants.SUPP_ITEM_WITH_SPEC))){
		supplierId = _model.getSupplierId();
		CommonFunc.debug("supp id:inside "+supplierId);
	}
	if ((_model.getContentType().equals(DiscoveryConstants.INT_ITEM_WITH_SPEC))){
		internalId = _model.getInternalId();
		CommonFunc.debug("int id:inside "+internalId);
	}
 			CommonFunc.debug("man id: "+manufacturerId);
 			CommonFunc.debug("supp id: "+supplierId);
 			CommonFunc.debug("int id: "+internalId);
		// One map serves every current-item element: later puts replace Value and itemType, and
		// ObjectID carries over from the item's object id.
		Hashtable value = new Hashtable();
		
		if (_model.getItemObjId() != null){
			value.put(objectIDTag,_model.getItemObjId());
		}
		// The element opened here stays open until the end of toXML, so the referenced-item
		// elements written below are nested inside it.
		if ( manufacturerId != null) {
			CommonFunc.debug("inside the man type");
    			value.put(valueTag,manufacturerId);
    			value.put(itemTypeTag,"M");
    			xmlData.addStartTag(manufacturerItemNoTag,value);
		}
		if ( supplierId != null) {
    			value.put(valueTag,supplierId);
    			value.put(itemTypeTag,"S");
    			xmlData.addStartTag(supplierItemNoTag,(Hashtable)value);
		}

		if ( internalId != null) {
    			value.put(valueTag,internalId);
    			value.put(itemTypeTag,"I");
    			xmlData.addStartTag(internalItemNoTag,value);
		}
		if (eventName.equals("loadCrossReferences")) {
			CommonFunc.debug("inside the load Cross ref XML data");
			for(Iterator<String> itr = itemIds.keySet().iterator(); itr.hasNext();) {
				String id = itr.next();
				String[] itemInfo = (String[])itemIds.get(id);
				value = new Hashtable();
    				value.put(valueTag,id);
    				value.put(itemTypeTag,itemInfo[0]);
    				value.put(objectIDTag,itemInfo[1]);
				if (itemInfo[0].equalsIgnoreCase("S")) {
		    			xmlData.addStartTag(supplierItemNoTag,(Hashtable) value);
					xmlData.addEndTag(supplierItemNoTag);
				}
				if (itemInfo[0].equalsIgnoreCase("I")) {
		    			xmlData.addStartTag(internalItemNoTag,(Hashtable) value);
					xmlData.addEndTag(internalItemNoTag);
				}
				if (itemInfo[0].equalsIgnoreCase("M")) {
		    			xmlData.addStartTag(manufacturerItemNoTag,(Hashtable) value);
					xmlData.addEndTag(manufacturerItemNoTag);
				}
			}
		}
	// Closes the current item's elements opened above, after every referenced item has been
	// written.
	if ( manufacturerId != null) {
    		xmlData.addEndTag(manufacturerItemNoTag);
    	}
	if ( supplierId != null) {
    		xmlData.addEndTag(supplierItemNoTag);
	} 
	if ( internalId != null) {
    		xmlData.addEndTag(internalItemNoTag);
	} 	
    	xmlData.addEndTag(crossReferencesTag);
    }

}
