/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the events of the valid-values pop-up: every event shows the model of
 * the session (VALID_VALUES_MODEL).
 */
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ValidValuesEventHandler extends ExcaliburEventHandler {

    public ValidValuesEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
            throws ExcaliburException {
        return (ValidValuesModel) request.getSessionAttribute("VALID_VALUES_MODEL");
    }

    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
        return (ValidValuesModel) request.getSessionAttribute("VALID_VALUES_MODEL");
    }

    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
        return false;
    }

    public void beforeHandleEvent(String event, String stateId, PageRequest request, ValidValuesModel model)
            throws Exception {
    }

    public ValidValuesModel afterHandleEvent(String event, String stateId, PageRequest request,
            ValidValuesModel model, boolean saveModel) throws Exception {
        return model;
    }
}
