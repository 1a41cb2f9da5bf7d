/*
 * Runs one request of the export wizard. It checks the login, turns the request into an event name
 * and a state id, and passes them through the event handler's before, handle and after steps to
 * get the model. It then builds or reuses the XML data for that model and renders it. If anything
 * throws, the model is stepped back once when one was already obtained, and the error is rethrown
 * as an ExcaliburException.
 */
package com.i2.srm.ui.csm.module.export;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExportConfigData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Component for accessing an Export operation via a Web Browser.
 *
 */
public class CESExportComponent extends ExcaliburComponent
{
    public CESExportComponent()
    {
        super();
    }

    protected CESExportEventHandler getEventHandler()
    {
        return new CESExportEventHandler(this);
    }

    protected ExportConfigData getConfigDataSource()
    {
        return new ExportConfigData((ExcaliburComponent) this);
    }

    /**
     * Reuses the XML data saved on the model, re-pointing it at this request, component and state
     * through addComponentHierarchyInfo and setNewRequest. If there is none yet, it creates one
     * and saves it on the model so the next request for the same model finds it.
     */
    public CESExportXMLData getXMLDataSource(PageRequest request, XMLData data,
            ExportConfigData configData, CESExportModel model,
            String currentStateId) throws Exception
    {
        CESExportXMLData edata = model.getSavedExportXMLData();

        if (edata == null)
        {
            edata = new CESExportXMLData(request, data, configData, model, this,
                    currentStateId);
            model.setSavedExportXMLData(edata);
        }
        else
        {
            edata.addComponentHierarchyInfo(this, data);
            edata.setNewRequest(this, request, data, configData, model,
                    currentStateId);
        }

        return edata;
    }

    public void invoke(PageRequest request) throws ExcaliburException
    {
        CESExportModel model = null;
        try
        {
            Output.write("In ExportBean invoke() ", 5);
            // A request that fails the login check ends here with nothing rendered.
            if (!UIHelper.checkLoggedIn(request))
            {
                return;
            }

            String event = getEvent(request);
            // A missing event becomes "noop". No branch of the handler matches that name, so it
            // falls into the handler's default case, which returns the stored model set back to
            // the file setup step.
            if (event == null)
            {
                event = "noop"; // do nothing event
            }

            String currentStateId = this.getCurrentStateId(request);

            CESExportEventHandler eventHandler = getEventHandler();

            ExportConfigData configDataSource = getConfigDataSource();

            request.setSessionAttribute("ExportConfigData", configDataSource);

            // model has not been assigned yet, so beforeHandleEvent always receives null here.
            eventHandler.beforeHandleEvent(event, currentStateId, request, model);
            model = (CESExportModel) eventHandler.handleEvent(event,
                    currentStateId, request);
            model = (CESExportModel) eventHandler.afterHandleEvent(event,
                    currentStateId, request, model, true);

            CESExportXMLData edata = getXMLDataSource(request, request.getXMLData(),
                    configDataSource, model, currentStateId);

            // Only the "finish" event renders through the "finish" variant of toXML.
            if (event.equals("finish"))
            {
                edata.toXML("finish");
            }
            else
            {
                edata.toXML();
            }
        }
        catch (Exception e)
        {
            if (Output.Debug)
                Output.write("com.i2.ui.excalibur.ResultsComponent.invoke()",
                        e.getMessage(),
                        3);
            e.printStackTrace();
            // model is non-null only if both handler calls returned before the failure; in that
            // case the wizard moves back one step before the exception is wrapped.
            if (model != null)
            {
                model.moveStepBack();
            }

            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }
}
