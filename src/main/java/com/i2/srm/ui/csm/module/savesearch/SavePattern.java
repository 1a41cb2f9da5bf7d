package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The saved searches ("patterns") of the users, kept in the catalog: a
 * pattern (class alias CSM_TBL_SAVE_PATTERN: name, owner, content type,
 * class and form), its values (CSM_TBL_SAVE_PATTERN_VALUE: property label
 * and value) and the user groups it is shared with
 * (CSM_TBL_SAVE_PATTERN_GROUP_MAP). Patterns are listed as {name, content
 * type, object id}.
 */
public class SavePattern {

    /**
     * Class aliases; each is resolved to its class's default form on every call of form(alias).
     */
    private static final String PATTERN = "CSM_TBL_SAVE_PATTERN";
    private static final String VALUE = "CSM_TBL_SAVE_PATTERN_VALUE";
    private static final String GROUP_MAP = "CSM_TBL_SAVE_PATTERN_GROUP_MAP";

    private final ModelManager _mm;
    private XDForm _form;
    private HashMap _params;
    private SavePatternCriteria _crit;
    private String _savePatternObjId;

    public SavePattern(ModelManager mm) {
        _mm = mm;
    }

    /**
     * @param form the form searched
     * @param params the values entered, by property label
     */
    public SavePattern(ModelManager mm, XDForm form, HashMap params) {
        _mm = mm;
        _form = form;
        _params = params;
    }

    public void setSavePatternCrit(SavePatternCriteria crit) {
        _crit = crit;
    }

    public String getSavePatternObjId() {
        return _savePatternObjId;
    }

    public void setSavePatternObjId(String objId) {
        _savePatternObjId = objId;
    }

    /**
     * Saves the search under the name for the user, in place of a search of
     * the same name; a public one is shared with the user's groups.
     */
    public void insertPatternValues(String name, boolean isPublic) throws Exception {
        String user = _mm.getUser().getUserName();
        // A user keeps one search per name. Any own search of the same name, with its values and
        // groups, is deleted before the new one is inserted.
        ArrayList own = getPattern(user, false, true);
        for (int i = 0; i < own.size(); i++) {
            if (name.equals(((String[]) own.get(i))[0])) {
                delete(user, ((String[]) own.get(i))[2], false);
            }
        }
        // The pattern row goes first because each value row points to its object id. The class is
        // the criteria's where they are set, else the form's query class.
        String objId = insert(PATTERN, new String[] {"CSM_PATTERN_NAME", "CSM_PATTERN_OWNER",
            "CSM_PATTERN_CONTENT_TYPE", "CSM_PATTERN_CLASS", "CSM_PATTERN_FORM"}, new String[] {name, user,
            _mm.getContentType(), (_crit != null ? _crit._class : _form.getQueryXDClass()).getDBName(),
            _form.getName()});
        // Each entry becomes one value row; keys and values must be Strings or the casts throw.
        for (Iterator it = _params.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            insert(VALUE, new String[] {"CSM_PATTERN_PTR", "CSM_PATTERN_PROPERTY", "CSM_PATTERN_VALUE"},
                    new String[] {objId, (String) e.getKey(), (String) e.getValue()});
        }
        // Set only after every value row has been inserted.
        _savePatternObjId = objId;
        if (isPublic) {
            // A public search is shared with every group the user is in.
            ArrayList groups = getGroupSSSForUser();
            assignToGroup((String[]) groups.toArray(new String[groups.size()]), objId);
        }
    }

    /**
     * Deletes a saved search of the user, with its values and groups.
     *
     * @throws XDException where the user has no such saved search
     */
    public void delete(String userName, String patternObjId, boolean b) throws Exception {
        // The id is looked up among the user's own searches first, so another user's search is
        // never deleted, and nothing is deleted when none is found.
        XDForm patterns = patternsOf(userName);
        patterns.setObjectIDProperty(patternObjId == null ? "" : patternObjId);
        if (patterns.getXDItemSet().executeQuery() == 0) {
            throw new XDException("There is no saved search " + patternObjId + " of " + userName + ".");
        }
        // Group map and value rows point to the pattern, so they go before it.
        unAssignFromAllGroups(patternObjId);
        XDForm values = form(VALUE);
        values.getXDFormPropertyByDBName("CSM_PATTERN_PTR").setStringValue(patternObjId);
        deleteRows(values);
        deleteRows(patterns);
    }

