/*
 * Writes the response XML for one NCI request. It reads the event name from the component and
 * emits the matching tags from fields of the SDMNCIModel it was built with. Each branch reads
 * model state that must already be filled before rendering, and an unrecognised event writes
 * nothing. Several branches close their tags in finally blocks, so end tags are still written when
 * building the body throws and the exception propagates.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

public class SDMNCIXMLData extends ExcaliburXMLData {
	
	PageRequest _req = null;
	Hashtable orgNamesHash = new Hashtable();
	SDMNCIModel _model;
	SDMNCIComponent _comp;
	
	/**
	 * The xml and s arguments are not kept; only the request, model and component are stored for
	 * toXML.
	 */
	public SDMNCIXMLData(PageRequest req, SDMNCIModel model,
			SDMNCIComponent comp, XMLData xml, String s) {
		super(comp,req);
		_model = model;
		_comp = comp;
		_req = req;
	}

	public void toXML(XMLData xml) throws Exception {
		// Branch selection below uses exact, case-sensitive equals on this name.
		String eventName = _comp.getEvent(_req);
		if(Output.Debug) {
			Output.writeWithSessionId(_req, "eventName :: " + eventName, 5);
		}
		if (eventName.equals("getAllProjects")) {
			xml.addStartTag("ADD_PROJECTS");
			String[] projects = _model.getPLMProjects();
			// A null project array yields an empty ADD_PROJECTS element.
			if (projects!=null){
				for(int i=0; i<projects.length; i++)
					xml.addString("ADD_PROJECT", projects[i]);
			}
			xml.addEndTag("ADD_PROJECTS");
		}else if(eventName.equals("SDMItemWithHighestRevision")){
			xml.addStartTag("PLMITEM");
			try 
			{
				int numRows = _model.getNumRows();
				// Written before the check, so a zero count still appears.
				xml.addString("NUMBEROFITEMS", new Integer(numRows).toString());
				
				// With numRows 0 the output is just PLMITEM holding NUMBEROFITEMS 0; the item
				// fields appear only for a positive count.
				if (numRows > 0)
				{
					xml.addString("itemTOConOrgObjid",_model.getItemTOConOrgObjid());
					xml.addString("itemToPLMItemObjid",_model.getItemToPLMItemObjid());
					xml.addString("itemCreatorOrgObjid",_model.getItemCreatorOrgObjid());
					xml.addString("itemobjid",_model.getItemObjid());
					xml.addString("itemid",_model.getItemId());
					xml.addString("revision",_model.getRevision());
					xml.addString("orgid",_model.getCreatorOrg());
					xml.addString("orgName",_model.getCreatorName());
					xml.addString("consumerOrgName",_model.getConsumerName());
					xml.addString("consumerOrgid",_model.getConsumerOrg());
					xml.addString("consumerOrgObjid",_model.getConsumerOrgObjid());
				}
				
			} catch (Exception e) {
				throw e;
			} finally 
			{
				xml.addEndTag("PLMITEM");
			}


		} else if (eventName.equals("SDMItemsWithHighestRevision")) {
			xml.addStartTag("PLMITEMS");
			try 
			{
				// Null unless the model's set was initialised; each element is a HashMap of
				// strings for one PLM item, visited in insertion order.
				LinkedHashSet items = (LinkedHashSet)_model.getItemswithhighestRevisions();
				if (Output.Debug) {
					Output.writeWithSessionId(_req, "items length:: " + items.size(), 5);
				}	
				Iterator iterator = items.iterator();
				String plmItemId = null,numRows=null, plmItemVersion=null, itemId=null, revision=null, orgid=null, orgName=null,consumerOrgid=null,
				consumerOrgObjid=null,
				consumerOrgName=null,itemObjid=null,itemToPLMItemObjid=null,itemTOConOrgObjid=null,itemCreatorOrgObjid=null;
				int i = 0;
				while(iterator.hasNext()){
					HashMap itmap = (HashMap)iterator.next();
					numRows = (String)itmap.get("numRows");
					plmItemId = (String)itmap.get("PLMITEMID");
					plmItemVersion = (String)itmap.get("PLMITEMVERSION");
					// Hashtable rejects null values, so PLMITEMID and PLMITEMVERSION must be
					// present in the map, or put throws NullPointerException.
					Hashtable params = new Hashtable();
					params.put("id", plmItemId);
					params.put("version", plmItemVersion);
					xml.addStartTag("PLMITEM",params);
					xml.addString("numRows", numRows);
					try 
					{
						// Parsing throws NumberFormatException when numRows is missing or not
						// numeric. The finally blocks still close this PLMITEM and PLMITEMS before
						// the exception leaves.
						if (new Integer(numRows).intValue() > 0)
						{
							xml.addString("itemid",(String)itmap.get("itemid"));
							xml.addString("revision",(String)itmap.get("revision"));
							xml.addString("orgid",(String)itmap.get("orgid"));
							xml.addString("orgName",(String)itmap.get("orgName"));
							xml.addString("consumerOrgName",(String)itmap.get("consumerOrgName"));
							xml.addString("consumerOrgid",(String)itmap.get("consumerOrgid"));
							xml.addString("consumerOrgObjid",(String)itmap.get("consumerOrgObjid"));
							xml.addString("itemObjid",(String)itmap.get("itemObjid"));
							xml.addString("itemToPLMItemObjid",(String)itmap.get("itemToPLMItemObjid"));
							xml.addString("itemTOConOrgObjid",(String)itmap.get("itemTOConOrgObjid"));
							xml.addString("itemCreatorOrgObjid",(String)itmap.get("itemCreatorOrgObjid"));
						}
					} catch (Exception e) {
						throw e;
					} finally 
					{
						xml.addEndTag("PLMITEM");
					}
				}

			} catch (Exception e) {
				throw e;
			} finally 
			{
				xml.addEndTag("PLMITEMS");
			} 
		}else if(eventName.equals("modifyInternalItemStatus")){
			// These three events report only the commit flag.
			xml.addString("COMMITED",_model.isCommited());
		}else if(eventName.equals("mapAttributes")){
			xml.addString("COMMITED",_model.isCommited());
		}else if(eventName.equals("mapItemToPLMItem")){
			xml.addString("COMMITED",_model.isCommited());
		} else if(eventName.equals("validateSync")){
			xml.addStartTag("SDMITEMS");
			try 
			{
				// Keys are objid strings and values are NCISyncSDMItem. HashMap iteration has no
				// fixed order, so SDMITEM order can vary between runs.
				HashMap attributeMap = _model.getAttributeMap();
				
				Set keys = attributeMap.keySet();
				String objid = null, itemid = null, isSync = null, pLMProductLine = null;
				String itemType = null, productLine_fieldName = null, productLine_datatype = null;
				String productLine_fieldValue = null, productLine_inputType = null, productLine_mandatory = null;
				Iterator keyset = keys.iterator();
				while(keyset.hasNext()){
					objid = (String)keyset.next();
					
					NCISyncSDMItem nciItm = (NCISyncSDMItem)attributeMap.get(objid);
					Hashtable params = new Hashtable();
					params.put("objid", objid);
					// Item id and sync flag must be non-null, because Hashtable refuses null
					// values.
					params.put("ItemID", nciItm.getItem_id());
					params.put("ISSYNC", nciItm.isISSYNC());
					String plmdomin = nciItm.getPlmDomainType();
					// The domain attribute is optional and is added only when present, since a
					// null value cannot go into a Hashtable.
					if (plmdomin!=null){
						params.put("PLMDOMIN", plmdomin);
					}
					xml.addStartTag("SDMITEM",params);
					try
					{
						
						HashMap pLMPKAttributesMap = nciItm.getPLMPKAttributes();
						// Each section is omitted when its map is null, but an empty map still
						// yields an empty wrapper element.
						if (pLMPKAttributesMap!=null){
							Set plmpkKeyset = pLMPKAttributesMap.keySet();
							Iterator plmpkIt = plmpkKeyset.iterator();
							
							xml.addStartTag("PLMPKATTRIBUTES");
							try {
								while(plmpkIt.hasNext()){
									Hashtable paramsValue = new Hashtable();
									String plmAttribute = (String)plmpkIt.next();
									String plmatrValue = (String)pLMPKAttributesMap.get(plmAttribute);
									paramsValue.put("Value", plmatrValue);
									paramsValue.put("PLMAttribute",plmAttribute);
									// Each entry becomes an empty-bodied ATTRIBUTE element that
									// carries its name and value as attributes.
									xml.addString("ATTRIBUTE","",paramsValue);
								}
							} finally{
								xml.addEndTag("PLMPKATTRIBUTES");
							}
						}
						
						// Add MAP Attributes
						HashMap mapAttributesMap = nciItm.getMAPAttributes();
						if (mapAttributesMap!=null)
						{
							Set mapAttributesKeyset = mapAttributesMap.keySet();
							Iterator mapAttributesIt = mapAttributesKeyset.iterator();
							
							xml.addStartTag("MAPPINGATTRIBUTES");
							try {
							while(mapAttributesIt.hasNext()){
								
								Hashtable paramsValue = new Hashtable();
								String sdmAttribute = (String)mapAttributesIt.next();
								String plmattribute = (String)mapAttributesMap.get(sdmAttribute);
								
								paramsValue.put("sdmattribute",sdmAttribute);
								paramsValue.put("plmattribute",plmattribute);
								xml.addString("ATTRIBUTE","",paramsValue);
								}
							} finally
							{
								xml.addEndTag("MAPPINGATTRIBUTES");
							} 
						}
					 } finally
					 {
						xml.addEndTag("SDMITEM");
					 }
				}
			} finally
			{
				xml.addEndTag("SDMITEMS");
			}
		}else if(eventName.equals("validateCategoryWithMappingName")){
			// The commit flag doubles as the answer to whether the mapping name exists.
			xml.addString("ISMAPPING_NAME_EXISTS", _model.isCommited());
		}else if(eventName.equals("loadMappingDetails")){
			String mappingname=null;
			// Defaults to NO; only an exact "true" flag turns it to YES, so null and "false" both
			// give NO.
			String attrsneededtobedisplayed = "NO";
			String mappingexits = _model.isCommited();
			if (mappingexits!=null){
				if("true".equals(mappingexits)){
					attrsneededtobedisplayed="YES";
				}
			}
			MappingDetails mDetails = null;String plmattr = null;String sdmattr = null;
			Hashtable mai = null;
			Hashtable params = new Hashtable();
			params.put("mappingexists", attrsneededtobedisplayed);
			Vector MapVector = _model.getMapVector();
			xml.addStartTag("MAPPINGATTRIBUTES",params);
			try {
				// Each MappingDetails becomes a MAPPING element named after it, holding one
				// ATTRIBUTE per SDM-to-PLM pair from its table.
				for(int i=0; i<MapVector.size(); i++){
					mDetails = (MappingDetails)MapVector.get(i);
					mappingname = mDetails.getMapName();
					Hashtable hash = new Hashtable();
					hash.put("name",mappingname);
					mai = mDetails.getAttributes();
					xml.addStartTag("MAPPING",hash);
					try {
					Set Attrkeys = mai.keySet();
					Iterator it = Attrkeys.iterator();
					while(it.hasNext()){
						Hashtable checkHash = new Hashtable();
						sdmattr = (String)it.next();
						plmattr = (String)mai.get(sdmattr);
						checkHash.put("SDM", sdmattr);
						checkHash.put("PLM", plmattr);
						xml.addString("ATTRIBUTE","",checkHash);
					}//while
					}finally{
						xml.addEndTag("MAPPING");
					}
				}//for
			}finally{
				xml.addEndTag("MAPPINGATTRIBUTES");
			}
		}
		else if (eventName.equals("syncItems")){
			HashMap status = _model.getSyncstatus();
			Set keys = status.keySet();
			Iterator it = keys.iterator();
			String _objid = null, _message = null;
			xml.addStartTag("EDITSTATUS");
			try{
				while(it.hasNext()){
					_objid = (String) it.next();
					_message = (String) status.get(_objid);
					Hashtable ht = new Hashtable();
					ht.put("OBJ_ID",_objid);
					// Every entry is reported as not committed; the model's map carries only the
					// message for each objid.
					ht.put("COMMITED","NO");
					xml.addStartTag("SDMITEM",ht);
					try{
							xml.addString("MESSAGE", _message);
					}finally{
						xml.addEndTag("SDMITEM");
					}
				}
			}finally{
				xml.addEndTag("EDITSTATUS");
			}
		}else if(eventName.equals("checkPLMItemPresence")){
			xml.addString("ALLITEMEXIST", _model.getAllarepresent());
			xml.addStartTag("PLMITEMS");
			LinkedHashSet plmobjs = _model.getPlmobjs();
			// Writes one attribute-only PLMITEM per object, in the set's insertion order.
			Iterator it = plmobjs.iterator();
			PLMItemObject ob = null;
			while(it.hasNext()){
				ob =  (PLMItemObject) it.next();
				Hashtable plmproperties = new Hashtable();
				plmproperties.put("PLMITEMID",ob.getPLMItemid());
				plmproperties.put("PLMITEMREVISION",ob.getPLMItemRevision());
				plmproperties.put("ISEXISTING",ob.getIsExisting());
				xml.addStartTag("PLMITEM",plmproperties);
				xml.addEndTag("PLMITEM");
			}
			xml.addEndTag("PLMITEMS");
		}else if(eventName.equals("checkPropertyRVVStatus")){
			// Writes the model's value type string unchanged.
			xml.addString("VVTYPE", _model.getVvType());
		}
	}
}
