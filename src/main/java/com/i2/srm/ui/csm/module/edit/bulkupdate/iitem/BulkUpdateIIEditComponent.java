package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

import com.i2.srm.ui.csm.module.edit.iitem.IIEditComponent;
import com.i2.srm.ui.csm.module.edit.iitem.IIEditModel;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Item edit component for bulk updates; it only swaps in the bulk-update event handler and XML
 * data source, and otherwise behaves as IIEditComponent.
 */
public class BulkUpdateIIEditComponent extends IIEditComponent
{
    /**
     * BulkUpdateIIEditComponent class default constructor.
     */
    public BulkUpdateIIEditComponent()
    {
    }
    
    /** 
     * Instantiate the BulkUpdateIIEditEventHandler helper object.
     * @return ExcaliburEventHandler
     */
    public ExcaliburEventHandler getEventHandler()
    {
        return new BulkUpdateIIEditEventHandler(this);
    }

    /**
     * Allow the component to set up it's state based on the information
     * contained in the PageRequest object.
     *
     * @param request the PageRequest object that will generally contain
     *                request parameters about what state to setup.
     *
     * @throws ExcaliburException if component is not setup correctly.
     */
    public void invoke(PageRequest request)
            throws ExcaliburException
    {
        // State setup is unchanged from the parent.
        super.invoke(request);
    }
    
    /**
     * Called when creating or editing an item.
     *
     * @param xml the POJO XMLData, used to dump information about our component.
     * @param cd the ExcaliburConfigData our parent created for us.
     * @param model the model object our parent already created for us.
     * @param contextState our context
     * @param request the page request object.
     *
     * @return ExcaliburXMLData subclass
     */
    public ExcaliburXMLData getXMLDataSource(XMLData xml, 
                                                ExcaliburConfigData cd,
                                                ExcaliburComponentModel model,
                                                String contextState,
                                                PageRequest request)
        throws ExcaliburException
    {
        // Any failure while building the data source is rethrown as ExcaliburException, the only
        // checked type this method declares.
        try
        {
            return new BulkUpdateIIEditXMLData(xml, (IIEditModel)model, contextState, this, request);
        }
        catch(Exception e)
        {
            throw new ExcaliburException(e);
        }
    }
}
