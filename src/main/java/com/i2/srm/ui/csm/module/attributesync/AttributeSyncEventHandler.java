/*
 * Handles the two attribute sync events. handleEvent builds a fresh AttributeSyncModel from the
 * session's saved connection. It then either reads the identification rows into a list of
 * attribute maps, kept in the model and in the session, or parses posted XML and writes the
 * matching values into item-to-PLM rows, recording each row's outcome in the model. The update
 * event relies on the list the read event left in the session under "IDAttributes". The fields
 * hold state for the helpers during a single handleEvent call.
 */
package com.i2.srm.ui.csm.module.attributesync;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A default event handler for attribute sync
  */

public class AttributeSyncEventHandler
extends ExcaliburEventHandler
{
    private XDConnection _conn;
	private AttributeSyncModel _model;
	private XDForm saveGroupForm;
	private XDItemSet xditemset;
	   
    /**
     * Constructor
     * @param comp the component being used
     **/
    public AttributeSyncEventHandler(ExcaliburComponent comp)
    {
        super(comp);
    }

    /**
     * Handles any redirect which needs to be made as a result of 
     * the event.
     * @param eventName the event being triggered
     * @param cmpName the component name
     * @param req the request that is being processed 
     * @return boolean for whether or not the redirect was handled
     **/
    public boolean handlRedirectEvents(
            String eventName, String cmpName,
            PageRequest req)
            throws Exception
    {
        // only handle events targeted at this component
        if( !eventTargetedForThisComponent(req) )
        {
            return false;
        }

        // Both paths return false, so this handler never handles a redirect.
        return false;
    }

    /**
     * Initial model; none is provided by this handler.
     * @param req a PageRequest containing the event details
     * @return always null
     */
	public ExcaliburComponentModel doInitModel(String name, PageRequest req) throws Exception {
		
		return null;
		
	}
    /**
     * Accepts an event and does some useful work based on it.
     * @param req a PageRequest containing the event details
     * @return the model built for the event
     */
    public ExcaliburComponentModel handleEvent(String eventName, String componentName, PageRequest req) {
		try {
			if (Output.Debug)
				Output.writeWithSessionId(req,"Inside the handleEvent: "+eventName,5);
			this._conn =   UIHelper.getSavedXDConnection(req);
			
			// The model is created before dispatch, so an unknown event name or a failed helper
			// still returns a model, with its list or status left unset.
			_model = new AttributeSyncModel(_conn, componentName, req.getParameter("page"));
			
			if (eventName.equals("getPLMSysIdAttributes")) {
				if (Output.Debug)
					Output.writeWithSessionId(req,"Inside get Parameters", 5);
				getPLMSysIdParameters(componentName, req);
				
				
			} else if (eventName.equals("updatePLMToItem")){
				if(Output.Debug)
					Output.writeWithSessionId(req,"Inside the update PLM To Item Class", 5);
				updateItemToPLMItem(componentName, req);
			} 
			
			
		} catch (XDException e) {
			// Errors are swallowed after printing; the caller still gets the model, and the XML
			// stage reports a missing sync status.
			e.printStackTrace();
			if (Output.Debug)
				Output.writeWithSessionId(req,"The Error in handleEvent: "+ e,5);
		} catch (Exception e) {
			e.printStackTrace();
			if (Output.Debug)
				Output.writeWithSessionId(req,"The Error in handleEvent: "+ e,5);
		}
		
		
		return _model;

		

	}

	
	/*
	 * To get the Parameters from the CES_PLM_SYSTEM_IDENTIFICATION class
	 * 
	 */
	
	private void getPLMSysIdParameters(String compName, PageRequest req) throws XDException {
		
	saveGroupForm = 
			this._conn.getXDClassByDBName("CES_PLM_SYSTEM_IDENTIFICATION").getDefaultXDForm();
		int numRows;
		// Rows come from a paged item set; executeQuery must run before rows are read.
		xditemset = saveGroupForm.getXDItemSet();
		xditemset.executeQuery();
		XDItem xditem = null;
		XDForm theform = saveGroupForm;
		XDFormProperty[] customProps = theform.getXDFormProperties();

 	    HashMap mymap = null;
 	    Vector ce = new Vector();
	// Handles the current page, then advances; the loop ends when getNextPage returns zero or
	// less.
	do {
	numRows = xditemset.getNumberOfRows();
	if (Output.Debug)
		Output.write("numRows :: "+numRows);
	for (int i = 0; i < numRows; i++) {
		xditem = xditemset.getXDItem(i);
		String ISM_PLM = xditem.getStringValue(theform.getXDFormPropertyByDBName("PLM_DOMAIN_TYPE"));
		// Only rows whose domain type matches this fixed value, in any letter case, are kept.
		if(ISM_PLM.equalsIgnoreCase("ENOVIA_M1"))
			{
			mymap = new HashMap();
		for (int j =0;j<customProps.length;j++)
		{	
			// Keys are property labels with spaces turned into underscores. For example, the label
			// "CES Attribute" becomes "CES_Attribute", the key updateItemToPLMItem reads.
			mymap.put(customProps[j].getLabel().replaceAll(" ", "_"), xditem.getStringValue(customProps[j]));
			}
		ce.add(mymap);
		}
		}
		}while (xditemset.getNextPage() > 0);
	// The same Vector goes into the model and the session; the session copy is what the later
	// update event uses.
	_model.setAttributesMap(ce);
	req.setSessionAttribute("IDAttributes",ce);
		
	}
	
	
	private void updateItemToPLMItem(String compName, PageRequest req) throws XDException {
		Document dom;
		NodeList nl = null;
		HashMap PLMitems = new HashMap();
		String ravalues = req.getParameter("M1AttributeValuesXML");
		Vector ce = (Vector) req.getSessionAttribute("IDAttributes");
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// the XML comes from the request, so no DOCTYPE or external entities are allowed
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// ravalues is the XML from the request parameter.
			dom = db.parse(new InputSource(new StringReader(ravalues)));
			// Each M1Attributes element describes one item, keyed by its Key attribute.
			nl = dom.getElementsByTagName("M1Attributes");
			int len = nl.getLength();
			for (int i = 0; i < len; i++) {
				Element el = (Element) nl.item(i);
				NamedNodeMap nnm = el.getAttributes();
				HashMap plmitemvalue = new HashMap();
				for(int j=0; j<nnm.getLength(); j++){
					Node nd = nnm.item(j);
					String nm = nd.getNodeName();
					String nv = nd.getNodeValue();
					// Underscores in attribute names become spaces; for example, "Part_Number" is
					// stored as "Part Number" so it can be looked up by the stored PLM_Attribute
					// value.
					plmitemvalue.put(nm.replaceAll("_", " "),nv);
				}
				// The Key attribute is also kept inside the inner map, and a repeated Key replaces
				// the earlier element's map.
				PLMitems.put(el.getAttribute("Key"),plmitemvalue);
			}
	
			saveGroupForm = 
    this._conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
			
			xditemset = saveGroupForm.getXDItemSet();
			HashMap statusmap = new HashMap();
			XDItem xditem = null;
			
//			Match each item by id, revision and type, then write the PLM attribute values into it
			xditemset.executeQuery();	
			int numRows;
			do {
				 numRows = xditemset.getNumberOfRows();
			
				for (int i = 0; i < numRows; i++) {
					xditem = xditemset.getXDItem(i);
					
					XDFormProperty SDM_PLM_ITEM_ID = saveGroupForm.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
					XDFormProperty SDM_PLM_REV = saveGroupForm.getXDFormPropertyByDBName("SDM_PLM_REV");
					XDFormProperty SDM_PLM_ITEM_TYPE = saveGroupForm.getXDFormPropertyByDBName("SDM_PLM_ITEM_TYPE");
					// The row key joins id, revision and type with hyphens; for example, "100",
					// "A" and "Part" give "100-A-Part", which must equal an element's Key.
					String itemID = xditem.getStringValue(SDM_PLM_ITEM_ID)+"-"+xditem.getStringValue(SDM_PLM_REV)+"-"+xditem.getStringValue(SDM_PLM_ITEM_TYPE);
				
					if(PLMitems.containsKey(itemID)){
						HashMap plmmap = (HashMap) PLMitems.get(itemID);
						for (int sv = 0; sv < ce.size(); sv++) {
							HashMap mymap = (HashMap) ce.get(sv);
							String attString = (String) mymap.get("CES_Attribute");
							// A mapping whose PLM attribute is absent from this item's XML is
							// skipped.
							String value = (String) plmmap.get((String) mymap.get("PLM_Attribute"));
							if (value == null)
								continue;
							XDFormProperty formproperty = saveGroupForm.getXDFormPropertyByDBName(attString);
							xditem.setEditOperation(XDEditOperationENC.MODIFY);
							// "UnAssigned", in any letter case, clears the property to an empty
							// string.
							if(value.equalsIgnoreCase("UnAssigned"))
								xditem.setStringValue(formproperty, "");
							else 
								xditem.setStringValue(formproperty, value);
							// The edit runs once per mapped attribute, so one row may be committed
							// several times.
							boolean committed = xditem.executeEdit();
							if (Output.Debug)
								Output.write("commited " + committed);
							String editRes = "";
							if (!committed) {
								editRes = xditem.getEditMessage();
								
							} else {
								editRes = "Success";
							}
							// The status key joins the same values with pipes, as in "100|A|Part";
							// each later edit of the row replaces its status, so the last
							// attribute's outcome remains.
							statusmap.put(xditem.getStringValue(SDM_PLM_ITEM_ID)+"|"+
						    		xditem.getStringValue(SDM_PLM_REV)+"|"+
						    		xditem.getStringValue(SDM_PLM_ITEM_TYPE),editRes);
						}
						
					
					}
			
				}
			} while (xditemset.getNextPage() > 0);
			   // This is set only after every page is processed; if parsing fails, the catches
			   // leave the sync status null, while an XDException goes up to handleEvent.
			   _model.setSyncstatus(statusmap);
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
