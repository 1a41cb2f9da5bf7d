/*
 * Serves item-import requests. An initial event (GetItemsForCategory or GetCrossRef) builds a
 * fresh ItemImportModel through doInitModel. It then runs an XD query on a form chosen from the
 * request parameters and stores the resulting item set in that model. A following Next event
 * fetches the model saved under the same state id and component name and moves its item set to the
 * next page. The model is the state shared between the request that starts a query and the
 * requests that page through it. Any exception raised inside the event branches reaches the caller
 * as an ExcaliburException.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ItemImportEventHandler extends ExcaliburEventHandler {
    public ItemImportEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException {
        ItemImportModel model = null;
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside ItemImportEventHandler.handleEvent curStateId=" + curStateId + " event=" + event);

        try {
            // Event names are matched case-insensitively. CATEGORY is treated as a class name and
            // looked up with getXDClassByName, not by DB name as in the cross-reference branch.
            if (event.equalsIgnoreCase("GetItemsForCategory")) {
                model = (ItemImportModel) doInitModel(curStateId, request);
                XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
                String sCategory = request.getParameter("CATEGORY");

                XDClass xdClass = xdConnection.getXDClassByName(sCategory);
                if (xdClass == null)
                    throw new Exception("Could not retrieve XDClass for category: " + sCategory);

                String sFormName = ItemImportModel.live3dForm;
                String sItemType = request.getParameter("ITEM_TYPE");
                String sLastModifiedDate = "";
                // lastModifiedDate is read as epoch milliseconds. When it is absent or not a
                // number, the exception is swallowed and sLastModifiedDate stays empty, so no
                // timestamp criterion is set below. The pattern gives day, abbreviated month and
                // two-digit year in the JVM's default time zone and locale.
                try {
                    String lModifiedDate = request.getParameter("lastModifiedDate");
                    Date modifiedDate = new Date(Long.parseLong(lModifiedDate));
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
                    sLastModifiedDate = formatter.format(modifiedDate);
                } catch (Exception ex) {
                }

                // For ITEM_TYPE "I" in any case, the form becomes CES_3DLIVE_SIMPLE_ITEM_INT;
                // every other type uses the base form.
                if (sItemType.equalsIgnoreCase("I"))
                    sFormName = sFormName + "_INT";

                XDForm xdForm = xdClass.getXDFormByName(sFormName, true, true);
                if (xdForm == null)
                    throw new Exception("Could not get form: " + sFormName);

                // The item-type criterion is set on the helper form for every type except ORG, and
                // that includes I.
                if (!sItemType.equalsIgnoreCase("ORG"))
                    xdForm.getHelperXDForm().getXDFormPropertyByDBName("CDM_ITEM_TYPE").setStringValue(sItemType);

                // Skipped when the date parse above failed, which leaves the form's own timestamp
                // criterion untouched.
                if (!sLastModifiedDate.equals(""))
                    xdForm.getHelperXDForm().getXDFormPropertyByDBName("S_ROT_TIME_STAMP").setStringValue(">" + sLastModifiedDate);

                // The trailing '|' makes every requested attribute, the last one included, end
                // with the delimiter that ItemImportXMLData looks for. For example, "A|B" becomes
                // "A|B|", so a column labelled B matches "B|".
                String sReqProps = request.getParameter("Attributes");
                sReqProps = sReqProps + "|";
                model.setRequiredProps(sReqProps);

                XDItemSet xdItemSet = xdForm.getXDItemSet();
                // Paging events reuse this same item set, with the batch size set here.
                xdItemSet.setBatchSize(500); //number of items to fetch at once
                xdItemSet.executeQuery();

                System.out.println("ItemImportEventHandler: Total Items: " + xdItemSet.getTotalItemCount());
                model.setItemSet(xdItemSet);
            } else if (event.equalsIgnoreCase("GetCrossRef")) {
                String sCrossRefType = request.getParameter("CrossRefType");
                String sCrossRefClass = "";
                String sEI_ItemSelProp = "";
                String sTgt_ItemSelProp = "";
                String sTgt_ClassName = "";

                // Unlike the event name, CrossRefType is compared case-sensitively. It picks the
                // link class and the pointer property whose target item ID drives the sort.
                if (sCrossRefType.equals("EI_TO_MI"))  // MI scenario
                {
                    sCrossRefClass = "CDM_EI_TO_MI";
                    sEI_ItemSelProp = "CDM_EI_PTR";
                } else if (sCrossRefType.equals("EI_TO_SI")) // SI scenario
                {
                    sCrossRefClass = "CDM_EI_TO_SI";
                    sEI_ItemSelProp = "CDM_EI_PTR";
                } else if (sCrossRefType.equals("MI_TO_SI")) // SI scenario (Getting all SIs linked to a MI)
                {
                    sCrossRefClass = "CDM_MI_TO_SI";
                    sEI_ItemSelProp = "CDM_MI_PTR";
                } else
                    throw new Exception("Unknown CrossRefType: " + sCrossRefType);

                model = (ItemImportModel) doInitModel(curStateId, request);
                XDConnection xdConnection = UIHelper.getSavedXDConnection(request);

                XDClass xdClass = xdConnection.getXDClassByDBName(sCrossRefClass);
                if (xdClass == null)
                    throw new Exception("Could not retrieve XDClass: " + sCrossRefClass);

                String lastModifiedDate = "";
                try {
                    String lModifiedDate = request.getParameter("lastModifiedDate");
                    Date modifiedDate = new Date(Long.parseLong(lModifiedDate));
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
                    lastModifiedDate = formatter.format(modifiedDate);
                } catch (Exception ex) {
                }

                String sFormName = "DETAIL";

                XDForm xdForm = xdClass.getXDFormByName(sFormName, true, true);
                if (xdForm == null)
                    throw new Exception("Could not get form: " + sFormName + " for class " + sCrossRefClass);

                if (!lastModifiedDate.equals(""))
                    xdForm.getHelperXDForm().getXDFormPropertyByDBName("S_ROT_TIME_STAMP").setStringValue(">" + lastModifiedDate);

                // If the form lacks the pointer property, no sort is set and the query runs in the
                // form's default order.
                XDFormProperty eiProperty = xdForm.getXDFormPropertyByDBName(sEI_ItemSelProp);

                XDFormProperty xdFormProp = null;

                //Sort by the source item IDs
                if (eiProperty != null) {
                    // Sorts ascending on the CDM_ITEM_ID of the item the pointer refers to, for
                    // example the enterprise item for EI_TO_MI. This keeps the links of one source
                    // item next to each other.
                    xdFormProp = (XDFormProperty) eiProperty.getPointedPrimaryKeyByDBName("CDM_ITEM_ID");
                    xdFormProp.setSort(1, XDSortDirectionENC.ASCENDING);
                }

                XDItemSet xdItemSet = xdForm.getXDItemSet();
                xdItemSet.setBatchSize(500); //number of items to fetch at once (500)
                xdItemSet.executeQuery();

                System.out.println("ItemImportEventHandler: Total Items: " + xdItemSet.getTotalItemCount());
                model.setItemSet(xdItemSet);
            } else if (event.equalsIgnoreCase("GetItemsForCategoryNext") || event.equalsIgnoreCase("GetCrossRefNext")) {
                // Relies on an earlier GetItemsForCategory or GetCrossRef with the same state id
                // having stored the model. No query parameters are re-read here, so the next page
                // follows the original query.
                model = (ItemImportModel) ExcaliburUtil.getModel(curStateId, _handler.getComponentName(), request);
                XDItemSet itemSet = model.getItemSet();
                if (itemSet == null)
                    throw new Exception("ItemImportEventHandler: Event:next. Item Set null");
                // The same model is returned afterwards for the XML step to read.
                itemSet.getNextPage();
                System.out.println("ItemImportEventHandler: Total Items: Event:next :" + itemSet.getTotalItemCount());
            }
        } catch (Exception ex) {
            throw new ExcaliburException(ex, "eXcalibur: " + ex.getMessage());
        }
        // Null for any event not handled above.
        return model;
    }

    /**
     * Each call builds a new model and stores it under the state id and component name. This
     * replaces any model an earlier query left there, so a new initial event restarts paging.
     */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
        XDConnection curXDConnection = null;

        // Get the page id and initialize the model
        String page = ExcaliburUtil.getParameter(request, _handler, "page");
        curXDConnection = UIHelper.getSavedXDConnection(request);

        ItemImportModel model = new ItemImportModel(curXDConnection, null, page);
        model.setState(stateId);

        // Store the model in the request under the state id and the component name
        ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);

        return model;
    }

    // No redirect events are handled here, so always return false.
    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
        return false;
    }
}
