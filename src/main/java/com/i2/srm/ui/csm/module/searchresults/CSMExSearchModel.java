/*
 * Holds the state of one search page: the chosen configuration id, the parametric and keyword
 * forms, the mode and the search preference, which the search event handler sets and the search
 * XML reads. Most members only store and return a field. The two keyword-search accessors instead
 * read the session's search data through the model manager given to initialize, so initialize must
 * run before them. The locale comes from the connection passed to the constructor.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;

/**
 * The state of a search page: the configuration chosen (object id), the
 * advanced (parametric) and keyword forms, the mode, the search preference
 * and the search type (ITEM, COMPANY) it was built for.
 */
public class CSMExSearchModel extends ExcaliburComponentModel {

    /**
     * Null until initialize is called; isSmartSearchEnabled and
     * getCurrentSearchValueForSmartSearch both dereference it.
     */
    private ModelManager _mm;
    private int _currentScreen;
    /**
     * Object id of the chosen configuration; the SEARCH_TYPE_CHANGE event sets it from the
     * SEARCH_FORM_OBJID request parameter.
     */
    private String _currentFormId;
    private XDForm _parametricForm;
    private XDForm _keywordForm;
    /**
     * Defaults to false, so a new model produces keyword-search XML until this is set to true;
     * doDefaultSearch copies it into the search preference.
     */
    private boolean _isAdvancedMode;
    private SearchPreference _searchPreference;
    private String _previousSearchType;
    private boolean _isDisplayOtherProps;

    public CSMExSearchModel(XDConnection conn, String stateId, String pageName) {
        super(conn, pageName, stateId);
        setState(stateId);
    }

    /**
     * Takes the session's search data.
     */
    public void initialize(ModelManager mm) {
        _mm = mm;
    }

    public void setCurrentScreen(int screen) {
        _currentScreen = screen;
    }

    public String getCurrentFormId() {
        return _currentFormId;
    }

    public void setCurrentFormId(String formId) {
        _currentFormId = formId;
    }

    public XDForm getCurrentParametricForm() {
        return _parametricForm;
    }

    public void setCurrentParametricForm(XDForm form) {
        _parametricForm = form;
    }

    public XDForm getCurrentKeywordForm() {
        return _keywordForm;
    }

    public void setCurrentKeywordForm(XDForm form) {
        _keywordForm = form;
    }

    public boolean isAdvancedMode() {
        return _isAdvancedMode;
    }

    public void setIsAdvancedMode(boolean advanced) {
        _isAdvancedMode = advanced;
    }

    public SearchPreference getCurrentSearchPreference() {
        return _searchPreference;
    }

    public void setCurrentSearchPreference(SearchPreference pref) {
        _searchPreference = pref;
    }

    public String getPreviouSearchType() {
        return _previousSearchType;
    }

    public void setPreviouSearchType(String searchType) {
        _previousSearchType = searchType;
    }

    public boolean getIsdisplayOtherProps() {
        return _isDisplayOtherProps;
    }

    public void setIsdisplayOtherProps(boolean display) {
        _isDisplayOtherProps = display;
    }

    public boolean isSmartSearchEnabled() {
        return _mm.getSearchResultsData().isSmartSearchEnabled();
    }

    /**
     * The keyword of the session's search, for the keyword field.
     */
    public String getCurrentSearchValueForSmartSearch() {
        String value = _mm.getSearchResultsData().getSearchParams().getSmartSearchValue();
        // A missing keyword becomes an empty string, so the keyword field shows blank rather than
        // null.
        return value == null ? "" : value;
    }

    public XDLocaleInfo getLocaleInfo() throws XDException {
        return getXDConnection().getXDLocaleInfo();
    }
}
