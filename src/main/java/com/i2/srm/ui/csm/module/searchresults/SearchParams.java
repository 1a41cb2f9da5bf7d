package com.i2.srm.ui.csm.module.searchresults;

import com.i2.srm.ui.csm.common.DiscoveryConstants;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * The values entered for a search: the parametric values by property
 * alias (request parameters s_&lt;alias&gt;, b_&lt;alias&gt; for yes/no
 * properties; per_&lt;alias&gt; percentages are kept under their own
 * name) and the keyword of a keyword search.
 */
public class SearchParams {

    /**
     * Keys are the alias with the two-letter "s_" or "b_" taken off, or the full "per_" name;
     * values are SearchCriteria.
     */
    private final HashMap _values = new HashMap();
    private String _smartSearchValue;
    private boolean _isAdvancedSearch;

    /**
     * Takes the values of the request.
     *
     * @param req the request
     * @param replace whether the values of the request replace the ones kept
     * @param takeEmpty whether an empty value is kept as well
     */
    public void getAdvSearchValues(HttpServletRequest req, boolean replace, boolean takeEmpty) {
        // Clearing first means a value left out of this request does not survive from an earlier
        // one.
        if (replace) {
            _values.clear();
        }
        Enumeration names = req.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String value = req.getParameter(name);
            // A null value is always skipped; an empty one is kept only when takeEmpty is set.
            if (value == null || (value.length() == 0 && !takeEmpty)) {
                continue;
            }
            if (name.startsWith("s_") || name.startsWith("b_")) {
                // When both s_X and b_X come in, the one enumerated later overwrites the other
                // under X.
                _values.put(name.substring(2), new SearchCriteria(value));
            } else if (name.startsWith("per_")) {
                // The full name keeps a percentage apart from the s_ value of the same alias.
                _values.put(name, new SearchCriteria(value));
            }
        }
        String keyword = req.getParameter(DiscoveryConstants.SMART_SEARCH_TEXTFIELD_NAME);
        // Without replace, a request that lacks the keyword keeps the earlier one; with replace it
        // becomes null.
        if (keyword != null || replace) {
            _smartSearchValue = keyword;
        }
    }

    public void setAdvancedSearch(boolean isAdvanced) {
        _isAdvancedSearch = isAdvanced;
    }

    public boolean isAdvancedSearch() {
        return _isAdvancedSearch;
    }

    /**
     * The value entered for the property, or null.
     */
    public SearchCriteria getParametricPropertyValues(String propUniqueId) {
        return (SearchCriteria) _values.get(propUniqueId);
    }

    /**
     * The values (SearchCriteria) by property alias.
     */
    public HashMap getParametricNameandValues() {
        // This is the live map, so changes made through it change these values.
        return _values;
    }

    public void removeParametricSearchValue(String key) {
        _values.remove(key);
    }

    public void addParametricSearchValue(String propUniqueId, String value, Object unit, Object operator) {
        _values.put(propUniqueId, new SearchCriteria(value));
    }

    public String getSmartSearchValue() {
        return _smartSearchValue;
    }

    public void clearValues() {
        _values.clear();
        _smartSearchValue = null;
    }
}
