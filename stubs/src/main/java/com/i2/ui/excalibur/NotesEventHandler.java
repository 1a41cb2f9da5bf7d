/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the events of a notes component: load (the notes of the object kept in the
 * state attribute NotesItem), noop, addNote (NOTE_TYPE, NOTE_TITLE, NOTE_TEXT),
 * editNote (NOTE_ID, 0 for the first note; NOTE_TEXT keeps the text typed so far),
 * saveNote (NOTE_ID, NOTE_TITLE, NOTE_TEXT) and deleteNote (NOTE_ID).
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDItem;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class NotesEventHandler extends ExcaliburEventHandler {

    /** The state attribute that holds the object whose notes are shown. */
    public static final String NOTES_ITEM = "NotesItem";

    public NotesEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
            throws ExcaliburException {
        try {
            NotesModel model = getSavedModel(stateId, request);
            if (!eventTargetedForThisComponent(request)) {
                return model;
            }
            if (event.equals("load") || (model == null && event.equals("noop"))) {
                return doInitModel(stateId, request);
            }
            if (model == null) {
                return null;
            }
            model.setSelectedNote(-1);
            model.setUseTextInModel(false);
            if (event.equals("addNote")) {
                model.getItem().addNote(param(request, "NOTE_TYPE", ""), param(request, "NOTE_TITLE", ""),
                        param(request, "NOTE_TEXT", ""));
            } else if (event.equals("editNote")) {
                model.setSelectedNote(noteId(request));
                model.setNoteText(param(request, "NOTE_TEXT", null));
                model.setUseTextInModel(model.getNoteText() != null);
            } else if (event.equals("saveNote")) {
                model.getItem().modifyNote(noteId(request), param(request, "NOTE_TITLE", null),
                        param(request, "NOTE_TEXT", ""));
            } else if (event.equals("deleteNote")) {
                model.getItem().deleteNote(noteId(request));
            }
            return model;
        } catch (ExcaliburException e) {
            throw e;
        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    /** The notes model of the object the state attribute NotesItem holds; null where it holds none. */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
        XDItem item = (XDItem) ExcaliburUtil.getStateAttribute(stateId, request, NOTES_ITEM);
        if (item == null) {
            return null;
        }
        NotesModel model = new NotesModel(UIHelper.getSavedXDConnection(request), _handler.getComponentName(),
                stateId, item);
        model.setState(stateId);
        ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
        return model;
    }

    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
        return false;
    }

    protected NotesModel getSavedModel(String stateId, PageRequest request) {
        ExcaliburComponentModel model = ExcaliburUtil.getModel(stateId, _handler.getComponentName(), request);
        return model instanceof NotesModel ? (NotesModel) model : null;
    }

    private String param(PageRequest request, String name, String deflt) {
        String value = ExcaliburUtil.getParameter(request, _handler, name);
        return value == null ? deflt : value;
    }

    private int noteId(PageRequest request) throws ExcaliburException {
        String id = ExcaliburUtil.getParameter(request, _handler, "NOTE_ID");
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw new ExcaliburException("eXcalibur: no note " + id);
        }
    }
}
