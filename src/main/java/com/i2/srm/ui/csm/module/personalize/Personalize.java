package com.i2.srm.ui.csm.module.personalize;

/**
 * The personal choices of a CSM user for this session: the number of
 * results a page, the currency and whether all matching categories are
 * listed.
 */
public class Personalize {

    /**
     * -1 means no choice made.
     */
    private int _resultDisplayBatchSize = -1;
    private String _currencyCode;
    private boolean _showAllMatchingCategories;

    /**
     * Whether the personal choices of the session can be read; they always
     * can, each one being unset until chosen.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * The chosen currency, or null.
     */
    public String getCurrencyCode() {
        return _currencyCode;
    }

    /**
     * The chosen number of results a page, -1 where none is chosen.
     */
    public int getResultDisplayBatchSize() {
        return _resultDisplayBatchSize;
    }

    /**
     * Takes the number of results a page; a value that is not a number
     * leaves the choice unset (-1).
     *
     * @param batchSize the value of the request
     */
    public void setResultDisplayBatchSize(String batchSize) {
        // " 25 " gives 25; null, "" or "abc" give -1 (NullPointerException and
        // NumberFormatException are both RuntimeExceptions). "0" and negative numbers are kept.
        try {
            _resultDisplayBatchSize = Integer.parseInt(batchSize.trim());
        } catch (RuntimeException e) {
            _resultDisplayBatchSize = -1;
        }
    }

    public void setShowAllMatchingCategories(boolean showAll) {
        _showAllMatchingCategories = showAll;
    }

    public boolean isShowAllMatchingCategories() {
        return _showAllMatchingCategories;
    }
}
