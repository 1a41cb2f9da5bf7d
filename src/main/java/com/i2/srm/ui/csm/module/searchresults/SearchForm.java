package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;

import java.util.Iterator;
import java.util.Map;

/**
 * The form a search runs on: its properties and those of its helper form
 * take the values entered as criteria.
 */
public class SearchForm {

    private final XDForm _form;

    /**
     * @param form the form, null where none was found
     * @param mm the session's model manager
     */
    public SearchForm(XDForm form, ModelManager mm) {
        _form = form;
    }

    public XDForm getXDForm() throws XDException {
        return _form;
    }

    /**
     * Sets the parametric values of an advanced search as criteria of the
     * properties with their alias, those of the helper form first, where the
     * query and a saved search read them; None of a yes/no property sets nothing.
     *
     * @param params the values entered
     * @param user the user who searches
     */
    public void setSearchCriteria(SearchParams params, User user) throws XDException {
        // A keyword search sets no criteria here.
        if (!params.isAdvancedSearch()) {
            return;
        }
        for (Iterator it = params.getParametricNameandValues().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // A helper form property wins over a form property with the same alias.
            XDFormProperty prop = helperProperty((String) e.getKey());
            if (prop == null) {
                prop = _form.getXDFormPropertyByUniqueIdentificationString((String) e.getKey());
            }
            String value = ((SearchCriteria) e.getValue())._value;
            // Aliases that match no property are skipped, and "None" leaves the property as it
            // was.
            if (prop != null && !"None".equals(value)) {
                prop.setStringValue(value);
            }
        }
    }

    private XDFormProperty helperProperty(String alias) throws XDException {
        // The helper form's properties are read again for each alias looked up.
        XDFormProperty[] props = _form.getHelperXDForm().getExpandedXDFormProperties(true);
        for (int i = 0; i < props.length; i++) {
            if (props[i].getUniqueIdentificationString().equals(alias)) {
                return props[i];
            }
        }
        return null;
    }
}
