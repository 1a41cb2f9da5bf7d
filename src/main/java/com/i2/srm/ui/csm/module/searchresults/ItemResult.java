package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jaguar.server.db.InvalidContextSearchValueException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The result of a search on a search form: its item set, and the bottom
 * classes (categories) of the objects found with their number of rows.
 */
public class ItemResult {

    private SearchForm _searchForm;
    /**
     * -1 means no limit, because the time check below runs only for values of 0 or more.
     */
    private int _timeOutSeconds = -1;
    private XDClass[] _bottomClasses;
    private final Hashtable _classCounts = new Hashtable();

    public ItemResult(SearchForm searchForm, ModelManager mm) {
        _searchForm = searchForm;
    }

    public SearchForm getSearchForm() {
        return _searchForm;
    }

    public void setSearchForm(SearchForm searchForm, XDConnection conn) {
        _searchForm = searchForm;
    }

    public XDItemSet getItemSet() throws XDException {
        return _searchForm.getXDForm().getXDItemSet();
    }

    /**
     * The longest a search may run, in seconds.
     */
    public void setTimeOutSeconds(int seconds) {
        _timeOutSeconds = seconds;
    }

    /**
     * Runs the search: the criteria of the search form and, for a keyword
     * search, the rows that show the keyword in one of their columns.
     *
     * @param i2Session the user's session
     * @param params the values entered
     * @throws InvalidContextSearchValueException where a number property is
     *         given a value that is no number
     */
    public void getResultItems(Object i2Session, SearchParams params)
            throws InvalidContextSearchValueException, XDException {
        long start = System.currentTimeMillis();
        XDForm form = _searchForm.getXDForm();
        // Both the form and its helper form are checked before any query runs. A word on a number
        // property therefore fails before the database is reached.
        checkSearchValues(form.getExpandedXDFormProperties(true));
        checkSearchValues(form.getHelperXDForm().getExpandedXDFormProperties(true));
        // This clears any object id list left by an earlier keyword search, so an advanced search
        // runs on its criteria alone.
        form.setObjectIDProperty((String) null);
        XDItemSet set = form.getXDItemSet();
        String keyword = params.getSmartSearchValue();
        if (!params.isAdvancedSearch() && keyword != null && keyword.trim().length() > 0) {
            int batchSize = set.getBatchSize();
            // The scan query runs with batch size -1. The original batch size is put back before
            // the second query.
            set.setBatchSize(-1);
            set.executeQuery();
            XDFormProperty[] props = form.getExpandedXDFormProperties(true);
            StringBuffer ids = new StringBuffer();
            for (int r = 0; r < set.getNumberOfRows(); r++) {
                XDItem item = set.getXDItem(r);
                for (int i = 0; i < props.length; i++) {
                    // Hidden properties never match. Matching is a case-insensitive substring test
                    // on the trimmed keyword, so " Bolt " matches "M6 bolt".
                    String value = props[i].isHidden() ? null : item.getStringValue(props[i]);
                    if (value != null && value.toLowerCase().indexOf(keyword.trim().toLowerCase()) >= 0) {
                        // The ids are joined by "|", such as "101|205". The break adds each row at
                        // most once.
                        ids.append(ids.length() == 0 ? "" : "|").append(item.getObjectID());
                        break;
                    }
                }
            }
            form.setObjectIDProperty(ids.toString());
            set.setBatchSize(batchSize);
        }
        // This second query runs with the object id list set by a keyword search.
        set.executeQuery();
        // The time counts the checks and both queries. The error comes after the query has
        // finished; it does not stop it. For example, 30 seconds means 30000 ms, and the long
        // multiplier keeps large values from overflowing int.
        if (_timeOutSeconds >= 0 && System.currentTimeMillis() - start > _timeOutSeconds * 1000L) {
            throw new XDException("The search took longer than " + _timeOutSeconds + " seconds.");
        }
        // Categories are counted over every page of the result, not only the shown one.
        execGetBottomClasses(false);
    }

    /** Refuses a comparison with a word on a number property. */
    private static void checkSearchValues(XDFormProperty[] props) throws InvalidContextSearchValueException,
            XDException {
        for (int i = 0; i < props.length; i++) {
            XDDataTypeENC type = props[i].getDisplayType();
            if (!props[i].isValueSet() || (type != XDDataTypeENC.INTEGER && type != XDDataTypeENC.FLOAT)) {
                continue;
            }
            // Values are split on | and &. Comparison signs, quotes and whitespace are removed,
            // and empty parts are ignored. Parts with *, ? or @ are not checked. For example,
            // ">=10|<abc" passes "10" and fails on "abc".
            String[] values = props[i].getStringValue().split("[|&]");
            for (int v = 0; v < values.length; v++) {
                String value = values[v].replaceAll("[<>=!\"\\s]", "");
                if (value.length() > 0 && value.indexOf('*') < 0 && value.indexOf('?') < 0
                        && value.indexOf('@') < 0) {
                    try {
                        Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        // The message shows the trimmed part as entered, comparison signs
                        // included.
                        throw new InvalidContextSearchValueException("'" + values[v].trim() + "' is not a number; "
                                + props[i].getLabel() + " takes numbers.");
                    }
                }
            }
        }
    }

    /**
     * Finds the categories of the result: the bottom classes of the rows
     * found, or only the class searched where appliedOnParentOnly is true.
     */
    public void execGetBottomClasses(boolean appliedOnParentOnly) throws XDException {
        XDItemSet set = getItemSet();
        ArrayList classes = new ArrayList();
        // The same table is cleared and refilled on each call, so a table returned earlier sees
        // the new counts.
        _classCounts.clear();
        if (appliedOnParentOnly) {
            XDClass cls = set.getXDForm().getQueryXDClass();
            classes.add(cls);
            // In parent-only mode there is one category, the query class, with the total item
            // count.
            _classCounts.put(cls.getDBName(), new Integer(set.getTotalItemCount()));
        } else {
            // The current page's first item, counted from 1, is fetched again after the walk, so
            // the set shows the page it showed before.
            int first = set.getRelativeStartingItemIndex() + 1;
            // The walk goes page by page. It stops past the total count, or when fetching a page
            // gives 0 or less.
            for (int item = 1; item <= set.getTotalItemCount() && set.getPageStartingAtItem(item) > 0;) {
                for (int r = 0; r < set.getNumberOfRows(); r++, item++) {
                    XDClass cls = set.getXDObject(r).getBottomXDClass();
                    // Counts are keyed by class DB name, and classes keep the order in which they
                    // first appear. For example, rows of A, B, A give classes [A, B] with A=2 and
                    // B=1.
                    Integer count = (Integer) _classCounts.get(cls.getDBName());
                    if (count == null) {
                        classes.add(cls);
                    }
                    _classCounts.put(cls.getDBName(), new Integer(count == null ? 1 : count.intValue() + 1));
                }
            }
            set.getPageStartingAtItem(first);
        }
        _bottomClasses = (XDClass[]) classes.toArray(new XDClass[classes.size()]);
    }

    /**
     * The categories found by the last search, or null before any.
     */
    public XDClass[] getBottomClasses() {
        return _bottomClasses;
    }

    /**
     * The number of rows of each category (Integer by class DB name).
     */
    public Hashtable getClassCounts() {
        return _classCounts;
    }
}
