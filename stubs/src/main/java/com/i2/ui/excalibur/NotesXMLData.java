/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the XML of a notes component: <Item objectid><Note .../>...</Item>, and
 * <noNote>true</noNote> where the object has none.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDNote;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class NotesXMLData extends ExcaliburXMLData {

    protected NotesModel _model;
    protected NotesConfigData _configData;
    protected String _stateId;
    private final XMLData _xml;

    public NotesXMLData(XMLData xml, NotesConfigData config, NotesModel model, String stateId,
            NotesComponent component, PageRequest request) throws XDException {
        super(component, request);
        _xml = xml;
        _configData = config;
        _model = model;
        _stateId = stateId;
    }

    public void toXML() throws Exception {
        toXML(_xml != null ? _xml : _request.getXMLData());
    }

    /** The notes of the object; the note being edited is the selected one, shown in full. */
    public void toXML(XMLData xml) throws Exception {
        XDItem item = _model.getItem();
        Hashtable attrs = new Hashtable();
        attrs.put("objectid", item.getObjectID());
        xml.addStartTag("Item", attrs);
        XDNote[] notes = item.getNotes();
        for (int i = 0; i < notes.length; i++) {
            boolean selected = i == _model.getSelectedNote();
            addNote(xml, notes[i], i, selected, selected);
        }
        xml.addEndTag("Item");
        if (notes.length == 0) {
            xml.addString("noNote", "true");
        }
    }

    protected void addNote(XMLData xml, XDNote note, int index, boolean canUpdate, boolean showFullText)
            throws XDException {
        Hashtable attrs = new Hashtable();
        attrs.put("Type", note.getXDNoteType().getLabel());
        attrs.put("Title", note.getLabel());
        attrs.put("CreationTime", note.getTextCreationTimestamp());
        attrs.put("Id", Integer.toString(index));
        attrs.put("selected", canUpdate ? "Yes" : "No");
        attrs.put("Text", note.getText() == null ? "" : note.getText());
        xml.addStartTag("Note", attrs);
        xml.addEndTag("Note");
    }
}
