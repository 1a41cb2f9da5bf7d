package com.i2.srm.ui.csm.module.misc;

/**
 * The rows selected for a screen out of the results of another.
 */
public class SelectedHTMLResults {

    /**
     * Always its own results without a form, so getHTMLResults never returns null.
     */
    private final HTMLResults _htmlResults = new HTMLResults();

    public HTMLResults getHTMLResults() {
        return _htmlResults;
    }
}
