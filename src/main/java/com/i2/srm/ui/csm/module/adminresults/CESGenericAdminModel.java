package com.i2.srm.ui.csm.module.adminresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Model of the generic admin screen: the form shown on a catalog class,
 * its displayed columns, the forms the class offers, the page of rows and
 * the outcome of the last edit.
 */
public class CESGenericAdminModel extends ResultsModel {

    /**
     * Taken from the item set given to the constructor. It stays null where that set was null.
     */
    protected XDForm _xdForm = null;
    /**
     * Null until the handler sets it. These are also the only properties a save writes v_ values
     * to.
     */
    protected Vector _displayedProperties = null;
    /**
     * Every result form of the class, not only the one shown.
     */
    protected ArrayList _formDescriptors = null;
    /**
     * True only on the response to a save, because the handler clears it on every other event.
     */
    protected boolean _editEvent = false;
    /**
     * Also false where a save had no rows to edit.
     */
    protected boolean _editStatus = false;
    /**
     * Starts empty, so the list is not null before the first save.
     */
    protected ArrayList _editStatusMessage = new ArrayList();

    /**
     * Creates the model of a queried form.
     * @param conn XDConnection The user's connection.
     * @param itemSet XDItemSet The item set of the form, already queried.
     * @param componentName String The component the model belongs to.
     * @param modelId String The model id.
     * @throws XDException
     */
    public CESGenericAdminModel(XDConnection conn, XDItemSet itemSet,
        String componentName, String modelId) throws XDException {
        super(conn, itemSet, componentName, modelId);
        if (itemSet != null) {
            _xdForm = itemSet.getXDForm();
        }
    }

    /**
     * @return XDForm The form shown.
     */
    public XDForm getXDForm() {
        return _xdForm;
    }

    /**
     * @return Vector The XDFormProperty columns, left to right.
     */
    public Vector getDisplayedProperties() {
        return _displayedProperties;
    }

    public void setDisplayedProperties(Vector displayedProperties) {
        _displayedProperties = displayedProperties;
    }

    /**
     * @return ArrayList The XDFormDescriptor of each form the class offers.
     */
    public ArrayList getFormDescriptors() {
        return _formDescriptors;
    }

    public void setFormDescriptors(ArrayList formDescriptors) {
        _formDescriptors = formDescriptors;
    }

    /**
     * @return boolean True where the last event edited rows.
     */
    public boolean isEditEvent() {
        return _editEvent;
    }

    public void setEditEvent(boolean editEvent) {
        _editEvent = editEvent;
    }

    /**
     * @return boolean True where every row of the last edit succeeded.
     */
    public boolean getEditStatus() {
        return _editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        _editStatus = editStatus;
    }

    /**
     * @return ArrayList One String[] {obj_id, status, message, exception
     *  message} for each edited row.
     */
    public ArrayList getEditStatusMessage() {
        return _editStatusMessage;
    }

    public void setEditStatusMessage(ArrayList editStatusMessage) {
        _editStatusMessage = editStatusMessage;
    }
}
