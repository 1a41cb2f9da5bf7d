/*
 * Prepares the notes model for an item-details state by finding the item whose notes are shown.
 * doInitModel reads the header component's model from the same child state and picks an object ID
 * by item type. It looks that ID up through the default form of the CSM_CLASS_ITEM class. It then
 * stores the found item, or the header's own item, as the state attribute NotesItem before the
 * superclass builds the model.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMNotes;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader.SDMItemDetailsHeaderModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.NotesEventHandler;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class SDMNotesEventHandler extends NotesEventHandler
{
    public SDMNotesEventHandler(ExcaliburComponent comp)
    {
        super(comp);
    }

    public ExcaliburComponentModel doInitModel(String stChildState, PageRequest req)
            throws Exception
    {
        try
        {
           SDMItemDetailsHeaderModel slotModel =
                   (SDMItemDetailsHeaderModel) ExcaliburUtil.getModel(stChildState, "SDMItemDetailsHeaderComponent", req);
           SDMItem objSDMItem = slotModel.getsdmitem();
           String objectID= null;
           String itemType = objSDMItem.getitemType();
           // Only the item types MI, SI and II map to an ID getter; any other type leaves objectID
           // null.
           if("MI".equals(itemType))
                objectID = objSDMItem.getmfrPartObjID();
           else if("SI".equals(itemType))
                objectID = objSDMItem.getsuppPartObjID();
           else if("II".equals(itemType))
                objectID = objSDMItem.getintPartObjID();
           // With no ID, a fixed fallback ID is queried instead. If that finds nothing, the
           // header's item is used below.
           if(objectID == null)
               objectID = "00123";
           XDConnection cnc = slotModel.getXDConnection();
           XDForm form = (SessionUtils.getModelManager(req.getServletRequest())).getDiscoveryClasses().getXDClass(cnc, "CSM_CLASS_ITEM").getDefaultXDForm();
           form.setObjectIDProperty(objectID);
           XDItemSet iSet = form.getXDItemSet();
           int count = iSet.executeQuery();
           XDItem item;
           item = null;
           // When the query returns several items, only the first is used.
           if(count>0)
               item = iSet.getXDItem(0);
           else
               item = objSDMItem.getxditem();

           if(Output.Debug) Output.write("inside SDMNotesEventHandler1:"+item);
           // The attribute is set before super.doInitModel runs, so it is in place when the
           // superclass builds the model.
           ExcaliburUtil.setStateAttribute(stChildState, req, "NotesItem", item);
        return super.doInitModel(stChildState, req);
       }
    catch(Exception e)
    {
       if(Output.Debug) Output.write("error in SDMNotesEventHandler");
       if(Output.Debug) Output.write(e);
    }
    // Reached only when something above threw. The failure is written out only in debug mode, and
    // the caller gets a null model.
    return null;
    }
}
