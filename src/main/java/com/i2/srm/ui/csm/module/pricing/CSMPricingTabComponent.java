package com.i2.srm.ui.csm.module.pricing;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The pricing tab: the prices of one item (the item details page) or of
 * several (the price results page). Its event handler keeps a model per
 * priced item in the state; its XML data writes them all.
 */
public abstract class CSMPricingTabComponent extends ExcaliburComponent {

    public CSMPricingTabComponent() {
        super();
    }

    protected abstract CSMPricingTabEventHandler getEventHandler();

    public abstract CSMPricingTabXMLData getXMLDataSource(PageRequest request) throws Exception;

    /**
     * Hands the event to the event handler, unless it redirects the request,
     * then writes the pricing models of the state (else the one the event gave).
     */
    public void invoke(PageRequest request) throws ExcaliburException {
        try {
            // Nothing is written for a request that is not logged in.
            if (!UIHelper.checkLoggedIn(request)) {
                return;
            }
            String event = getEvent(request);
            if (event == null) {
                // A request without an event is handled as "noop".
                event = "noop";
            }
            String stateId = getCurrentStateId(request);
            if (stateId == null) {
                // A request without a state starts a new one; its id names this tab's state
                // attributes and models.
                stateId = ExcaliburUtil.newState(request).getId();
            }
            CSMPricingTabEventHandler handler = getEventHandler();
            // After a redirect no XML is written and no session info is added.
            if (handler.handlRedirectEvents(event, stateId, request)) {
                return;
            }
            ExcaliburComponentModel model = handler.handleEvent(event, stateId, request);
            CSMPricingTabXMLData xmlData = getXMLDataSource(request);
            // Must come before toXML, which reads the state named here.
            xmlData.setResult(stateId, model);
            xmlData.toXML(request.getXMLData());
            addSessionInfo(stateId, request);
        } catch (ExcaliburException e) {
            throw e;
        } catch (Exception e) {
            // Other exceptions are wrapped, with "eXcalibur: " before their message.
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }
}
