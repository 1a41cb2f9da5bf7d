/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the usual component: its event handler builds a model, its XML data writes it.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Arrays;
import java.util.Locale;

public abstract class DefaultExcaliburComponent extends ExcaliburComponent {

    protected ExcaliburConfigData _configData;

    public DefaultExcaliburComponent() {
    }

    /**
     * Hands the event to the event handler and writes the model it returns;
     * where the handler returns none, the model createModel gives is written.
     */
    public void invoke(PageRequest request) throws ExcaliburException {
        ExcaliburComponentModel model = null;
        try {
            if (!UIHelper.checkLoggedIn(request)) {
                return;
            }
            String event = getEvent(request);
            if (event == null) {
                event = "noop";
            }
            String stateId = getCurrentStateId(request);
            if (stateId == null) {
                stateId = ExcaliburUtil.newState(request).getId();
            }
            ExcaliburEventHandler handler = getEventHandler();
            ExcaliburConfigData config = getConfigDataSource();
            handler.beforeHandleEvent(event, stateId, request, model);
            if (handler.handlRedirectEvents(event, stateId, request)) {
                handler.afterHandleEvent(event, stateId, request, model, true);
                return;
            }
            model = handler.handleEvent(event, stateId, request);
            if (model == null) {
                model = createModel(UIHelper.getSavedXDConnection(request), stateId, getComponentName());
            }
            model = handler.afterHandleEvent(event, stateId, request, model, true);
            if (model != null) {
                getXMLDataSource(request.getXMLData(), config, model, stateId, request).toXML();
                addSessionInfo(stateId, request);
            }
        } catch (ExcaliburException e) {
            throw e;
        } catch (XDException x) {
            throw new ExcaliburException(x, "eXcalibur: "
                    + x.getLocalizedMessage(model == null ? Locale.US : model.getLocale()));
        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    public abstract ExcaliburComponentModel createModel(XDConnection connection, String stateId, String name)
            throws ExcaliburException;

    public abstract ExcaliburConfigData getConfigDataSource();

    public abstract ExcaliburEventHandler getEventHandler();

    public abstract ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config,
            ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException;

    /** True where the request names no components, or names this one. */
    public boolean eventTargetedForThisComponent(PageRequest request) {
        String targets = getInvokedComponent(request);
        return targets == null || Arrays.asList(targets.split("[:|,]")).contains(getComponentName());
    }
}
