/*
 * Builds the valid-values model for a selected form property, keeps it in the session, and then
 * hands control to the base component's invoke. invoke picks one of two builders.
 * populatePLMProjectAccessSettings queries project-access rows for the logged-in user, first by
 * user name and then by the user's groups. initializeSDMValidValuesComponent locates a form and
 * fills its criteria from request parameters or from the saved search form. Both builders store
 * the model under the session attribute VALID_VALUES_MODEL, and a later "jumpToNextItem" event
 * reads it back, so a "noop" request must come first or the event fails with "Model not
 * initialized".
 */
package com.i2.srm.ui.csm.module.validvalues;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUser;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ValidValuesComponent;
import com.i2.ui.excalibur.ValidValuesConfigData;
import com.i2.ui.excalibur.ValidValuesModel;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * Request entry point that chooses how the valid-values model is prepared before the base
 * component renders it.
 */
public class SDMValidValuesComponent extends ValidValuesComponent {
    @Override
    public void invoke(PageRequest request) throws ExcaliburException {
        try {
            // The mere presence of FILTER_ON_USER_PROFILE decides the branch. A value of "yes"
            // runs the project-access lookup; any other value, such as "no", prepares nothing.
            // When the parameter is absent, the form-based initializer runs.
            String loadSettings = request.getParameter("FILTER_ON_USER_PROFILE");
            if (loadSettings != null) {
                if (loadSettings.equalsIgnoreCase("yes")) {
                    populatePLMProjectAccessSettings(request);
                }
            } else {
                initializeSDMValidValuesComponent(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An ExcaliburException is rethrown as it is, and any other exception is wrapped with
            // an "eXcalibur: " message prefix, so callers only ever see ExcaliburException.
            throw e instanceof ExcaliburException ? (ExcaliburException) e : new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
        // Runs after either branch, and also when neither prepared anything, so the base component
        // works from whatever model is already in the session.
        super.invoke(request);
    }

    /**
     * Each call creates a fresh handler bound to this component. The jumpToNextItem path uses it
     * for its before/handle/after sequence.
     */
    protected SDMValidValuesEventHandler getVVEventHandler() {
        return new SDMValidValuesEventHandler(this);
    }

    /**
     * Returns the first descriptor of the given form type whose label equals frmName exactly, or
     * null if none matches. A null owningClsDbName accepts any owning class. For example, labels
     * ["A","B"] with frmName "B" and owner "C" return the second descriptor only if its owning
     * class DB name is "C".
     */
    public XDFormDescriptor getFormDescriptor(XDClass cls, String frmName, String owningClsDbName, XDFormTypeENC frmType) throws XDException {
        if (Output.Debug)
            Output.write("################ in getFormDescriptor ##############");
        XDFormDescriptor[] forms = cls.getXDFormDescriptors(frmType);
        XDFormDescriptor frmDesc = null;
        for (int i = 0; i < forms.length; i++) {
            if (Output.Debug)
                Output.write(" SDMValidValueComponent forms[i].getLabel :" + forms[i].getLabel() + " forms[i].getOwningXDClassDBName():" + forms[i].getOwningXDClassDBName());
            if ((forms[i].getLabel()).equals(frmName)) {
                if (owningClsDbName == null || owningClsDbName.equals(forms[i].getOwningXDClassDBName())) {
                    frmDesc = forms[i];
                    break;
                }
            }
        }
        return frmDesc;
    }

    /**
     * Leaves the request untouched when it is null or has no EVENT. A "noop" event builds the
     * model from the user's project-access rows; any other event is delegated to
     * initializeSDMValidValuesComponent.
     */
    public void populatePLMProjectAccessSettings(PageRequest request) throws ExcaliburException {
        XDForm form = null;
        try {
            if (request == null) {
                return;
            }
            if (Output.Debug)
                Output.write("################ in populatePLMProjectAccessSettings ##############");
            String evt = request.getParameter("EVENT");
            request.getParameter("STATE");
            String clsDBName = request.getParameter("CLS_DBNAME");
            if (evt == null)
                return;
            if (evt.equalsIgnoreCase("noop")) { // just initialize the valid values model
                // Collects the object IDs of the current user's groups up front so that the
                // group-based query can be built if the user-name query finds nothing.
                ArrayList vecGroups = new ArrayList(); // set of groups of the
                // current user

                XDFormProperty prop = null;
                XDClass cls = null;

                String strColValue = null;

                // Relies on a connection already saved for this request; the user, the class and
                // the forms all come from it.
                XDConnection conn = UIHelper.getSavedXDConnection(request);

                XDUser user = null;
                String userName = null;

                XDGroup[] currUsrGrp;

                user = conn.getXDUser();
                userName = user.getLabel();

                currUsrGrp = user.getXDGroups();
                for (int i = 0; i < currUsrGrp.length; i++) {
                    vecGroups.add(currUsrGrp[i].getObjectID());
                }

                // The class comes from CLS_DBNAME, and a missing class is reported with the fixed
                // PLM_PROJECT_ACCESS message whatever name was passed.
                cls = conn.getXDClassByDBName(clsDBName);
                if (cls == null) {// class not found
                    throw new XDException("Could not find PLM_PROJECT_ACCESS class.");
                }

                // Query criteria are set on the properties of the default form's helper form,
                // while the query itself runs through the default form's item set.
                form = cls.getDefaultXDForm();

                XDForm helperForm = form.getHelperXDForm();
                prop = helperForm.getXDFormPropertyByDBName("USER_PTR");
                if (prop == null)
                    throw new XDException("Could not get property USER_PTR in PLM_PROJECT_ACCESS class.");

                // The criterion goes on the pointed S_USR_NAME key of USER_PTR, so the query
                // matches access rows by the user's name.
                prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("S_USR_NAME");

                // set the property value
                if (userName != null) {
                    prop.setStringValue(userName);
                }

                // no access by user name: query by the user's groups instead
                if (form.getXDItemSet().executeQuery() == 0 && null != vecGroups && vecGroups.size() > 0) {

                    prop = helperForm.getXDFormPropertyByDBName("USER_GROUP_PTR");

                    if (null == prop) {
                        throw new XDException("Could not get property USER_GROUP_PTR in PLM_PROJECT_ACCESS class.");
                    }

                    // Joins the group IDs with "|". For example, groups g1, g2 and g3 become
                    // "g1|g2|g3" as one criterion value.
                    strColValue = (String) vecGroups.get(0);
                    for (int i = 1; i < vecGroups.size(); i++) {
                        strColValue = strColValue + "|" + vecGroups.get(i);
                    }

                    // Clears the user-name criterion first, so the second query filters on groups
                    // alone.
                    form.clearAllValues();
                    prop.setStringValue(strColValue);
                }

                // Re-runs the query with whichever criteria are now set. When the user-name query
                // already found rows, this repeats that same query. Zero rows here means neither
                // the user nor any group has access.
                if (form.getXDItemSet().executeQuery() == 0) {
                    throw new XDException("User does not have access to any PLM Project(s).");
                }

                // PLM_PROJECT_PTR is read from the default form itself, not its helper. Its
                // pointed SDM_PLM_PROJ_NAME key becomes the property whose valid values are
                // offered.
                prop = form.getXDFormPropertyByDBName("PLM_PROJECT_PTR");
                if (prop == null)
                    throw new XDException("Could not get property PLM_PROJECT_PTR in PLM_PROJECT_ACCESS class.");
                prop = (XDFormProperty) prop.getPointedPrimaryKeyByDBName("SDM_PLM_PROJ_NAME");

                String propAlias = prop.getUniqueIdentificationString();
                if (Output.Debug)
                    Output.write("if plm project settings selected then column alias is::" + propAlias);
                // Without an alias no model is stored, and any model left in the session from an
                // earlier request stays in place.
                if (propAlias != null) {

                    if (Output.Debug)
                        Output.write(" SDMValidValueComponent prop" + prop);
                    // These constants are the same as in initializeSDMValidValuesComponent. Only
                    // the "s_" name and the destination, which here is the form name, differ.
                    String modelCode = "6";
                    String javaScriptHandlerName = "dummy_Excal_CSM_PAGE";
                    String printPopupScript = "dummy_Excal_HANDLER";
                    String propName = "s_" + propAlias;
                    if (Output.Debug)
                        Output.write(" SDMValidValueComponent propName" + propAlias);
                    ValidValuesModel model = new ValidValuesModel(prop, conn, modelCode, javaScriptHandlerName, printPopupScript, propName, form.getName());
                    request.setSessionAttribute("VALID_VALUES_MODEL", model);
                }

            } else {
                initializeSDMValidValuesComponent(request); // otherwise just call
                // the initialize
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    /**
     * A missing EVENT is treated as "noop", which builds and stores the model. "jumpToNextItem"
     * pages through an existing model, and any other event returns without doing anything.
     */
    public void initializeSDMValidValuesComponent(PageRequest request) throws ExcaliburException {
        XDForm form = null;
        try {
            if (request == null) {
                return;
            }
            String evt = request.getParameter("EVENT");
            String state = request.getParameter("STATE");
            if (Output.Debug)
                Output.write("################in initializeSDMValidValuesComponent##############");
            if (Output.Debug)
                Output.write("selected EVENT :: " + evt + " and state  ::" + state);
            if (evt == null)
                evt = "noop";
            if (evt.equalsIgnoreCase("noop")) { // just initialize the valid values model
                // and return.
                String clsName = request.getParameter("CLS_NAME");
                String clsDBName = request.getParameter("CLS_DBNAME");
                String frmName = request.getParameter("FORM_NAME");
                String selectedProp = request.getParameter("SELECTED_PROP");
                String owningClsDbName = request.getParameter("OWNING_CLS_DBNAME");
                String fromEdit = request.getParameter("FROM_EDIT");
                if (Output.Debug)
                    Output.write("className :: " + clsName + " formName:: " + frmName + "selectedProp :: " + selectedProp + " owninClsDbName:: " + owningClsDbName + "CLS_DBNAME:" + clsDBName);
                XDClass cls = null;// the top level class
                XDConnection conn = UIHelper.getSavedXDConnection(request);
                // CLS_NAME takes precedence; CLS_DBNAME is used only when no class name is given.
                if (clsName == null)
                    cls = conn.getXDClassByDBName(clsDBName);
                else
                    cls = conn.getXDClassByName(clsName);
                if (Output.Debug)
                    Output.write(" SDMValidValueComponent cls::" + cls + " owninClsDbName:" + owningClsDbName);
                XDFormProperty prop = null;
                form = cls.getXDFormByName(frmName);
                XDForm currentSearchForm = null;
                // When FROM_EDIT is present, hidden criteria are later copied from the search form
                // saved in the session.
                if (fromEdit == null) {
                    currentSearchForm = null;
                    if (Output.Debug)
                        Output.write("current search form is null::");
                } else {
                    currentSearchForm = (XDForm) request.getSessionAttribute("CES_CURRENT_SEARCH_FORM");
                    // A RESULT-type search form is swapped for its helper form, so hidden criteria
                    // are read from the helper's properties.
                    if (currentSearchForm != null && XDFormTypeENC.RESULT.equals(currentSearchForm.getType())) {
                        currentSearchForm = currentSearchForm.getHelperXDForm();
                    }
                    if (Output.Debug)
                        Output.write("got the current search form from session::" + currentSearchForm.getLabel());
                }
                // When no form has the plain name, a descriptor with that label is searched for,
                // RESULT type first and then EDIT, and a form is built from it.
                if (form == null) {

                    XDFormDescriptor frmDesc = null;
                    frmDesc = getFormDescriptor(cls, frmName, owningClsDbName, XDFormTypeENC.RESULT);
                    if (frmDesc == null) {
                        frmDesc = getFormDescriptor(cls, frmName, owningClsDbName, XDFormTypeENC.EDIT);
                    }
                    if (Output.Debug)
                        Output.write(" SDMValidValueComponent formDescriptor::" + frmDesc);
                    XDFormOptions formOptions = conn.getXDFormOptions();
                    if (Output.Debug)
                        Output.write(" SDMValidValueComponent formOptions::" + formOptions);
                    // Limits nested primary keys in helper forms to one level. It must be set
                    // before getXDForm, which receives these options.
                    formOptions.setHelperFormNestedPKLimit(1);

                    if (frmDesc != null) {
                        form = cls.getXDForm(frmDesc, true, formOptions);
                    }
                }
                // SELECTED_PROP holds the property's unique identification string. It also forms
                // the "s_" and "u_" parameter names used below.
                prop = form.getXDFormPropertyByUniqueIdentificationString(selectedProp);
                XDForm helperForm = form;
                // Criteria go onto the form first. For a RESULT form they are also applied to its
                // helper form, whose properties carry the search values.
                setQualifiedCriteria(helperForm, request, currentSearchForm);

                if (XDFormTypeENC.RESULT.equals(helperForm.getType())) {
                    helperForm = helperForm.getHelperXDForm();
                    setQualifiedCriteria(helperForm, request, currentSearchForm);
                }
                if (!XDFormTypeENC.EDIT.equals(helperForm.getType())) {
                    CommonFunc.debugFormData(form, "XDForm ValidValues");
                }
                if (prop != null) {
                    if (Output.Debug)
                        Output.write(" SDMValidValueComponent prop" + prop);
                    String modelCode = "6";
                    String javaScriptHandlerName = "dummy_Excal_CSM_PAGE";
                    String printPopupScript = "dummy_Excal_HANDLER";
                    String propName = request.getParameter("SELECTED_PROP");
                    String destFormId = request.getParameter("DEST_FORM_ID");
                    if (Output.Debug)
                        Output.write(" SDMValidValueComponent propName" + propName);
                    ValidValuesModel model = new ValidValuesModel(prop, conn, modelCode, javaScriptHandlerName, printPopupScript, "s_" + propName, destFormId);
                    // Check if Uom exists
                    XDUOM currentUom = null;
                    // The unit is chosen by exact label match against the request value
                    // "u_<prop>". The first match becomes the model's current unit, and with no
                    // match the model keeps its default.
                    String uomName = request.getParameter("u_" + propName);
                    if (uomName != null) {
                        XDUOM uoms[] = prop.getXDUOMs();
                        for (int i = 0; i < uoms.length; i++) {
                            String uomLabel = uoms[i].getLabel();
                            if (Output.Debug)
                                Output.write("\tUom at :" + i + " is : " + uomLabel);
                            if (uomLabel.equals(uomName)) {
                                currentUom = uoms[i];
                                model.setCurrentXDUom(currentUom);
                                if (Output.Debug)
                                    Output.write("UOM object found in uom list :" + (uoms[i]).toString());
                                break;
                            }
                        }
                    }
                    // Stored even when no unit matched, replacing any earlier model in the
                    // session.
                    request.setSessionAttribute("VALID_VALUES_MODEL", model);
                }
                return;
            }
            if (!evt.equalsIgnoreCase("jumpToNextItem"))
                return;

            ValidValuesModel model = null;
            try {
                // A request that is not logged in ends silently, without an error.
                if (!UIHelper.checkLoggedIn(request))
                    return;
                if (Output.Debug)
                    Output.write("in SDMValidValuesComponent:: event is jumpToNextItem");
                model = (ValidValuesModel) request.getSessionAttribute("VALID_VALUES_MODEL");
                // The model must have been stored by an earlier "noop" request; otherwise paging
                // fails here.
                if (model == null)
                    throw new ExcaliburException("ValidValuesModel - Model not initialized.");
                XDFormProperty prop = (XDFormProperty) model.getXDProperty();
                if (prop == null)
                    throw new ExcaliburException("ValidValuesModel::getXDProperty - Model not initialized.");

                // Reuses the current state id when there is one, and otherwise creates a new state
                // so the handler always has an id.
                String state1 = getCurrentStateId(request);
                if (state1 == null) {
                    state1 = ExcaliburUtil.newState(request).getId();
                }
                // event handler
                SDMValidValuesEventHandler eventHandler = getVVEventHandler();
                ValidValuesConfigData config = getConfigDataSource();
                // The handler must see the event in this order: before, handle, after. The result
                // of each step replaces the model, and the final model is rendered into the
                // response XML.
                eventHandler.beforeHandleEvent(evt, state1, request, model);
                model = (ValidValuesModel) eventHandler.handleEvent(evt, state1, request);
                model = eventHandler.afterHandleEvent(evt, state1, request, model, true);
                getXMLDataSource(request.getXMLData(), config, model, state1, request).toXML(); // get the new XML data
            } catch (Exception e) {
                e.printStackTrace();
                // This wrap produces an ExcaliburException, which the outer catch then rethrows
                // unchanged.
                throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e instanceof ExcaliburException ? (ExcaliburException) e : new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }

    }

    /**
     * For each expanded property, a request parameter named by the property's unique
     * identification string sets its value. Failing that, a hidden property takes its criterion
     * from the saved search form. For example, with no parameter for hidden property "X" and a
     * search value "ABC", "X" becomes "ABC".
     */
    private void setQualifiedCriteria(XDForm helperForm, PageRequest request, XDForm currentSearchForm) {
        try {
            XDFormProperty fp1[] = helperForm.getExpandedXDFormProperties(true);
            for (int i = 0; i < fp1.length; i++) {
                String uisVal = fp1[i].getUniqueIdentificationString();
                if (Output.Debug)
                    Output.write(" SDMValidValueComponent uis:" + uisVal);
                if (Output.Debug)
                    Output.write(" SDMValidValueComponent prop label " + fp1[i].getLabel());
                String value = request.getParameter(uisVal);
                if (value == null) {
                    if (Output.Debug)
                        Output.write(" SDMValidValueComponent prop label isValueSet ::" + fp1[i].isValueSet());

                    if (currentSearchForm != null) {
                        // Only properties that are hidden, or hidden from display, inherit values
                        // from the search form; visible ones stay as they are.
                        if (fp1[i].isHidden() || fp1[i].isHiddenFromDisplay()) {
                            XDFormProperty prop = currentSearchForm.getXDFormPropertyByUniqueIdentificationString(uisVal);
                            if (prop == null) {
                                // property is not present
                                continue;
                            }
                            String criteria = prop.getStringValue();
                            if (Output.Debug)
                                Output.write(" SDMValidValueComponent prop fp1[i].getStringValue() " + criteria);
                            // Empty or null criteria are skipped, so the inherited filter does not
                            // narrow the query to blank values.
                            if (criteria == null || criteria.equals("")) {// empty criteria is not put in the query
                                if (Output.Debug)
                                    Output.write("Val not set since criteria is null or empty");
                                continue;
                            }
                            fp1[i].setStringValue(criteria);
                            if (Output.Debug)
                                Output.write("after setting the value:: " + fp1[i]);
                        }
                    }

                } else {
                    fp1[i].setStringValue(value);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so properties handled before a failure keep their
            // new values and the caller carries on.
            e.printStackTrace();
        }
    }

}
