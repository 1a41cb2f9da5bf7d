/*
 * Lets the inherited part family handling do the work of each event, then turns its
 * SDMFamilyPartsModel into an EMONENCIModel. The constructor labels the parts it creates as
 * introduced by "EMONE NCI". handleEvent copies every field of the parent's model onto the new
 * one, including each sync message, then stamps it with the state id and stores it in the state
 * under the component name before returning it.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.srm.ui.csm.module.SDMFamilyParts.SDMFamilyPartsEventHandler;
import com.i2.srm.ui.csm.module.SDMFamilyParts.SDMFamilyPartsModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

/**
 * Event handler of the part family synchronisation of the ENOVIA MatrixOne
 * NCI. The part families, their parts and the events are those of
 * SDMFamilyPartsEventHandler, which does the work; the parts this handler
 * creates are introduced by the EMONE NCI, and it answers with the
 * EMONENCIModel its XML data reads.
 */
public class EMONENCIEventHandler extends SDMFamilyPartsEventHandler {

    public EMONENCIEventHandler(ExcaliburComponent component) {
        super(component);
        // Set after super(component), so this label replaces any value the parent constructor
        // gives the inherited field.
        _introducedBy = "EMONE NCI";
    }

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
            throws ExcaliburException {
        // The cast requires the parent to answer with an SDMFamilyPartsModel; any other model type
        // ends in a ClassCastException here.
        SDMFamilyPartsModel parts = (SDMFamilyPartsModel) super.handleEvent(event, stateId, request);
        // The page is read from the request's "page" parameter, not taken from the parent's model.
        EMONENCIModel model = new EMONENCIModel(parts.getXDConnection(), _handler.getComponentName(),
                ExcaliburUtil.getParameter(request, _handler, "page"));
        model.setCurrentEventToConstructXML(parts.getCurrentEventToConstructXML());
        model.setApprovalStatusVVs(parts.getApprovalStatusVVs());
        model.setResolutionModeVVs(parts.getResolutionModeVVs());
        model.setSyncModeVVs(parts.getSyncModeVVs());
        model.setExistingPFInfo(parts.getExistingPFInfo());
        model.setClassDBNames(parts.getClassDBNames());
        model.setPFName(parts.getPFName());
        model.setPFClassDBName(parts.getPFClassDBName());
        model.setPFHierarchy(parts.getPFHierarchy());
        model.setItemCreatorOrgName(parts.getItemCreatorOrgName());
        model.setItemCreatorOrgObjID(parts.getItemCreatorOrgObjID());
        model.setItemConsumerOrgNames(parts.getItemConsumerOrgNames());
        model.setItemConsumerOrgObjIDs(parts.getItemConsumerOrgObjIDs());
        model.setPFApprovalStatus(parts.getPFApprovalStatus());
        model.setPFProjectDomainPointer(parts.getPFProjectDomainPointer());
        model.setPFProjectDomainName(parts.getPFProjectDomainName());
        model.setSelectedProjectNames(parts.getSelectedProjectNames());
        model.setPLMItemExist(parts.isPLMItemExist());
        model.setRollback(parts.isRollback());
        model.setInsertedInternalItemObjIDs(parts.getInsertedInternalItemObjIDs());
        // Messages are added one at a time through setSyncMessage in vector order; an empty vector
        // adds none.
        Vector messages = parts.getSyncMessage();
        for (int i = 0; i < messages.size(); i++) {
            model.setSyncMessage((String) messages.elementAt(i));
        }
        // The state id is set before the model is stored, so the stored model already carries it.
        model.setState(stateId);
        ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
        return model;
    }
}
