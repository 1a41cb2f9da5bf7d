package com.i2.srm.ui.csm.module.itemdetails.SDMPricing;

import com.i2.srm.ui.csm.TestHost;

/**
 * Lists MI_21 and MI_22 on the results page and checks both for their prices.
 */
public class CheckPricesRows {

    /** The results state and the row ids of MI_21 and MI_22. */
    public static String[] check(TestHost host) throws Exception {
        // The ids joined by | match both items, and BATCH_SIZE=10 keeps both on one page so their
        // row ids are found.
        host.get("SDMResultsPage", "EVENT=queryItems&CONTENT_TYPE=MANU_ITEM_WITH_SPEC&isAdvanced=YES"
                + "&SEARCH_FORM_OBJID=CFG_MI&CURRENT_CLASS_NAME=CDM_MANUFACTURER_ITEM&s_CDM_ITEM_ID=ACME-300|BC-12&BATCH_SIZE=10");
        String[] rows = { host.at("//StateInfo/@stateId"), host.at("//Row[@obj_id='MI_21']/@row_id"),
            host.at("//Row[@obj_id='MI_22']/@row_id") };
        // ROW_IDS joins o_<rowId>_<objId> entries with |. Each checked row is also sent as its own
        // row_selection parameter.
        String picked = "o_" + rows[1] + "_MI_21|o_" + rows[2] + "_MI_22";
        host.get("CheckPricesPage", "EVENT=load&invokedComponent=CheckPricesComponent&STATE=" + rows[0]
                + "&invokerComponent=SDMResultsComponent&ROW_IDS=" + picked + "&row_selection=o_" + rows[1]
                + "_MI_21&row_selection=o_" + rows[2] + "_MI_22");
        return rows;
    }
}
