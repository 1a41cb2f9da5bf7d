/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the model of a notes component: the object whose notes are shown, the
 * note being edited and the text typed for it.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItem;

public class NotesModel extends ExcaliburComponentModel {

    private final XDItem _item;
    private int _selectedNote = -1;
    private String _noteText;
    private boolean _useTextInModel;

    public NotesModel(XDConnection conn, String componentName, String modelId, XDItem item) {
        super(conn, componentName, modelId);
        _item = item;
    }

    public XDItem getItem() {
        return _item;
    }

    /** The index of the note being edited, -1 for none. */
    public int getSelectedNote() {
        return _selectedNote;
    }

    public void setSelectedNote(int index) {
        _selectedNote = index;
    }

    public String getNoteText() {
        return _noteText;
    }

    public void setNoteText(String text) {
        _noteText = text;
    }

    /** Whether the note being edited shows the text kept here rather than the stored one. */
    public boolean isUseTextInModel() {
        return _useTextInModel;
    }

    public void setUseTextInModel(boolean use) {
        _useTextInModel = use;
    }
}
