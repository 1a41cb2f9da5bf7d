package com.i2.srm.ui.csm.module.searchresults;

/**
 * The value entered for one property of a search.
 */
public class SearchCriteria {

    /**
     * SearchForm reads this value directly; there, "None" sets nothing.
     */
    public String _value;

    public SearchCriteria(String value) {
        _value = value;
    }
}
