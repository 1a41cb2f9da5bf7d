package com.i2.srm.ui.csm.module.companyDetails;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDNote;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds the company details XML: the hierarchy for "loadHierarchy", notes for the notes event,
 * and the header for every event.
 */
public class SDMCompanyDetailsXMLData extends ResultsXMLData
{
	SDMCompanyDetailsModel _model = null;
	SDMCompanyDetailsComponent _comp = null;
	PageRequest _req = null;

	String _organizationHierarchyTag = "OrganizationHierarchy";
	String _currentOrganizationTag = "CurrentOrganization";
	String _parentOrganizationTag = "ParentOrganization";
	String _headerInformationTag = "HeaderInformation";

	String _organizationTag = "Organization";
	String _logoTag = "Logo";


	String nameTag = "Name";
	String idTag = "ID";
	/**
	 * This table is shared by every step and every call, so keys stay once put. After the
	 * hierarchy branch, the Organization and Logo tags also carry its ID attribute.
	 */
	Hashtable orgNamesHash = new Hashtable();

	public static final String ITEM					= "Item";
	public static final String NOTE					= "Note";
	public static final String TYPE					= "Type";
	public static final String TITLE					= "Title";
	public static final String USER					= "user";
	public static final String MESSAGE				= "message";
	public static final String TIME					= "CreationTime";
	public static final String TEXT					= "Text";
	public static final String OBJECTID				= "objectid";
	public static final String ID						= "Id";
	public static final String SELECTED				= "selected";
	public static final String YES					= "Yes";
	public static final String NO						= "No";
	public static final String NOTETYPES			= "NoteTypes";
	public static final String NOTETYPE				= "NoteType";
	public static final String CONTAINERTITLE 	= "NotesTitle";


	public SDMCompanyDetailsXMLData(PageRequest req, SDMCompanyDetailsModel model,
												SDMCompanyDetailsComponent comp, XMLData xml, String tag )throws XDException
	{
		super(xml, model, tag, comp, req);
		_model = model;
		_comp = comp;
		_req = req;

	}

	/**
	 * Base results XML is written first. The event-specific section follows, then the header.
	 */
	public void toXML(XMLData xml) throws Exception
	{
		super.toXML(xml);

		CommonFunc.debug("The event frm comp: " + _comp.getEvent(_req));
		//Check for the event
		String event = _comp.getEvent(_req);

		CommonFunc.debug("The event in XML data: " + _model.getParentOrgNames());
		CommonFunc.debug("The current org: " + _model.getOrganizationName());
		String orgName = _model.getOrganizationName();
		String organizationId = _model.getOrganizationObjId();

		// The event from the component must not be null here.
		if(event.equals("loadHierarchy"))
		{
			//The current org name
			orgNamesHash.put(nameTag,orgName);

			xml.addStartTag(_organizationHierarchyTag);
				xml.addStartTag(_currentOrganizationTag, orgNamesHash);
				xml.addEndTag(_currentOrganizationTag);

				//Loop through the organization names
				ArrayList orgNames = _model.getParentOrgNames();
				ArrayList ids = _model.getParentOrgIds();

				//Add parent names
				for(int i = 0; i < orgNames.size(); i++)
				{
					Hashtable orgInfoHash = new Hashtable();
					CommonFunc.debug("The i value and List Value: "+ i + " :LIst " + ids.size() + ":val: " + ids.get(i) + "actual value: "  + ids.get(ids.size()-i-1));
					// Parents are written in reverse list order. With 3 ids, i=0 reads index 2 and
					// i=2 reads index 0. The ids list must be at least as long as the names list.
					orgInfoHash.put(idTag,ids.get(ids.size()-i-1));
					orgInfoHash.put(nameTag,orgNames.get(orgNames.size()-i-1));
					xml.addStartTag(_parentOrganizationTag, orgInfoHash);
					xml.addEndTag(_parentOrganizationTag);
				}

				//Finall, add itself as a parent
				orgNamesHash.put(idTag,organizationId);
				xml.addStartTag(_parentOrganizationTag, orgNamesHash);
				xml.addEndTag(_parentOrganizationTag);

			xml.addEndTag(_organizationHierarchyTag);
		}
		//Notes
		else if(event.equals(SDMCompanyDetailsEventHandler.loadNotesEvent))
			generateNotesXML(xml);


		//Display header for the details
		xml.addStartTag(_headerInformationTag);
		//get logo
		String logo = _model.getOrganizationLogo();

			// The header is written whatever the event, after any hierarchy or notes section.
			orgNamesHash.put(nameTag,orgName);
			xml.addStartTag(_organizationTag, orgNamesHash);
			xml.addEndTag(_organizationTag);

				//Add logo
				if(logo != null)
					orgNamesHash.put(nameTag,logo);
				else
					orgNamesHash.put(nameTag,"");

				// The logo goes in the Name attribute. A missing logo is sent as an empty string.
				xml.addStartTag(_logoTag, orgNamesHash);
				xml.addEndTag(_logoTag);

		xml.addEndTag(_headerInformationTag);

	}

