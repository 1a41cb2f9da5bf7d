/*
 * Notes component for the item-details page. It handles a request only when its event handler says
 * the event is aimed at it, and renders notes through SDMNotesXMLData, using the note item that
 * SDMNotesEventHandler chooses.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMNotes;

import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.NotesComponent;
import com.i2.ui.excalibur.NotesConfigData;
import com.i2.ui.excalibur.NotesModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMNotesComponent
    extends NotesComponent
{
    public SDMNotesComponent()
    {
        super();
    }

    /**
     * Builds a new handler bound to this component on each call.
     */
    public ExcaliburEventHandler getEventHandler()
    {
        return new SDMNotesEventHandler(this);
    }

    public void invoke(PageRequest req)
            throws ExcaliburException
    {
        try
        {
            // Requests aimed at other components return here without reaching the superclass. Any
            // exception from the check or from super.invoke is written to Output and is not
            // rethrown.
            if(!getEventHandler().eventTargetedForThisComponent(req))
                return;
            super.invoke(req);
        }
        catch(Exception e)
        {
          Output.write(e);
        }
    }
    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest req)
            throws ExcaliburException
    {
        try
        {
            // The casts assume notes config data and a notes model. A mismatch, or any failure in
            // the constructor, comes back as an ExcaliburException.
            return new SDMNotesXMLData(data, (NotesConfigData)configData, (NotesModel)model, stateId, this, req);
        }
        catch(Exception e)
        {
            throw new ExcaliburException(e);
        }
    }
}
