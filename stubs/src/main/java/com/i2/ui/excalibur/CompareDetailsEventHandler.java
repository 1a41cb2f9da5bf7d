/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the events of a compare page: a new model of the items a results page
 * handed on in the state attribute compare_itemdetails (compare_itemid is
 * the one selected); for another component, the model saved for the state.
 */
package com.i2.ui.excalibur;

import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

public class CompareDetailsEventHandler extends ExcaliburEventHandler {

    public CompareDetailsEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
            throws ExcaliburException {
        try {
            if (!eventTargetedForThisComponent(request)) {
                return ExcaliburUtil.getModel(stateId, _handler.getComponentName(), request);
            }
            ExcaliburComponentModel model = doInitModel(stateId, request);
            ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
            return model;
        } catch (ExcaliburException e) {
            throw e;
        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
        CompareDetailsModel model = new CompareDetailsModel(UIHelper.getSavedXDConnection(request), stateId,
                ExcaliburUtil.getParameter(request, _handler, "page"),
                (Vector) ExcaliburUtil.getStateAttribute(stateId, request, "compare_itemdetails"));
        model.setObjectId(ExcaliburUtil.getParameter(request, _handler, "compare_itemid"));
        return model;
    }

    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
        return false;
    }
}
