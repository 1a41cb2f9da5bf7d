package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

/**
 * The model of a CSM results list.
 */
public class CSMExResultsModel extends ResultsModel {

    /**
     * Passes everything to the base model; this class adds only the copying constructor below.
     */
    public CSMExResultsModel(XDConnection conn, XDItemSet itemSet, String componentName, String modelId)
            throws XDException {
        super(conn, itemSet, componentName, modelId);
    }

    public CSMExResultsModel(XDConnection conn, XDItemSet itemSet, String componentName, String modelId,
            String bookmarkId, ResultsConfigData config, boolean appendModelIdToSearchFor) throws XDException {
        super(conn, itemSet, componentName, modelId, bookmarkId, config, appendModelIdToSearchFor);
    }

    /**
     * A model of another item set, shown as the model copied from shows
     * its own: page size, return page and subordinates.
     *
     * @param copyFrom the model whose settings are taken
     * @param copyTo the model this one stands for
     * @param itemSet the rows
     * @param componentName the component
     */
    public CSMExResultsModel(ResultsModel copyFrom, ResultsModel copyTo, XDItemSet itemSet, String componentName)
            throws XDException {
        // Only the connection comes from copyFrom. The model id is null, so this model has no id
        // of its own.
        super(copyFrom.getXDConnection(), itemSet, componentName, null);
        // These settings are applied after the base constructor runs, so they override whatever
        // defaults it set.
        setBatchSize(copyFrom.getBatchSize());
        setReturnHandler(copyFrom.getReturnHandler());
        setDisplaySubordinates(copyFrom.isDisplaySubordinates());
    }
}
