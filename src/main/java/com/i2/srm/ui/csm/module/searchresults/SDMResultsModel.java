package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

/**
 * Results model that adds one piece of state, the currently selected XDClass, which stays null
 * until it is set.
 */
public class SDMResultsModel extends CSMExResultsModel
{

    private XDClass currentSelectedXDClass = null;

    /**
     * Full constructor; every argument goes unchanged to the superclass.
     */
    public SDMResultsModel(XDConnection newXDConnection, XDItemSet newXDItemSet, String newComponentName, String newModelID,  String bookmarkID, ResultsConfigData configData, boolean appendModelIDToSearchFor) throws XDException
    {
        super(newXDConnection, newXDItemSet, newComponentName, newModelID,bookmarkID, configData ,appendModelIDToSearchFor);
    }

    /**
     * Class constructor, passes parameters through to super.
     *
     * @param newXDConnection the XDConnection which this page will use
     * @param newXDItemSet the XDItemSet which this page will use
     * @param newComponentName the name of the currently executing component
     * @param newModelID the model ID of the model
     */
    public SDMResultsModel(XDConnection newXDConnection, XDItemSet newXDItemSet, String newComponentName, String newModelID) throws XDException
    {
        super(newXDConnection, newXDItemSet, newComponentName, newModelID);
    }

    /**
     * Copy form of the constructor; the copying itself is done by the superclass.
     */
    public SDMResultsModel(ResultsModel copyFromOne, ResultsModel copyToOne, XDItemSet xdItemSet, String componentName) throws XDException
    {
        super(copyFromOne, copyToOne, xdItemSet, componentName);
    }


    public XDClass getCurrentSelectedXDClass() {
        return currentSelectedXDClass;
    }

    public void setCurrentSelectedXDClass(XDClass currentSelectedXDClass) {
        this.currentSelectedXDClass = currentSelectedXDClass;
    }
}
