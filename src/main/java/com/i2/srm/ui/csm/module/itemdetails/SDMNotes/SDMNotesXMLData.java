/*
 * Renders each note as an empty Note element. Its attributes carry the type, title, creation time,
 * index, a selected flag and the note text, with long text cut to a column limit read from the
 * component's config.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMNotes;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDNote;
import com.i2.ui.excalibur.NotesComponent;
import com.i2.ui.excalibur.NotesConfigData;
import com.i2.ui.excalibur.NotesModel;
import com.i2.ui.excalibur.NotesXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class SDMNotesXMLData extends NotesXMLData{

    /**
     * The constructor replaces this with the config value colsInText, and addNote parses it again
     * for every note.
     */
    protected String colsInText = "900";

    public SDMNotesXMLData(XMLData data, NotesConfigData configData, NotesModel model, String stateId, NotesComponent comp, PageRequest req)
        throws XDException
    {
      super(data, configData, model, stateId, comp,req);
      colsInText = configData.getStringValue("colsInText");
    }

    protected void addNote(XMLData data, XDNote note, int noteIndex, boolean hasUpdatePrivelage ,boolean showFullText)
        throws XDException
    {
        Hashtable attrs = new Hashtable();
        String noteText = null;
        attrs.put("Type", note.getXDNoteType().getLabel());
        attrs.put("Title", note.getLabel());
        attrs.put("user", "");
        attrs.put("CreationTime", note.getTextCreationTimestamp());
        attrs.put("Id", (new Integer(noteIndex)).toString());
        if(hasUpdatePrivelage)
        {
            // Model text is used only once: the flag is cleared here, so later notes in the same
            // render read their own text.
            if(_model.isUseTextInModel())
            {
                noteText = _model.getNoteText();
                _model.setUseTextInModel(false);
            } else
            {
                noteText = note.getText();
            }
            attrs.put("selected", "Yes");
        } else
        {
            noteText = note.getText();
            attrs.put("selected", "No");
        }
        if(noteText == null)
            noteText = "";
        int colsInTextInt = 0;
        try
        {
            // A missing or non-numeric setting leaves 0, which becomes 1000 below.
            colsInTextInt = Integer.parseInt(colsInText);
        }
        catch(Exception ex) { }
        if(colsInTextInt == 0)
            colsInTextInt = 1000;
        // Example: with a limit of 10, a 15-character text and showFullText false, the first 9
        // characters are kept and three dots are appended, giving 12 characters.
        if(noteText.length() > colsInTextInt && !showFullText)
            noteText = noteText.substring(0, colsInTextInt - 1) + "...";
        attrs.put("Text", noteText);
        data.addStartTag("Note", attrs);
        data.addEndTag("Note");
    }

}
