package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;

/**
 * The prices of one item on a pricing tab: the price types offered, the
 * current one, the item numbers, the price rows (CDMSvcPricingInfo) with
 * their selection and sort order.
 */
public abstract class CSMPricingTabModel extends ExcaliburComponentModel {

    public CSMPricingTabModel(XDConnection pConnection, String pComponentName) throws XDException {
        // The component name is passed as both name arguments of the parent.
        super(pConnection, pComponentName, pComponentName);
    }

    /** The price types offered (DropDownItem). */
    public abstract ArrayList getPricingTypes();

    public abstract String getCurrentPriceType();

    /** The item number of the item type MI, SI or II. */
    public abstract String getItemNumber(String itemType);

    public abstract boolean getNoResultsFound();

    public abstract boolean isPricingInfoAvailable();

    /** The price rows (CDMSvcPricingInfo). */
    public abstract ArrayList getPricingInfoList();

    public abstract String getSortColumn();

    public abstract String getSortColumnType();

    public abstract String getSortOrder();

    /** The numbers (Integer) of the selected price rows. */
    public abstract ArrayList getSelectedRowNums();
}
