/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * what acts on a component's events and builds its model.
 */
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Arrays;

public abstract class ExcaliburEventHandler {

    protected ExcaliburComponent _handler;
    protected ExcaliburUtil _util = new ExcaliburUtil();

    public ExcaliburEventHandler(ExcaliburComponent handler) {
        _handler = handler;
    }

    /** The component this handler acts for. */
    public ExcaliburComponent getHandler() {
        return _handler;
    }

    public abstract ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
            throws ExcaliburException;

    public abstract ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception;

    /** True where the handler has redirected the request (UIHelper.redirect). */
    public abstract boolean handlRedirectEvents(String event, String stateId, PageRequest request)
            throws Exception;

    public boolean eventTargetedForThisComponent(PageRequest request) {
        if (_handler instanceof DefaultExcaliburComponent) {
            return ((DefaultExcaliburComponent) _handler).eventTargetedForThisComponent(request);
        }
        String targets = request.getParameter("invokedComponent");
        return targets == null || Arrays.asList(targets.split("[:|,]")).contains(_handler.getComponentName());
    }

    public void beforeHandleEvent(String event, String stateId, PageRequest request,
            ExcaliburComponentModel model) throws Exception {
    }

    public ExcaliburComponentModel afterHandleEvent(String event, String stateId, PageRequest request,
            ExcaliburComponentModel model, boolean saveModel) throws Exception {
        return model;
    }
}
