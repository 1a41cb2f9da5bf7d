/*
 * Extends the edit mapping model with one extra piece of state, a list of item object ids. Every
 * constructor hands its arguments unchanged to the superclass, so the model is built exactly as
 * the parent builds it.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;

public class BulkUpdateEditMappingModel extends EditMappingModel {
	/**
	 * Starts as null and stays null until setItemObjIDList is called; the list is untyped, so
	 * callers must cast its elements.
	 */
	private ArrayList _itemObjIds = null;
	
    public BulkUpdateEditMappingModel(XDConnection connection, XDItemSet itemSet,
        String navid, String softwareModule, String objectId, ResultsConfigData configData,
        boolean modifyAccess)
        throws XDException {
    	super(connection, itemSet, navid, 
				softwareModule, objectId,
				configData,
				modifyAccess);
    }

    /**
     * Constructor
     * 
     * @param connection the <code>XDConnection</code>
     * @param itemSet the <code>XDItemSet</code> for the model
     * @param objectId object identifier
     * @throws XDException <code>XDException</code>
     */
    public BulkUpdateEditMappingModel(
        XDConnection connection, XDItemSet itemSet, String navid, String objectId)
        throws XDException {
		super(connection, itemSet, navid, objectId);
    }

    public BulkUpdateEditMappingModel(ResultsModel primaryModel,
        ResultsModel detailModel, XDItemSet detailXDItemSet, String mode) 
        	throws XDException {
        super(primaryModel, detailModel, detailXDItemSet, mode);
    }
    
	public ArrayList getItemObjIDList() {
		// Returns the stored reference itself, so any change made through it is seen by every
		// holder of this model.
		return _itemObjIds;
	}


	public void setItemObjIDList(ArrayList itemObjIDList) {
		// Stores the reference as given, with no copy and no null check; passing null returns the
		// model to its initial state.
		this._itemObjIds = itemObjIDList;
	}

}
