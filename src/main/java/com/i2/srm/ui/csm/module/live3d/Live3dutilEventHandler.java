/*
 * Answers the GetOBJIDFromItemID event by finding the enterprise item whose CDM_ITEM_ID equals the
 * request's ITEM_ID. It records that item's object ID in a fresh Live3dutilModel. doInitModel
 * stores the model under the state id and component name so Live3dutilXMLData can write the ID
 * out. Any other event returns a null model.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class Live3dutilEventHandler extends ExcaliburEventHandler
{
    public Live3dutilEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException
    {
        Live3dutilModel model = null;
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside Live3dutilEventHandler.handleEvent curStateId=" + curStateId + " event=" + event);

        try
        {
            if (event.equalsIgnoreCase("GetOBJIDFromItemID"))
            {
                model = (Live3dutilModel) doInitModel(curStateId, request);
                XDConnection xdConnection = UIHelper.getSavedXDConnection(request);

                String sItemID = request.getParameter("ITEM_ID");
                String sFormName = "DEFAULT";

                // The class is looked up by its DB name and searched through its DEFAULT form.
                XDClass xdClass = xdConnection.getXDClassByDBName("CDM_ENTERPRISE_ITEM");
                XDForm xdForm = xdClass.getXDFormByName(sFormName, true, true);
                if (xdForm == null)
                    throw new Exception("Could not get form: " + sFormName);

                // Several properties can share the DB name CDM_ITEM_ID with different base
                // classes, as the pointer columns in the cross-reference forms do. So the item ID
                // is set only on the one belonging to CDM_ENTERPRISE_ITEM. The println calls list
                // every helper property on standard output.
                XDFormProperty[] props = xdForm.getHelperXDForm().getXDFormProperties(true);
                XDFormProperty prop;
                for (int i=0; i < props.length; i++) {
                    prop = props[i];
                    System.out.println("prop db: " + prop.getDBName());
                    System.out.println("prop base class: " + prop.getBaseXDClass().getDBName());

                    if (prop.getDBName().equals("CDM_ITEM_ID")) {
                        if (prop.getBaseXDClass().getDBName().equals("CDM_ENTERPRISE_ITEM"))
                            prop.setStringValue(sItemID);
                    }
                }

                // No batch size is set here; only the first row is read.
                XDItemSet xdItemSet = xdForm.getXDItemSet();
                xdItemSet.executeQuery();

                String objId = "";
                // With no match, objId stays empty; with several matches, the first row's object
                // ID is used.
                if (xdItemSet.getNumberOfRows() > 0) {
                    XDItem xdItem = xdItemSet.getXDItem(0);
                    objId = xdItem.getObjectID();
                }
                model.setObjID(objId);

                System.out.println("OBJID: " + objId);
            }
        }
        catch (Exception ex)
        {
            // The stack trace is printed before the exception is wrapped, so failures show on
            // standard error as well as reaching the framework.
            ex.printStackTrace();
            throw new ExcaliburException(ex, "eXcalibur: " + ex.getMessage());
        }
        return model;
    }

    /**
     * Creates a new model per call and stores it, replacing any earlier model for the same state
     * id and component name.
     */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception
    {
        XDConnection curXDConnection = null;

        // Get the page id and initialize the model
        String page = ExcaliburUtil.getParameter(request, _handler, "page");
        curXDConnection = UIHelper.getSavedXDConnection(request);

        Live3dutilModel model = new Live3dutilModel(curXDConnection, null, page);
        model.setState(stateId);

        // Store the model in the request under the state id and the component name
        ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);

        return model;
    }

    // No redirect events are handled here, so always return false.
    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception
    {
        return false;
    }
}
