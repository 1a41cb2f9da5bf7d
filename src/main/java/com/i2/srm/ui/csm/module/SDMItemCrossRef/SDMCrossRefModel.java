package com.i2.srm.ui.csm.module.SDMItemCrossRef;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.Hashtable;

/**
 * An <code>ExcaliburComponentModel</code> for the "SDM Cross Reference" component.
 * 
 */
public class SDMCrossRefModel extends ExcaliburComponentModel {
  
// Holds the cross-referenced item ids of the item
// Hashtable maps each item id to { item type (M, S or I), pointer object id }
Hashtable _ids = new Hashtable();
String manufacturerId = null;
String supplierId = null;
String internalId = null;
String contentType = null;
String itemObjId = null;


  /**
   * objectID is passed for both superclass arguments. className is not used.
   */
  public SDMCrossRefModel(XDConnection connection, String objectID,String className) {
    super(connection, objectID, objectID);
  }
  

  /**
   * Keeps the given table itself rather than a copy, so later changes to it show through
   * getItemIds. Passing null replaces the empty default.
   */
  public void setItemIds(Hashtable ids) {
    _ids = ids;
  }
  
  public Hashtable getItemIds() {
    return _ids;
  }

    public void setManufacturerId(String id) {
	manufacturerId = id;
    }

    public void setSupplierId(String id) {
	supplierId = id;
    }

    public void setInternalId(String id) {
	internalId = id;
    }

    public String getManufacturerId() {
	return manufacturerId;
    }

    public String getSupplierId() {
	return supplierId;
    }

    public String getInternalId() {
	return internalId;
    }
                           
    public void setContentType(String type) {
	contentType = type;
    }

    public String getContentType() {
	return contentType;
    }

	public String getItemObjId() {
		return itemObjId;
	}

	public void setItemObjId(String objId) {
		this.itemObjId = objId;
	}

}
