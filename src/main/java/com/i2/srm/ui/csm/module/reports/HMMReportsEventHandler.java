/*
 * Turns report events into an HMMReportsModel for the item named by the request's ITEMOBJID
 * parameter. handleEvent maps each of three event names to a supplemental-info form name and
 * stores the request, connection and form name in fields. It then calls getDataPopulation, which
 * reads those fields, queries the form's rows pointing at the item and attaches the first
 * item-to-PLM link row if one exists. A static helper parses an XML string into a DOM document.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class HMMReportsEventHandler extends ExcaliburEventHandler {

	public HMMReportsEventHandler (ExcaliburComponent component) {
		
        super(component);
        
    }
	
	/**
	 * Per-event state: handleEvent sets these before getDataPopulation reads them, so the two must
	 * run in that order for each request.
	 */
	private HMMReportsModel _model;
	private PageRequest _req;
	private XDConnection _conn;
	private String _customHMMForm;
	/**
	 * Event names other than the three below leave _model unchanged, so the model from the
	 * previous event, or null if there was none, is returned.
	 */
	public ExcaliburComponentModel handleEvent(String eventName, String eventParam, PageRequest request) throws ExcaliburException{
		if(Output.Debug)
	    	Output.writeWithSessionId(request, "Inside the handleEvent: "+eventName, 5);
		try{
			_req = request;
			_conn = UIHelper.getSavedXDConnection(request);
		if(eventName.equals("ManufDataPopulation")){
			if(Output.Debug)
				Output.writeWithSessionId(request, "Inside the copyItemRevisionInfo", 5);
			_customHMMForm = "CSM_HMM_Maf_Data";
			_model = getDataPopulation(eventParam);
		} else if(eventName.equals("MaterialDataPopulation")){
			if(Output.Debug)
				Output.writeWithSessionId(request, "Inside the copyItemRevisionInfo", 5);
			_customHMMForm = "CSM_HMM_Disclosure_Status";
			_model = getDataPopulation(eventParam);
			
		} else if(eventName.equals("MaterialDisclosure")){
			if(Output.Debug)
				Output.writeWithSessionId(request, "Inside the copyItemRevisionInfo", 5);
			_customHMMForm = "CSM_HMM_MI_TO_MAT";
			_model = getDataPopulation(eventParam);
			
		} 
		}catch (UtilityException e) {
			e.printStackTrace();
		}
		catch (XDException e) {
			e.printStackTrace();
		}
		return _model;
	}
	/**
	 * Loads the CDM_ITEM object for ITEMOBJID, points the chosen form's CDM_EI_PTR at it and runs
	 * the form's query; the result set, the event parameter and the page parameter together become
	 * the model.
	 */
	@SuppressWarnings("unchecked")
	private HMMReportsModel getDataPopulation (String eventParam) throws XDException {
		String itemObjID = _req.getParameter("ITEMOBJID");
		XDClass supplememtal = _conn.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");
		XDClass internalItem = _conn.getXDClassByDBName("CDM_ITEM");
		XDObject internalitemObject = _conn.getXDObject(itemObjID,internalItem);
		XDForm xdform = supplememtal.getXDFormByName(_customHMMForm);
		if(Output.Debug)
		Output.write("xdform :"+xdform);
		String pageNum = ExcaliburUtil.getParameter(_req, _handler, "page");
		xdform.getXDFormPropertyByDBName("CDM_EI_PTR").setPointerValue(internalitemObject);
		XDItemSet xditemSet = xdform.getXDItemSet();
		xditemSet.executeQuery();
		int numbrerofitems = xditemSet.getTotalItemCount();
		if(Output.Debug)
			Output.write("numbrerofitems :"+numbrerofitems);
		// The model replaces _model here, so an exception from the later link query leaves
		// handleEvent returning this partly filled model.
		_model = new HMMReportsModel(_conn, xditemSet, eventParam , pageNum);
		// get the item to plm data 
		XDClass idmitemtoplm = _conn.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
		XDForm itemtoplm = idmitemtoplm.getDefaultXDForm();
		itemtoplm.getXDFormPropertyByDBName("SDM_ITEM_PTR").setPointerValue(internalitemObject);
		XDItemSet xditemSet1 = itemtoplm.getXDItemSet();
		xditemSet1.executeQuery();
		int numbrerofitems1 = xditemSet1.getTotalItemCount();
		if(Output.Debug)
			Output.write("numbrerofitems in plm item:"+numbrerofitems1);
		// Only the first link row is kept; with none, itemtoPLMItem stays null and
		// HMMReportsXMLData writes no header.
		if( numbrerofitems1 > 0 ){
		XDItem xditem1 = xditemSet1.getXDItem(0);
		_model.setItemtoPLMItem(xditem1);
		}
		return _model;
	}
	/**
	 * Redirects are not handled: this always reports false.
	 */
	@Override
	public boolean handlRedirectEvents(String arg0, String arg1,
			PageRequest arg2) throws Exception {
		return false;
	}

	public ExcaliburComponentModel doInitModel(String eventName,
			PageRequest request) throws Exception {
		return null;
	}
	/**
	 * Parses a string as XML with external general and parameter entities and external DTD loading
	 * switched off where the parser allows it; any setup or parse failure is printed and null is
	 * returned.
	 */
	public static Document parseXml(String xmlFile) {
        Document doc = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features; continue with its defaults
            }
            DocumentBuilder db = factory.
                    newDocumentBuilder();
            InputSource stream = new InputSource(new StringReader(xmlFile));
            stream.setEncoding("UTF8");
            doc = db.parse(stream);
        } catch(Exception e) {
            
            e.printStackTrace();
        }
        return doc;
    }

}
