/*
 * Holds the settings of one search page: which kind of search it shows, the configuration and form
 * id chosen for each kind, and whether the other columns are open. Instances are plain mutable
 * holders. The copy constructor lets one page's settings start from another's while the two stay
 * separate, and SearchUtil.getConfiguration reads whichever form id matches the kind of list it is
 * asked for.
 */
package com.i2.srm.ui.csm.module.searchresults;

/**
 * What a search page is set to: advanced (parametric) or keyword search,
 * the search configuration (object id) of each, the searchable fields
 * (form) chosen for each, and whether the other fields are shown.
 */
public class SearchPreference {

    /**
     * Starts on the advanced search; only setIsAdvanced(false) switches a preference to the
     * keyword search.
     */
    private boolean _isAdvanced = true;
    private String _advFormId;
    /**
     * These hold object ids of configurations; SearchUtil.getConfiguration reads _simpleFormId for
     * a keyword list and _advFormId otherwise, and answers null while the chosen one is null.
     */
    private String _simpleFormId;
    private String _selectedConfigName;
    private String _selectedSmartConfigName;
    private boolean _isOtherColDispOpen;

    public SearchPreference() {
    }

    /**
     * Copies all six fields, so setting either preference afterwards leaves the other unchanged;
     * other must not be null, as its fields are read directly.
     */
    public SearchPreference(SearchPreference other) {
        _isAdvanced = other._isAdvanced;
        _advFormId = other._advFormId;
        _simpleFormId = other._simpleFormId;
        _selectedConfigName = other._selectedConfigName;
        _selectedSmartConfigName = other._selectedSmartConfigName;
        _isOtherColDispOpen = other._isOtherColDispOpen;
    }

    public boolean getIsAdvanced() {
        return _isAdvanced;
    }

    public void setIsAdvanced(boolean isAdvanced) {
        _isAdvanced = isAdvanced;
    }

    public String getAdvFormId() {
        return _advFormId;
    }

    public void setAdvFormId(String formId) {
        _advFormId = formId;
    }

    public String getSimpleFormId() {
        return _simpleFormId;
    }

    public void setSimpleFormId(String formId) {
        _simpleFormId = formId;
    }

    public String getSelectedConfigName() {
        return _selectedConfigName;
    }

    public void setSelectedConfigName(String name) {
        _selectedConfigName = name;
    }

    public void clearSelectedConfigName() {
        _selectedConfigName = null;
    }

    public String getSelectedSmartConfigName() {
        return _selectedSmartConfigName;
    }

    public void setSelectedSmartConfigName(String name) {
        _selectedSmartConfigName = name;
    }

    public void clearSelectedSmartConfigName() {
        _selectedSmartConfigName = null;
    }

    public void setIsOtherColDispOpen(boolean open) {
        _isOtherColDispOpen = open;
    }
}
