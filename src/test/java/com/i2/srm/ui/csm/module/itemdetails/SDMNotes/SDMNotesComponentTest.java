/*
 * Loads the notes tab as designer, with the header and notes components in one request. It checks
 * how long note texts are cut for display, and runs the add, edit, save and delete events on the
 * state from that load.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMNotes;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMNotesComponentTest {

    private static final String NOTE = "/PAGE/Item/Note";

    /**
     * invokedComponent lists both components, comma separated, so one request returns the header
     * and the notes.
     */
    private static TestHost load(String objId, String type) throws Exception {
        return TestHost.login("designer").get("SDMItemDetailsPage", "EVENT=load&OBJID=" + objId + "&ITEM_TYPE=" + type
                + "&tabCode=NOTES&invokedComponent=SDMItemDetailsHeaderComponent,SDMNotesComponent");
    }

    @Test
    public void loadShowsTheItemsNotesCutToTheConfiguredLength() throws Exception {
        TestHost host = load("MI_21", "MI");
        assertEquals("MI_21", host.at("/PAGE/Item/@objectid"));
        assertEquals(2, host.count(NOTE));
        assertEquals("Stocked at both plants.", host.at(NOTE + "[@Title='Stock']/@Text"));
        // The Derating text is cut to 82 characters: 79 kept, then "...", which substring(79)
        // reads.
        String cut = host.at(NOTE + "[@Title='Derating']/@Text");
        assertEquals(82, cut.length());
        assertEquals("Use at no more", cut.substring(0, 14));
        assertEquals("...", cut.substring(79));
    }

    @Test
    public void addEditSaveAndDeleteANote() throws Exception {
        // II_22 starts with no notes, so the added note gets id 0.
        TestHost host = load("II_22", "II");
        assertEquals(0, host.count(NOTE));
        String tab = "&STATE=" + host.at("/PAGE/StateInfo/@stateId") + "&tabCode=NOTES&invokedComponent=SDMNotesComponent";
        host.get("SDMItemDetailsPage", "EVENT=addNote&NOTE_TYPE=General&NOTE_TITLE=Stock&NOTE_TEXT=Order+more" + tab);
        assertEquals("Order more", host.at(NOTE + "[@Id='0']/@Text"));
        assertEquals("General", host.at(NOTE + "[@Id='0']/@Type"));
        // editNote marks the note selected and shows the new text; saveNote clears the mark and
        // keeps the title.
        host.get("SDMItemDetailsPage", "EVENT=editNote&NOTE_ID=0&NOTE_TEXT=Order+500" + tab);
        assertEquals("Yes", host.at(NOTE + "[@Id='0']/@selected"));
        assertEquals("Order 500", host.at(NOTE + "[@Id='0']/@Text"));
        host.get("SDMItemDetailsPage", "EVENT=saveNote&NOTE_ID=0&NOTE_TEXT=Order+800" + tab);
        assertEquals("No", host.at(NOTE + "[@Id='0']/@selected"));
        assertEquals("Order 800", host.at(NOTE + "[@Id='0']/@Text"));
        assertEquals("Stock", host.at(NOTE + "[@Id='0']/@Title"));
        // Deleting the only note leaves none and sets noNote.
        host.get("SDMItemDetailsPage", "EVENT=deleteNote&NOTE_ID=0" + tab);
        assertEquals(0, host.count(NOTE));
        assertEquals("true", host.at("/PAGE/noNote"));
    }
}
