package com.i2.srm.ui.csm.module.edit.bulkupdate.sitem;

import com.i2.srm.ui.csm.module.edit.sitem.SIEditComponent;
import com.i2.srm.ui.csm.module.edit.sitem.SIEditModel;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Edit component for updating several selected spec items in one pass. It swaps in the bulk-update
 * event handler and XML data source.
 */
public class BulkUpdateSIEditComponent extends SIEditComponent {
    /**
     * Get the SI edit handler.
     *
     * @return SIEditEventHandler
     */
    public ExcaliburEventHandler getEventHandler() {
        return new BulkUpdateSIEditEventHandler(this);
    }

    /**
     * This methods is as per interface implementation. 
     */
    public void invoke(PageRequest request) throws ExcaliburException {
        super.invoke(request);
    }

    /**
     * Returns XML DataSource for the pages.
     * 
     * @param loader XMLData
     * @param info   ExcaliburConfigData
     * @param model  ExcaliburComponentModel
     * @param mode   String
     * @param page   PageRequest
     * @return ExcaliburXMLData
     * @exception ExcaliburException
     */
    public ExcaliburXMLData getXMLDataSource(XMLData loader,
                                             ExcaliburConfigData info,
                                             ExcaliburComponentModel model,
                                             String mode,
                                             PageRequest page)
        throws ExcaliburException {
        try {
            // Any model that is not an SIEditModel fails this cast. The resulting exception is
            // rethrown wrapped as an ExcaliburException.
            return new BulkUpdateSIEditXMLData(loader, (SIEditModel) model, mode, this, page);
        } catch (Exception exp) {
            throw new ExcaliburException(exp);
        }
    }
}
