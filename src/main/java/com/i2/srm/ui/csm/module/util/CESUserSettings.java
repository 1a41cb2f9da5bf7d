/*
 * Loads name/value settings from the CES_SETTINGS class for the current user and caches them per
 * session, and caches aliases from S_ALS_CLASS in a table shared by all sessions. getSettingValue
 * builds the per-user instance on first use: it reads rows tied to the user's preferred group,
 * then rows tied to the user name, into one table, so a user row overrides a group row with the
 * same name. getAliasValue loads every alias in pages of 50 while its table is empty and answers
 * later calls from memory.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Hashtable;

public class CESUserSettings {
    /**
     * Setting name to value for one user; filled only during construction.
     */
    private Hashtable settingsHash = new Hashtable();
    /**
     * Static, so aliases loaded through one session serve every session in the same class loader.
     */
    private static Hashtable aliasHash = new Hashtable();
    private static final String CES_USER_SETTING = "CES_USER_SETTING";

    /**
     * Private: instances are created only by getSettingValue, which stores them in the session.
     */
    private CESUserSettings(PageRequest page) throws UtilityException,
            XDException {
        createUserSettings(page);
    }

    public static String getSettingValue(PageRequest page, String name)
            throws UtilityException, XDException {
        CESUserSettings cesUserSettings = (CESUserSettings) page
                .getSessionAttribute(CES_USER_SETTING);
        // The first call in a session builds the settings with database queries and stores them
        // under CES_USER_SETTING; later calls in that session reuse the object, so CES_SETTINGS
        // changes made afterwards are not picked up by it.
        if (cesUserSettings == null) {
            synchronized (page) {
                cesUserSettings = new CESUserSettings(page);
                page.setSessionAttribute(CES_USER_SETTING, cesUserSettings);
            }
        }
        // Returns null for a name that has no row for either the user or the group.
        return (String) cesUserSettings.settingsHash.get(name);
    }

    private void createUserSettings(PageRequest page)
            throws UtilityException, XDException {
        XDConnection connection = UIHelper.getSavedXDConnection(page);
        String currentUserName = connection.getXDUser().getLabel();
        // Group settings are loaded first so the user settings loaded next replace entries with
        // the same name; for NAME "X" with group value "a" and user value "b", getSettingValue
        // returns "b".
        populateGroupSettings(connection, connection.getXDUser()
                .getPreferredGroup().getLabel());
        populateUserSettings(connection, currentUserName);
    }

    private void populateGroupSettings(XDConnection connection, String groupName)
            throws XDException {
        XDClass cesSettingsClass = connection.getXDClassByDBName("CES_SETTINGS");
        if (cesSettingsClass == null)
            throw new XDException("Could not find CES_SETTINGS class");

        // Filter values are set on the helper form's pointer property, and the query runs on the
        // DEFAULT form's item set.
        XDForm cesSettingsFormVector = cesSettingsClass.getXDForm("DEFAULT");

        XDForm cesSettingsHelperForm = cesSettingsFormVector.getHelperXDForm();
        XDFormProperty userGroupPtrProp = (XDFormProperty) cesSettingsHelperForm
                .getXDFormPropertyByDBName("USER_GROUP_PTR");

        if (userGroupPtrProp != null) {
            // Points at the group-name key so the string set below filters rows by group name.
            userGroupPtrProp = (XDFormProperty) userGroupPtrProp
                    .getPointedPrimaryKeyByDBName("S_PMG_NAME");
            // Without a preferred group name no group filter is set.
            if (groupName != null)
                userGroupPtrProp.setStringValue(groupName);

            XDItemSet cesSettingsItemSet = cesSettingsFormVector.getXDItemSet();
            XDFormProperty nameProp = (XDFormProperty) cesSettingsFormVector
                    .getXDFormPropertyByDBName("NAME");
            XDFormProperty valProp = (XDFormProperty) cesSettingsFormVector
                    .getXDFormPropertyByDBName("VALUE");

            if (nameProp == null || valProp == null)
                throw new XDException(
                        "Could not get property NAME or VALUE in CES_SETTINGS class");

            int numberQueriedItems = cesSettingsItemSet.executeQuery();
            for (int i = 0; i < numberQueriedItems; i++) {
                XDItem cesSettingItem = cesSettingsItemSet.getXDItem(i);
                String name = cesSettingItem.getStringValue(nameProp);
                String value = cesSettingItem.getStringValue(valProp);
                // A later row with the same name overwrites an earlier one, and a row whose NAME
                // or VALUE reads as null makes Hashtable.put throw NullPointerException.
                settingsHash.put(name, value);
            }

        } else
            throw new XDException(
                    "Could not get property USER_GROUP_PTR in CES_SETTINGS class");
    }

    /**
     * Same query as the group version, but filtered through USER_PTR on the user-name key.
     */
    private void populateUserSettings(XDConnection connection, String userName)
            throws XDException {
        XDClass cesSettingsClass = connection
                .getXDClassByDBName("CES_SETTINGS");
        if (cesSettingsClass == null)
            throw new XDException("Could not find CES_SETTINGS class");

        XDForm cesSettingsFormVector = cesSettingsClass.getXDForm("DEFAULT");
        XDForm cesSettingsHelperForm = cesSettingsFormVector.getHelperXDForm();
        XDFormProperty userPtrProp = (XDFormProperty) cesSettingsHelperForm
                .getXDFormPropertyByDBName("USER_PTR");

        if (userPtrProp != null) {
            userPtrProp = (XDFormProperty) userPtrProp
                    .getPointedPrimaryKeyByDBName("S_USR_NAME");
            if (userName != null)
                userPtrProp.setStringValue(userName);

            XDItemSet cesSettingsItemSet = cesSettingsFormVector.getXDItemSet();
            XDFormProperty nameProp = (XDFormProperty) cesSettingsFormVector
                    .getXDFormPropertyByDBName("NAME");
            XDFormProperty valProp = (XDFormProperty) cesSettingsFormVector
                    .getXDFormPropertyByDBName("VALUE");

            if (nameProp == null || valProp == null)
                throw new XDException(
                        "Could not get property NAME or VALUE in CES_SETTINGS class");

            int numberQueriedItems = cesSettingsItemSet.executeQuery();
            for (int i = 0; i < numberQueriedItems; i++) {
                XDItem cesSettingItem = cesSettingsItemSet.getXDItem(i);
                String name = cesSettingItem.getStringValue(nameProp);
                String value = cesSettingItem.getStringValue(valProp);
                // These puts come after the group rows, so a user value replaces a group value
                // with the same name.
                settingsHash.put(name, value);
            }

        } else
            throw new XDException(
                    "Could not get property USER_PTR in CES_SETTINGS class");

    }

    public static String getAliasValue(PageRequest page, String name)
            throws UtilityException, XDException {
        XDConnection connection = UIHelper.getSavedXDConnection(page);

        // Loads only while the shared table is empty; if no alias has a non-null value, the table
        // stays empty and the next call queries again.
        if (aliasHash.size() == 0) {
            XDClass aliasclass = connection.getXDClassByDBName("S_ALS_CLASS");
            XDForm aliasForm = aliasclass.getXDForm("DEFAULT");

            XDForm aliasHelperForm = aliasForm.getHelperXDForm();

            XDItemSet cesSettingsItemSet = aliasForm.getXDItemSet();
            XDFormProperty nameProp = (XDFormProperty) aliasForm
                    .getXDFormPropertyByDBName("S_ALS_NAME");
            XDFormProperty valProp = (XDFormProperty) aliasForm
                    .getXDFormPropertyByDBName("S_ALS_VALUE");
            // Items are fetched in pages of 50; the loop handles the first page counted by
            // executeQuery, then each page counted by getNextPage until it reports zero.
            cesSettingsItemSet.setBatchSize(50);
            int numberQueriedItems = cesSettingsItemSet.executeQuery();
            // read all pages of aliases into the cache
            do {
                for (int i = 0; i < numberQueriedItems; i++) {
                    XDItem cesSettingItem = cesSettingsItemSet.getXDItem(i);
                    String ky = cesSettingItem.getStringValue(nameProp);
                    String val = cesSettingItem.getStringValue(valProp);
                    // Aliases with a null value are skipped, so getAliasValue returns null for
                    // them just as for unknown names.
                    if (val != null)
                        aliasHash.put(ky, val);
                }
                numberQueriedItems = cesSettingsItemSet.getNextPage();
            } while (numberQueriedItems > 0);
        }
        return (String) aliasHash.get(name);
    }
}
