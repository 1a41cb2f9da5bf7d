/*
 * Maps wizard events to work on a CESExportModel that _util stores under the page id and the
 * component name. "load" builds and stores a new model. "next" and "previous" save the current
 * option's request values and move along the option chain. "gotoFileSetup" jumps to the file setup
 * option, and "finish" saves the values and generates the output through a finish helper. XD
 * errors are rethrown with a message localized to the model's locale when one is known.
 */
package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Locale;
import java.util.Vector;

public class CESExportEventHandler extends ExcaliburEventHandler
{

    public CESExportEventHandler(ExcaliburComponent newhandler)
    {
        super(newhandler);
    }

    public void beforeHandleEvent(String event, String pageId,
            PageRequest request, CESExportModel model) throws ExcaliburException
    {
    }

    public CESExportModel afterHandleEvent(String event, String pageId,
            PageRequest request, CESExportModel model, boolean bResult) throws ExcaliburException
    {
        return model;
    }

    public ExcaliburComponentModel handleEvent(String event, String pageId,
            PageRequest request) throws ExcaliburException
    {
        CESExportModel model = null;
        try
        {
            // Events aimed at another component leave this model alone: the model kept in the
            // session under this component's name is returned, and addSessionInfo is skipped.
            if (!eventTargetedForThisComponent(request))
            {
                return (CESExportModel) request.getSessionAttribute(_handler.getComponentName());
            }

            Output.write("In ExportBean invoke() ", 5);

            if (event.equals("load"))
            {
                model = (CESExportModel) doInitModel(pageId, request);
            }
            else if (event.equals("gotoFileSetup"))
            {
                model = gotoFileSetup(request, pageId);
            }
            else if (event.equals("next"))
            {
                model = doNext(request, pageId);
            }
            else if (event.equals("previous"))
            {
                model = doPrevious(request, pageId);
            }
            else if (event.equals("finish"))
            {
                model = doFinish(request, pageId);
            }
            else
            {
                // no op
                model = (CESExportModel) _util.getModel(pageId,
                        _handler.getComponentName(), request);
                // Any other event, including the "noop" that the component substitutes for a
                // missing event, returns the stored model reset to the file setup option.
                model.setCurrentOption(model.getFileSetupOption());
            }
            // Reached only when the event was handled without an exception.
            _handler.addSessionInfo(pageId, request);
        }
        catch (XDException e)
        {
            e.printStackTrace();
            // The locale comes from the model only if a model was assigned before the failure;
            // otherwise the default getLocalizedMessage is used.
            Locale l = null;
            if (model != null)
            {
                l = model.getLocale();
            }

            String msg;
            if (l != null)
            {
                msg = e.getLocalizedMessage(l);
            }
            else
            {
                msg = e.getLocalizedMessage();
            }
            throw new ExcaliburException(e, "eXcalibur: " + msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
        return model;
    }

    public boolean handlRedirectEvents(String event, String pageId,
            PageRequest request) throws Exception
    {
        // Both branches return false, so this handler never reports a redirect as handled.
        if (!eventTargetedForThisComponent(request))
        {
            return false;
        }
        return false;
    }

    public ExcaliburComponentModel doInitModel(String pageId,
            PageRequest request) throws Exception
    {

        Output.write(" abut to initialize helpers",
                5);

        // Either state attribute may be null; the model receives them exactly as read.
        XDItemSet itemset = (XDItemSet) _util.getStateAttribute(pageId, request, "EXPORT_XDITEMSET");

        Vector selecteditems = (Vector) _util.getStateAttribute(pageId, request, "EXPORT_SELECTEDITEM");

        if (selecteditems != null)
        {
            Output.write(" selecteditems is not null",
                    5);
        }

        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        // The state id comes from the "page" request parameter, which is separate from pageId.
        String stateID = request.getParameter("page");
        CESExportModel model = new CESExportModel(xdConnection, pageId, stateID,
                itemset, selecteditems, _handler);

        // the return page comes from the invokerPage parameter, else from the history
        String returnHandler = _util.getParameter(request, _handler,
                "invokerPage");
        if (returnHandler != null)
        {
            model.setReturnHandler(returnHandler);
        }
        else
        {
            //getting back component info from history.
            HttpHistory history = HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession()).getMostRecent();
            // With no history entry, or an entry with no page id, the model keeps no return
            // handler.
            if (history != null)
            {
                returnHandler = history.getPageId();
                if (returnHandler != null)
                {
                    model.setReturnHandler(returnHandler);
                }
            }
        }
        // Stored under the same page id and component name that next, previous, finish and
        // gotoFileSetup read back, so "load" has to run before those events.
        _util.setModel(pageId, _handler.getComponentName(), request, model);
        Output.write(" added helpers in session ", 5);
        return model;
    }
	
	protected CESExportModel doFinish(PageRequest request, String pageId)
            throws XDException, Exception
    {
        CESExportModel model = (CESExportModel) _util.getModel(pageId,
                _handler.getComponentName(), request);
        // Saves the values from the final page into the current option before any output is
        // generated.
        model.getCurrentOption().setOption(request);
        XDItemSet itemset = model.getItemSet();
        Vector selecteditems = model.getSelectedItems();
        processFinish(request, model);
        return model;
    }

    protected void processFinish(PageRequest request, CESExportModel model)
            throws Exception
    {
        CESExportFinishHelper finish = null;
        try
        {
            // A leftover progress value from an earlier run is reset to an empty string. If
            // generation fails, "error" is stored before the exception is rethrown.
            if ((String) request.getSessionAttribute("progressbarvalue")!=null)
            {
                Output.write(" abut to clear previousprogressvalue  from session ", 5);
                request.setSessionAttribute("progressbarvalue","");
            }
            finish = getExportFinishHelper(model);
            finish.generateOutput(request);
        }
        catch (Exception e)
        {
            request.setSessionAttribute("progressbarvalue","error");
            throw e;
        }
    }

    /**
     * Factory for the finish helper; subclasses can override it to supply a different helper for
     * the same model.
     */
    protected CESExportFinishHelper getExportFinishHelper(CESExportModel model)
    {
        return new CESExportFinishHelper(model);
    }

    /**
     * Builds a model the same way doInitModel does, but neither stores it nor sets a return
     * handler.
     */
    public CESExportModel getExportModel(XDConnection xdConnection,
            String pageId, String stateID, XDItemSet itemset, Vector selecteditems) throws XDException
    {
        CESExportModel model = new CESExportModel(xdConnection, pageId, stateID,
                itemset, selecteditems, _handler);
        Output.write("~~~~~~~~~~~~~~~~~~~~~~ Returning Export Model" + model,
                5);
        return model;
    }

    protected CESExportModel doNext(PageRequest request, String pageId)
            throws Exception
    {

        CESExportModel model = (CESExportModel) _util.getModel(pageId,
                _handler.getComponentName(), request);
        Output.write("ExportModel model  is : ?????????????????????????????????"
                + model);
        // Saves the values typed on the current page into its option before moving on. The
        // option's own getNextOption picks the next step; for the file setup option that is the
        // common option.
        model.getCurrentOption().setOption(request);
        model.setCurrentOption(model.getCurrentOption().getNextOption());
        return model;
    }

    protected CESExportModel gotoFileSetup(PageRequest request, String pageId)
            throws XDException
    {
        CESExportModel model = (CESExportModel) _util.getModel(pageId,
                _handler.getComponentName(), request);
        // Unlike next and previous, jumping to file setup saves no request values.
        model.setCurrentOption(model.getFileSetupOption());
        return model;
    }

    protected CESExportModel doPrevious(PageRequest request, String pageId)
            throws XDException
    {
        CESExportModel model = (CESExportModel) _util.getModel(pageId,
                _handler.getComponentName(), request);
        // Values on the page being left are kept before moving back, so they show again when the
        // user returns.
        model.getCurrentOption().setOption(request);
        model.setCurrentOption(model.getCurrentOption().getPreviousOption());
        return model;
    }
}
