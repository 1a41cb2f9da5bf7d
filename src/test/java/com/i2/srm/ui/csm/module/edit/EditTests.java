package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDManager;
import com.i2.srm.ui.csm.TestHost;

/**
 * Steps and catalog reads the tests of the edit pages and their tabs share.
 */
public class EditTests {

    /** Follows the redirect the last answer gave. */
    public static TestHost follow(TestHost host) throws Exception {
        String path = host.location.substring(host.location.indexOf('/', "http://".length()) + 1);
        return host.get(path.substring(0, path.indexOf('?')), path.substring(path.indexOf('?') + 1));
    }

    /** The state of the component in the last answer. */
    public static String state(TestHost host, String component) throws Exception {
        // Several components can answer a StateInfo, so the component picks one.
        return host.at("/PAGE/StateInfo[@component='" + component + "']/@stateId");
    }

    /**
     * Opens the tab for the state, adds the objects through the multiple
     * item selector and answers the tab after the attach.
     */
    public static TestHost attach(TestHost host, String page, String state, String query, String[] picks)
            throws Exception {
        // Init comes first so the tab holds the objects of the query before add opens the
        // selector.
        host.get(page, "EVENT=init&page=" + page + "&STATE=" + state + query);
        follow(host.get(page, "EVENT=add&page=" + page + "&STATE=" + state));
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < picks.length; i++) {
            // Picks are numbered from 0 in the given order, as in o_0_ORG_ACME.
            rows.append("&row_selection=o_").append(i).append('_').append(picks[i]);
        }
        return follow(host.get("MultipleItemSelectorPage", "EVENT=select&STATE=" + state + rows));
    }

    /**
     * Runs on a fresh admin connection, so it reads what was stored rather than what the page
     * shows.
     */
    private static XDForm query(String cls, String prop, String criterion) throws Exception {
        XDConnection conn = XDManager.getConnection("admin", "admin", "CSM");
        XDForm form = conn.getXDClassByDBName(cls).getDefaultXDForm();
        form.getXDFormPropertyByDBName(prop).setStringValue(criterion);
        form.getXDItemSet().executeQuery();
        return form;
    }

    /** The value of a property of the stored object. */
    public static String value(String cls, String objId, String prop) throws Exception {
        XDForm form = query(cls, "OBJ_ID", objId);
        // Reads only the first match, so the id must exist.
        return form.getXDItemSet().getXDItem(0).getStringValue(form.getXDFormPropertyByDBName(prop));
    }

    /** The number of stored objects of the class whose property meets the criterion. */
    public static int count(String cls, String prop, String criterion) throws Exception {
        // Counts every match, not only the items loaded.
        return query(cls, prop, criterion).getXDItemSet().getTotalItemCount();
    }
}