    /**
     * The saved searches of the user.
     */
    public ArrayList getPattern(String userName, boolean b1, boolean b2) throws Exception {
        // Rows are {name, content type, object id}; no owner is left out.
        return list(patternsOf(userName), null);
    }

    /**
     * The saved searches the user owns and shares with groups.
     */
    public ArrayList getPrivateOwnPattern() throws Exception {
        XDForm own = patternsOf(_mm.getUser().getUserName());
        // Narrows the user's searches to those with at least one group map row.
        own.setObjectIDProperty(join(getIOwnSearchObjId()));
        return list(own, null);
    }

    /**
     * The object ids of the saved searches the user owns and shares.
     */
    public ArrayList getIOwnSearchObjId() throws Exception {
        ArrayList own = getPattern(_mm.getUser().getUserName(), false, true);
        ArrayList ids = new ArrayList();
        for (int i = 0; i < own.size(); i++) {
            ids.add(((String[]) own.get(i))[2]);
        }
        // Only ids that have group map rows come back, each once, since column drops repeats.
        XDForm map = form(GROUP_MAP);
        map.getXDFormPropertyByDBName("CSM_PATTERN_PTR").setStringValue(ids.isEmpty() ? "@" : join(ids));
        return column(map, map.getXDFormPropertyByDBName("CSM_PATTERN_PTR"));
    }

    /**
     * The saved searches of other users shared with the user's groups.
     */
    public ArrayList getOtherOwnSavePattern() throws Exception {
        // Group map rows are matched on the pointed group's S_PMG_NAME against all of the user's
        // group names in one criterion.
        XDForm map = form(GROUP_MAP);
        ArrayList groups = getGroupSSSForUser();
        ((XDFormProperty) map.getXDFormPropertyByDBName("CSM_USER_GROUP_PTR").getPointedPrimaryKeyByDBName(
                "S_PMG_NAME")).setStringValue(groups.isEmpty() ? "@" : join(groups));
        XDForm patterns = form(PATTERN);
        // The patterns those rows point to, less the user's own, which list leaves out by owner.
        patterns.setObjectIDProperty(join(column(map, map.getXDFormPropertyByDBName("CSM_PATTERN_PTR"))));
        return list(patterns, _mm.getUser().getUserName());
    }

    /**
     * The names of the user's groups.
     */
    public ArrayList getGroupSSSForUser() throws Exception {
        // Groups are named by label; assignToGroup checks names against this list.
        XDGroup[] groups = _mm.getUser().getXDUser().getXDGroups();
        ArrayList names = new ArrayList();
        for (int i = 0; i < groups.length; i++) {
            names.add(groups[i].getLabel());
        }
        return names;
    }

    /**
     * Shares the saved search with no group any more; "0", or null where
     * that failed.
     */
    public String unAssignFromAllGroups(String patternObjId) {
        // Any failure becomes a null return instead of an exception.
        try {
            XDForm map = form(GROUP_MAP);
            map.getXDFormPropertyByDBName("CSM_PATTERN_PTR").setStringValue(patternObjId);
            deleteRows(map);
            return "0";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shares the saved search with the groups (by name) of the user.
     *
     * @throws XDException where the user is not in one of the groups
     */
    public void assignToGroup(String[] groupNames, String patternObjId) throws Exception {
        ArrayList groups = getGroupSSSForUser();
        // Every name is checked, trimmed, before any row is inserted, so one unknown group inserts
        // no row at all.
        for (int i = 0; i < groupNames.length; i++) {
            if (!groups.contains(groupNames[i].trim())) {
                throw new XDException(_mm.getUser().getUserName() + " is not in the user group "
                        + groupNames[i].trim() + ".");
            }
        }
        for (int i = 0; i < groupNames.length; i++) {
            // A name given twice is inserted twice; nothing here drops repeats.
            insert(GROUP_MAP, new String[] {"CSM_PATTERN_PTR", "CSM_USER_GROUP_PTR.S_PMG_NAME"},
                    new String[] {patternObjId, groupNames[i].trim()});
        }
    }

    /**
     * The default form of the class with that alias, on the session's connection.
     */
    private XDForm form(String alias) throws Exception {
        return _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), alias).getDefaultXDForm();
    }

