/*
 * Before the parent sets up the category browser, fills in missing search form ids on the
 * session's search preference. The handler reads the advanced or simple form id, according to the
 * preference's mode. Only when that id is null does it look up the first advanced and first smart
 * configurations for INT_ITEM_WITH_SPEC, store their object ids on the preference and install a
 * new SearchForm in the model manager's search-results data. It then always defers to the parent's
 * doInitBrowser.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * Category browser event handler that initialises the search form ids
 * before the browser is set up.
 */
public class SDMCategoryBrowserEventHandler extends CSMExCategoryBrowserEventHandler {

    public SDMCategoryBrowserEventHandler(ExcaliburComponent component, ModelManager modelManager) {
        super(component, modelManager);
    }

    protected ExcaliburComponentModel doInitBrowser(String stateId, PageRequest pageRequest) throws Exception {
        // check if a new form_id is defined.
        SearchPreference searchPreference = CSMExSearchHelper.getSearchPreference(pageRequest, modelManager);
        Output.write("SDMCategoryBrowserEventHandler.doInitBrowser():   SearchPreference = " + searchPreference);
        Output.write("SDMCategoryBrowserEventHandler.doInitBrowser():   SEARCH MODE IS ADVANCED = " + searchPreference.getIsAdvanced());
        String newformId = null;
        if (searchPreference != null) {
            if(searchPreference.getIsAdvanced()) {
                // return the form_id of the parametric search (advance search)
                newformId = searchPreference.getAdvFormId();
            }
            else {
                // return the form_id of the keyword search (normal search)
                newformId = searchPreference.getSimpleFormId();
            }
        }
        // Only the id for the current mode is checked: in advanced mode with an advanced id set,
        // initialisation is skipped even if the simple id is null.
        if (newformId == null) {
            Output.write("SDMCategoryBrowserEventHandler.doInitBrowser():   newformId is NULL.. Initializing..");
            DiscoverySystemConfig sysConfig = modelManager.getDiscoverySystemConfigurations();
            Configuration configForm = null;
            String parametricNewformid = null; // parametric search (for advanced search)
            String keywordNewformid = null;    //  keyword search (for normal search)
            if (sysConfig != null){
                // The first advanced configuration supplies the parametric form id, and the first
                // smart configuration the keyword id; an empty or null list leaves that id null.
                ArrayList advanceConfigList = sysConfig.getAdvanceConfigsForType(DiscoveryConstants.INT_ITEM_WITH_SPEC);
                if (advanceConfigList != null && advanceConfigList.size() > 0) {
                    configForm = (Configuration)advanceConfigList.get(0);
                }
                if(configForm != null){
                    parametricNewformid = configForm.getObjectID();
                }
                ArrayList smartConfigList = sysConfig.getSmartConfigsForType(DiscoveryConstants.INT_ITEM_WITH_SPEC);
                if (smartConfigList != null && smartConfigList.size() > 0) {
                    // This overwrites the advanced configuration held in configForm, so configForm
                    // ends up as the smart configuration when one exists, else the advanced one,
                    // else null.
                    configForm = (Configuration)smartConfigList.get(0);
                }
                if(configForm != null){
                    keywordNewformid = configForm.getObjectID();
                }
            }
            // Each id is stored on the preference only if it was found, so existing values are not
            // replaced with null.
            if (keywordNewformid != null){
                searchPreference.setSimpleFormId(keywordNewformid);
            }
            if (parametricNewformid != null){
                searchPreference.setAdvFormId(parametricNewformid);
            }
            // Initialise search form
            XDForm form = sysConfig.getXDForm(configForm,true);
            modelManager.getSearchResultsData().setSearchForm(new SearchForm(form, modelManager));
            Output.write("SDMCategoryBrowserEventHandler.doInitBrowser():   updated done parametricNewformid:" + parametricNewformid + " keywordNewformid:" + keywordNewformid);
        }
        return super.doInitBrowser(stateId, pageRequest);
    }


}