	/** Adds the xml for the notes tab to the xml data object
	 **/
	protected void generateNotesXML(XMLData xml) throws XDException, Exception
	{
		//get the CID of the item in question
		String objectID = _model.getCompanyXDItem().getObjectID();
		XDNote[] notes = _model.getNotes();

		// Null notes produce no Item element at all. An empty array still produces an Item holding
		// one placeholder note.
		if(notes == null) return;

		Hashtable id = new Hashtable();
		id.put(OBJECTID, objectID);
		xml.addStartTag(ITEM, id);
		writeNotes(xml, notes);


		xml.addEndTag(ITEM);


	}

	/** writes notes array to xml structure
	 **/
 	protected void writeNotes(XMLData xml, XDNote[] notes) throws XDException
 	{
		//Now add the existing notes (if any)
		int numNotes = notes.length;
		XDNote note = null;

		// if there are no notes for the company, add an empty note
		// so the client knows the collection tag exists but is empty.
		if ( numNotes == 0 )
		{
			addEmptyNote(xml);
		}

		for(int i = 0; i < numNotes; i++)
		{
			// The ID attribute is the note's array position, starting at 0.
			addNote(xml, notes[i], i, false, false);
		}
	}

   /** Prepares content for an empty note */
	protected void addEmptyNote(XMLData xml)
	{

		Hashtable attributes = new Hashtable();
		attributes.put(TYPE, "");
		attributes.put(TITLE,"");
		attributes.put(TIME,"");
		attributes.put(TEXT, "");
		// A real note's ID is never negative, so "-1" marks the placeholder.
		attributes.put(ID, "-1");
		attributes.put(SELECTED, NO);
		xml.addStartTag(NOTE, attributes);
		xml.addEndTag(NOTE);

		//Add a flag so client knows notes are not displayed.
		xml.addString("noNote", "true");
	}

	/** adds an XDNote to the xmldata object
	 **/
	protected void addNote(XMLData xml, XDNote note, int id, boolean selected, boolean isDirty) throws XDException
	{
		Hashtable attributes = new Hashtable();
		attributes.put(TYPE, note.getXDNoteType().getLabel());
		attributes.put(TITLE, note.getLabel());
		attributes.put(USER,"");

		attributes.put(TIME,note.getTextCreationTimestamp());
		attributes.put(ID, new Integer(id).toString());
		String text = note.getText();
		attributes.put(SELECTED, NO);
		// Null text is sent as an empty string so the attribute is always present.
		if(text == null)
			text = "";
		attributes.put(TEXT, text);
		xml.addStartTag(NOTE, attributes);
		xml.addEndTag(NOTE);
	}

	/***************************************************************************************************/
	/* Following method has been overriden to avoid adding extra info to the xml object
	/***************************************************************************************************/
	public void addRelatedInfos(XMLData xmldata, ResultsModel model) throws Exception
	{
	}
	/**
	 * Left empty so no batch size data is added to this page's XML.
	 */
	public void writeBatchSizes(XMLData xmldata, ResultsModel model)
	{
	}

	/**
	 * Left empty so no session data is added to this page's XML.
	 */
	public void addSessionInfo(XMLData xmldata, SessionInfo _aSessionInfo) throws Exception
	{
	}


}
