/*
 * Handles find-similar search requests and renders the resulting page. invoke checks that the user
 * is logged in, reads the current state id and event, and passes them through a
 * FindSimilarSearchEventHandler before, during and after handling the event. When a model comes
 * back from a non-redirect event, it is rendered through FindSimilarSearchXMLData and session
 * information is added. Failures are rethrown as ExcaliburException.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.CompareDetailsConfig;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Locale;

public class FindSimilarSearchComponent extends ExcaliburComponent {

    /**
     * The id is ignored. Each call creates a new handler bound to this component.
     */
    protected FindSimilarSearchEventHandler getEventHandler(String id) {
        return new FindSimilarSearchEventHandler(this);
    }

    public CompareDetailsConfig getConfigDataSource() throws Exception {
        return new CompareDetailsConfig(this);
    }

    public void invoke(PageRequest request) throws ExcaliburException {
        if (Output.Debug)
            Output.write("FindSimilarSearchComponent invoke");


        FindSimilarSearchModel model = null;

        try {
            if (Output.Debug)
                Output.write("In CompareDetailsHandler invoke() ");

            // A user who is not logged in gets no output and no exception.
            if (!UIHelper.checkLoggedIn(request)) {
                if (Output.Debug)
                    Output.write("In CompareDetailsHandler invoke() not logged");
                return;
            }

            String curStateId = getCurrentStateId(request);
            String event = getEvent(request);

            if (Output.Debug)
                Output.write("In CompareDetailsHandler invoke() curStateId " + curStateId + " event "
                        + event);
            FindSimilarSearchEventHandler eventHandler =
                    getEventHandler(event);
            if (Output.Debug)
                Output.write("In CompareDetailsHandler invoke() eventHandler  "
                        + eventHandler);
            CompareDetailsConfig configData = getConfigDataSource();
            if (Output.Debug)
                Output.write("In CompareDetailsHandler invoke() configData  "
                        + configData);

            // The model is still null at this point, so the before-event step cannot rely on it.
            eventHandler.beforeHandleEvent(event, curStateId, request, model);
            // Redirect events skip handleEvent and XML rendering; only the after-event step runs,
            // with a null model.
            if (eventHandler.handlRedirectEvents(event, curStateId, request)) {
                if (Output.Debug)
                    Output.write("In CompareDetailsHandler invoke() handle redi");
                model =
                        eventHandler.afterHandleEvent(event, curStateId, request,
                                model, true);
            }
            else {
                if (Output.Debug)
                    Output.write("In CompareDetailsHandler invoke() not handle redi");
                model = (FindSimilarSearchModel) eventHandler
                        .handleEvent(event, curStateId, request);
                if (Output.Debug)
                    Output.write("In CompareDetailsHandler invoke() not handle redi model  "
                            + model);
                model =
                        eventHandler.afterHandleEvent(event, curStateId, request,
                                model, true);
                if (Output.Debug)
                    Output.write("In CompareDetailsHandler invoke() not handle redi model1  "
                            + model);
                // XML and session information are produced only when the after-event step returns
                // a model.
                if (model != null) {
                    getXMLDataSource(request.getXMLData(), configData, model,
                            curStateId, request).toXML();
                    addSessionInfo(curStateId, request);
                }
            }
        } catch (XDException x) {
            x.printStackTrace();
            if (Output.Debug)
                Output.write("In CompareDetailsHandler except");
            // The model's locale is used for the message when a model was already obtained;
            // otherwise the exception's default localized message is used.
            Locale udl = null;
            if (model != null)
                udl = model.getLocale();
            throw new ExcaliburException(x,
                    "eXcalibur: "
                            + (udl != null ? x.getLocalizedMessage(udl) : x
                            .getLocalizedMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            // Every other exception, including ClassCastException from the model cast, is wrapped
            // with the same "eXcalibur: " prefix.
            throw new ExcaliburException(e,
                    "eXcalibur: " + e.getLocalizedMessage());
        }
    }

    public FindSimilarSearchXMLData getXMLDataSource(XMLData xmlData,
                                                     CompareDetailsConfig configData, FindSimilarSearchModel model,
                                                     String curStateId, PageRequest request) throws Exception {
        // A new XML data source is built for each rendering, tied to this component and the
        // current request.
        return new FindSimilarSearchXMLData(xmlData, configData, model,
                curStateId, this, request);
    }
}
