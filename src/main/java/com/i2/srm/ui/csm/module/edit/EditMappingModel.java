package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;

/**
 * The model of a mapping tab of an edit page: the link rows of the edited
 * item (item to supplier item, item to qualified manufacturers, ...) and the
 * objects picked in the Multiple Item Selector to attach to it.
 */
public class EditMappingModel extends ResultsModel {

    private ArrayList _toAttachObjIds;
    private ModelManager _modelManager;

    public EditMappingModel(XDConnection connection, XDItemSet itemSet, String navid, String softwareModule,
	String objectId, ResultsConfigData configData, boolean modifyAccess) throws XDException {
	super(connection, itemSet, navid, softwareModule, objectId, configData, modifyAccess);
    }

    public EditMappingModel(XDConnection connection, XDItemSet itemSet, String navid, String objectId)
	throws XDException {
	super(connection, itemSet, navid, objectId);
    }

    /**
     * A model of the detail rows of a row of the primary model.
     */
    public EditMappingModel(ResultsModel primaryModel, ResultsModel detailModel, XDItemSet detailXDItemSet,
	String mode) throws XDException {
	// The detail rows are read over the primary model's connection, with no object id.
	super(primaryModel.getXDConnection(), detailXDItemSet, mode, null);
	// Only a primary model of this class passes on its model manager; otherwise the manager stays
	// null until it is set.
	if (primaryModel instanceof EditMappingModel) {
	    _modelManager = ((EditMappingModel) primaryModel).getModelManager();
	}
    }

    /**
     * The object ids (String) picked to attach; null or empty: none.
     */
    public ArrayList getToAttachObjIds() {
	return _toAttachObjIds;
    }

    public void setToAttachObjIds(ArrayList toAttachObjIds) {
	_toAttachObjIds = toAttachObjIds;
    }

    /**
     * The manager is set by a detail model made from this one, so set it before detail models are
     * made.
     */
    public ModelManager getModelManager() {
	return _modelManager;
    }

    public void setModelManager(ModelManager modelManager) {
	_modelManager = modelManager;
    }
}
