package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * The search preferences, search type lists and search forms of the
 * search pages.
 */
public class CSMExSearchHelper {

    /**
     * The preference of the search pages of the session.
     */
    public static SearchPreference getSearchPreference(PageRequest req, ModelManager mm) throws Exception {
        // Every search page shares the find page's preference.
        return getFindSearchPreference(mm);
    }

    /**
     * The preference of the find page; a new session has an advanced
     * search with no configuration chosen yet.
     */
    public static SearchPreference getFindSearchPreference(ModelManager mm) throws Exception {
        SearchResultsData srData = mm.getSearchResultsData();
        // The preference is made once per search data. The same object is returned afterwards, so
        // changes made through it persist.
        if (srData.getFindPageSearchPref() == null) {
            srData.setFindPageSearchPref(new SearchPreference());
        }
        return srData.getFindPageSearchPref();
    }

    /**
     * The search types (content types) of an environment: one entry for
     * the first keyword (simpleList) or advanced configuration of each
     * content type, its label as name and its object id as value.
     *
     * @param env ITEM or COMPANY for the item or company types, else all
     */
    public static ArrayList getSearchTypeList(ModelManager mm, LocaleBuiltin loc, String env, boolean simpleList,
            String currentFormId) throws Exception {
        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        // simpleList picks the keyword configurations; otherwise the advanced ones are used.
        ArrayList configs = simpleList ? dsc.getSmartConfigs() : dsc.getAdvanceConfigs();
        ArrayList list = new ArrayList();
        ArrayList types = new ArrayList();
        for (int i = 0; i < configs.size(); i++) {
            Configuration cfg = (Configuration) configs.get(i);
            String type = cfg.getContentType();
            // Reference item types count as item types, and reference company types as company
            // types.
            boolean item = CommonUtils.isItemContentType(type) || CommonUtils.isReferenceItemsContentType(type);
            boolean company = CommonUtils.isCompanyContentType(type)
                    || CommonUtils.isReferenceCompanyContentType(type);
            // An env other than ITEM or COMPANY keeps all types. Only the first configuration of
            // each content type makes an entry. For example, A and B of type X and C of type Y
            // give entries for A and C only.
            if (("ITEM".equals(env) && !item) || ("COMPANY".equals(env) && !company) || types.contains(type)) {
                continue;
            }
            types.add(type);
            list.add(new DropDownItem(cfg.getContentType(loc), cfg.getStringObjID(),
                    cfg.getStringObjID().equals(currentFormId)));
        }
        return list;
    }

    /**
     * The search form of a preference: the searchable fields chosen (or the
     * configuration's form) at the current class where it lies below the
     * configuration's class; null where no configuration is chosen.
     */
    public static XDForm getXDForm(ModelManager mm, PageRequest req, SearchPreference sp) throws Exception {
        // The keyword flag is the inverse of the advanced flag.
        Configuration cfg = SearchUtil.getConfiguration(mm, !sp.getIsAdvanced(), sp);
        if (cfg == null) {
            return null;
        }
        XDForm form = mm.getDiscoverySystemConfigurations().getXDForm(cfg, true);
        // A null chosen name falls back to the configuration's own name.
        String name = sp.getIsAdvanced() ? sp.getSelectedConfigName() : sp.getSelectedSmartConfigName();
        XDClass cls = mm.getCurrentXDClass();
        // The current class is kept only if it is the query class or lies below it. Otherwise the
        // search uses the query class.
        if (cls == null || !(cls.equals(form.getQueryXDClass()) || cls.isSubclassOf(form.getQueryXDClass()))) {
            cls = form.getQueryXDClass();
        }
        XDForm chosen = CommonUtils.getXDFormFromDescriptor(cls, name == null ? cfg.getConfigName() : name,
                mm.getConnection().getXDFormOptions());
        // When the class has no form of that name, the configuration's form is used.
        return chosen != null ? chosen : form;
    }

    /**
     * Marks the values kept as those of an advanced or a keyword search.
     */
    public static void initSearchCriteria(ModelManager mm, PageRequest req, boolean isAdvanced) {
        mm.getSearchResultsData().getSearchParams().setAdvancedSearch(isAdvanced);
    }

    /**
     * The keyword configurations ({name, label}) of a content type.
     */
    public static ArrayList getSmartConfigs(ModelManager mm, String contentType)
            throws XDException, DiscoveryException {
        ArrayList configs = mm.getDiscoverySystemConfigurations().getSmartConfigsForType(contentType);
        ArrayList list = new ArrayList();
        for (int i = 0; i < configs.size(); i++) {
            Configuration cfg = (Configuration) configs.get(i);
            list.add(new String[] {cfg.getConfigName(), cfg.getConfigLabel()});
        }
        return list;
    }

    /**
     * The alias of the company-kind property of the search form that a
     * company content type leaves out, or null.
     */
    public static String getCriteriaPropIdentificationString(ModelManager mm) throws Exception {
        String type = mm.getContentType();
        // Only the manufacturer, supplier and internal types map to a flag column. Any other type
        // gives null.
        String dbName = DiscoveryConstants.MANUFACTURER_COMPANY.equals(type) ? "CDM_IS_MANUFACTURER"
                : DiscoveryConstants.SUPPLIER_COMPANY.equals(type) ? "CDM_IS_SUPPLIER"
                : DiscoveryConstants.INTERNAL_COMPANY.equals(type) ? "CDM_IS_INTERNAL" : null;
        SearchForm sf = mm.getSearchResultsData().getSearchForm();
        // The property is looked up by DB name in the helper form. A missing search form or form
        // gives null.
        XDFormProperty prop = dbName == null || sf == null || sf.getXDForm() == null ? null
                : sf.getXDForm().getHelperXDForm().getXDFormPropertyByDBName(dbName);
        return prop == null ? null : prop.getUniqueIdentificationString();
    }

    /**
     * Moves the search form to the class: its form of the same name, with
     * the properties the class adds.
     */
    public static void setConfigurationAtCurrentClass(ModelManager mm, XDClass cls) throws Exception {
        SearchResultsData srData = mm.getSearchResultsData();
        // A search form must already be set; a null one fails here.
        XDForm form = CommonUtils.getXDFormFromDescriptor(cls, srData.getSearchForm().getXDForm().getName(),
                mm.getConnection().getXDFormOptions());
        // With no form of that name at the class, the old search form stays, but the current class
        // still changes.
        if (form != null) {
            srData.setSearchForm(new SearchForm(form, mm));
        }
        mm.setCurrentXDClass(cls);
    }
}