    private XDForm patternsOf(String userName) throws Exception {
        XDForm form = form(PATTERN);
        form.getXDFormPropertyByDBName("CSM_PATTERN_OWNER").setLiteralStringValue(userName);
        return form;
    }

    /** The patterns the form finds, but those of the user left out: {name, content type, id}. */
    private static ArrayList list(XDForm form, String leftOutOwner) throws XDException {
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        ArrayList list = new ArrayList();
        for (int r = 0; r < set.getNumberOfRows(); r++) {
            // With leftOutOwner null every row is kept, since equals(null) is false for the owner
            // string.
            if (!set.getStringValue(r, form.getXDFormPropertyByDBName("CSM_PATTERN_OWNER")).equals(leftOutOwner)) {
                list.add(new String[] {set.getStringValue(r, form.getXDFormPropertyByDBName("CSM_PATTERN_NAME")),
                    set.getStringValue(r, form.getXDFormPropertyByDBName("CSM_PATTERN_CONTENT_TYPE")),
                    set.getXDItem(r).getObjectID()});
            }
        }
        return list;
    }

    /** The distinct values of the property in the rows the form finds. */
    private static ArrayList column(XDForm form, XDFormProperty prop) throws XDException {
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        ArrayList values = new ArrayList();
        for (int r = 0; r < set.getNumberOfRows(); r++) {
            // First-seen order is kept; the contains check is linear, so many rows cost quadratic
            // time.
            if (!values.contains(set.getStringValue(r, prop))) {
                values.add(set.getStringValue(r, prop));
            }
        }
        return values;
    }

    /**
     * Puts several ids or names into one property value, e.g. ["a", "b", "c"] gives "a|b|c"; an
     * empty list gives "".
     */
    private static String join(ArrayList values) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            b.append(i == 0 ? "" : "|").append(values.get(i));
        }
        return b.toString();
    }

    /** Inserts a row of the class of the alias; its object id. */
    private String insert(String alias, String[] paths, String[] values) throws Exception {
        XDForm form = form(alias);
        XDItemSet set = form.getXDItemSet();
        int row = set.insertRowAtEnd();
        // paths and values are paired by index; values needs at least as many entries as paths.
        for (int i = 0; i < paths.length; i++) {
            // A path "P.K" sets the primary key K of the object P points to, e.g.
            // CSM_USER_GROUP_PTR.S_PMG_NAME sets the group by name. Only the first two parts are
            // read.
            String[] path = paths[i].split("\\.");
            XDFormProperty prop = form.getXDFormPropertyByDBName(path[0]);
            if (path.length > 1) {
                prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName(path[1]);
            }
            set.setStringValue(row, prop, values[i]);
        }
        set.setEditOperation(row, XDEditOperationENC.INSERT);
        // A refused edit raises its message, so a caller never gets the object id of an unsaved
        // row.
        if (!set.executeEdit(row)) {
            throw new XDException(set.getEditMessage(row));
        }
        return set.getXDItem(row).getObjectID();
    }

    private static void deleteRows(XDForm form) throws XDException {
        XDItemSet set = form.getXDItemSet();
        // The query loads the rows the form's criteria match; those are the rows the delete marks.
        set.executeQuery();
        set.setEditOperation(XDEditOperationENC.DELETE);
        // No edit runs on an empty set, so deleting nothing is not an error.
        if (set.getNumberOfRows() > 0 && !set.executeEdit()) {
            throw new XDException(set.getEditMessage(0));
        }
    }
}
