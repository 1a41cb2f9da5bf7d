package com.i2.srm.ui.csm.module.searchresults;

import com.i2.ui.excalibur.ResultsComponent;

/**
 * The component of a CSM results list: the results of the session's search
 * (CSMExResultsEventHandler), written with their categories and CSM
 * settings (CSMExResultsXMLData).
 */
public class CSMExResultsComponent extends ResultsComponent {
}
