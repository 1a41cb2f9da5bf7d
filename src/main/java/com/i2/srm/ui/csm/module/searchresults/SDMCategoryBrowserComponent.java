/*
 * Each call to getEventHandler builds a new handler from this component and its inherited model
 * manager; invoke only delegates to the parent.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Category browser component that uses SDMCategoryBrowserEventHandler.
 */
public class SDMCategoryBrowserComponent extends CSMExCategoryBrowserComponent {

    public ExcaliburEventHandler getEventHandler() {
        return (new SDMCategoryBrowserEventHandler(this, this.modelManager));
    }

    public void invoke(PageRequest req) throws ExcaliburException {
        super.invoke(req);
    }
}
