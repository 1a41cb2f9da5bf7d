package com.i2.srm.ui.csm.module.searchresults;

import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * The search data of a session: the values entered, the search form, the
 * result of the last search and its categories, and the preferences of the
 * search pages.
 */
public class SearchResultsData {

    private final ModelManager _mm;
    /**
     * Both are final and created with the data, so their getters never return null.
     */
    private final SearchParams _searchParams = new SearchParams();
    private final CategoryListManager _categoryListMgr = new CategoryListManager();
    private SearchForm _searchForm;
    private ItemResult _result;
    /**
     * Only the find page preference exists from the start; the results and home page ones stay
     * null until set.
     */
    private SearchPreference _findPageSearchPref = new SearchPreference();
    private SearchPreference _resultsPageSearchPref;
    private SearchPreference _homePageSearchPref;
    private boolean _advFlag;

    public SearchResultsData(ModelManager mm) {
        _mm = mm;
    }

    public SearchParams getSearchParams() {
        return _searchParams;
    }

    public SearchForm getSearchForm() {
        return _searchForm;
    }

    public void setSearchForm(SearchForm searchForm) {
        _searchForm = searchForm;
    }

    public ItemResult getResult() {
        return _result;
    }

    public void setResult(ItemResult result) {
        _result = result;
    }

    public SearchPreference getFindPageSearchPref() {
        return _findPageSearchPref;
    }

    public void setFindPageSearchPref(SearchPreference pref) {
        _findPageSearchPref = pref;
    }

    public void setResultsPageSearchPref(SearchPreference pref) {
        _resultsPageSearchPref = pref;
    }

    public void setHomePageSearchPref(SearchPreference pref) {
        _homePageSearchPref = pref;
    }

    /**
     * Whether the last search from the results page was an advanced one.
     */
    public void setAdvFlag(boolean advanced) {
        _advFlag = advanced;
    }

    /**
     * Whether keyword searches are configured.
     */
    public boolean isSmartSearchEnabled() {
        try {
            // Any exception while reading the configurations, including a null on the way, gives
            // false, so callers need no error handling.
            return !_mm.getDiscoverySystemConfigurations().getSmartConfigs().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public CategoryListManager getCategoryListMgr() {
        return _categoryListMgr;
    }
}
