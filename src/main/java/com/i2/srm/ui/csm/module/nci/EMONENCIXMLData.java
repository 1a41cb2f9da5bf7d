/*
 * Builds the XML reply for a page component from values held in an EMONENCIModel. toXML reads the
 * model's current event name, compares it case-insensitively, and calls one or more add* methods;
 * each writes paired start and end tags, with attributes taken from Hashtables, into the supplied
 * XMLData. Property metadata comes from an XDConnection reached through a ModelManager, which
 * initModelManager looks up from the session and caches in _mm. toXML calls initModelManager
 * before dispatching, so addClassProperties can use the cached manager. An event name that matches
 * no branch adds nothing beyond debug output.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class EMONENCIXMLData extends ExcaliburXMLData
{
    /**
     * Element names written by the add* methods below; changing a value renames that element in
     * every reply built here.
     */
    public static final String T_SYNC_MESSAGE = "SyncMessage";
    public static final String T_MESSAGE = "Message";
    public static final String T_PROPERTY_INFO = "PropertyInfo";
    public static final String T_XDFORMPROPERTIES ="XDFormProperties";
    public static final String T_XDFORMPROPERTY ="XDFormProperty";
    public static final String T_PARTFAMILY_HIERARCHY = "PartFamilyHierarchy";
    public static final String T_ASVVS = "ApprovalStatusValidValues"; 
    public static final String T_RESVVS = "ResolutionModeValidValues"; 
    public static final String T_SYNCVVS = "SyncModeValidValues"; 
    public static final String T_VV = "ValidValue";
    public static final String T_ROLLBACL_FLAG = "ROLLBACK_FLAG";
    public static final String T_DOMAIN = "Domain";
    public static final String T_PROJECTS = "Projects";
    public static final String T_PROJECT = "Project";
    public static final String T_GPDTEXIST = "PLMItemExist";
    public static final String T_IIOBJIDS = "InsertedInternalItemObjIDs";
    public static final String T_OBJID = "ObjID";

    
	/**
	 * Attribute keys placed on each XDFormProperty element by getPropertyAttributes.
	 */
	public static final String ALIAS = "alias";
    public static final String DISPLAYTYPE = "displaytype";

    
    
	//Model object of EMONENCIComponent
	protected EMONENCIModel _model = null;
	/**
	 * Set once by initModelManager and reused on later toXML calls; addClassProperties takes its
	 * XDConnection from here.
	 */
	protected ModelManager _mm=null;
	//Constructor
	public EMONENCIXMLData(PageRequest request, EMONENCIModel model, EMONENCIComponent pg)
	{
		// The _request field that initModelManager reads is inherited from the base class.
		super(pg, request);
		_model = model;
	}

	public void toXML(XMLData xmlData) throws Exception 
	{
		if (Output.Debug)
        {
        	Output.write("\n\n\n ********** In  EMONENCIXMLData.toXML");
        }
		// Must come before the dispatch, because the getpropdbnames branch needs _mm to fetch the
		// connection.
		initModelManager();//Used to get the XDConnection object
		String eventName;
	
		// Must not be null, since equalsIgnoreCase is called on it in every comparison below.
		eventName=_model.getCurrentEventToConstructXML();
		
		// getallvvs emits all three valid-value lists; getressyncmodevvs below omits the approval
		// status list.
		if (eventName.equalsIgnoreCase("getallvvs")) 
		{
			addVVs(xmlData, T_ASVVS, _model.getApprovalStatusVVs());
			addVVs(xmlData, T_RESVVS, _model.getResolutionModeVVs());
			addVVs(xmlData, T_SYNCVVS, _model.getSyncModeVVs());
		} 
		else if (eventName.equalsIgnoreCase("getressyncmodevvs"))
		{
			addVVs(xmlData, T_RESVVS, _model.getResolutionModeVVs());
			addVVs(xmlData, T_SYNCVVS, _model.getSyncModeVVs());
		}
		else if (eventName.equalsIgnoreCase("getlistofexistingpartsforsync"))
		{
			addDataForSyncOperation(xmlData);
		}
		else if(eventName.equalsIgnoreCase("getpropdbnames"))
		{
			addClassProperties(xmlData);
		}
		else if(eventName.equalsIgnoreCase("getpartfamilyhierarchy") || eventName.equalsIgnoreCase("gethierarchyfromlinkcls"))
		{
			addPartFamilyHierarchy(xmlData);
		}
		else if(eventName.equalsIgnoreCase("getselvalsformodifyoperation"))
		{
			addSelectedDataForModifyOperation(xmlData);
		}
		else if(eventName.equalsIgnoreCase("ispartnew"))
		{
			addIsPartAvailableTag(xmlData);
		}
		else if(eventName.equalsIgnoreCase("deletePartFamily") || eventName.equalsIgnoreCase("sync"))
		{
			// deletePartFamily and sync both write the messages and then the rollback flag, in
			// that order; only sync also appends the inserted object IDs.
			addSyncMsg(xmlData);	
			addSyncFlag(xmlData);
			if (eventName.equalsIgnoreCase("sync"))
			{
				addInsertedInternalItemObjIDXML(xmlData); 
			}	
		}
		if (Output.Debug)
        {
        	Output.write("\n\n\n XML = "+xmlData.toString());
        }
 	}
	
	public void addInsertedInternalItemObjIDXML(XMLData xmlData) throws Exception
	{
		String[] objIDs = _model.getInsertedInternalItemObjIDs();
		// A null array adds nothing, not even the InsertedInternalItemObjIDs wrapper, whereas an
		// empty array adds an empty wrapper.
		if(objIDs==null)
		{
			return;
		}
		int length = objIDs.length;
		xmlData.addStartTag(T_IIOBJIDS);
		for(int i=0;i<length;i++)
		{
			xmlData.addStartTag("ObjID");
			// Null entries still produce an ObjID element, left empty, so the element count
			// matches the array length; for example {"a", null} gives two ObjID elements.
			if(objIDs[i]==null)
			{
				xmlData.addString("");
			}
			else
			{
				xmlData.addString(objIDs[i]);
			}
			xmlData.addEndTag("ObjID");
		}
		xmlData.addEndTag(T_IIOBJIDS);
		
	}

	/*
	 * Add Valid Values To the XML
	 */
	public void addVVs(XMLData data, String tagName, String[] vvs)
	{
		if (Output.Debug)
        {
        	Output.write("\n ********** In  EMONENCIXMLData.addVVs for tag :"+tagName);
        }
		// The wrapper is always written; a null array gives an empty wrapper. Each value becomes
		// an empty ValidValue element carrying a value attribute, so entries must be non-null
		// because Hashtable rejects null values.
		data.addStartTag(tagName, new Hashtable());
		if (vvs != null)
		{
			int len = vvs.length;
			for (int i = 0; i< len; ++i)
			{

				Hashtable ht = new Hashtable();
				ht.put("value", vvs[i]);
				data.addStartTag(T_VV, ht);
				data.addEndTag(T_VV);
			}
		}
		data.addEndTag(tagName);
	}

	
	/*
	 * addPartFamilyHierarchy
	 */
	public void addPartFamilyHierarchy(XMLData data)
	{
		if (Output.Debug)
        {
        	Output.write("\n ********** In  EMONENCIXMLData.addPartFamilyHierarchy");
        }
		// Every getter used here must return non-null, because Hashtable.put rejects null values
		// and getPFHierarchy is also dereferenced below.
		Hashtable hash = new Hashtable();
		hash.put("partfamilyname", _model.getPFName());
		hash.put("partfamilyclassdbname", _model.getPFClassDBName());
		hash.put("partfamilyhierarchy", _model.getPFHierarchy());
		// Existence is inferred only from a non-empty hierarchy string; for example, "" gives
		// partfamilyexists="false".
		if(_model.getPFHierarchy().length()>0)
		{
			hash.put("partfamilyexists", "true");
		}
		else
		{
			hash.put("partfamilyexists", "false");
		}
		data.addStartTag(T_PARTFAMILY_HIERARCHY, hash);
		data.addEndTag(T_PARTFAMILY_HIERARCHY);
	}

	/*
	 * addSyncMsg , ie. any error messages during synchronization is added to the XML
	 */
	public void addSyncMsg(XMLData data) 
	{
		if (Output.Debug)
        {
        	Output.write("\n ********** In  EMONENCIXMLData.addSyncMsg");
        }
		
		if (Output.Debug)
        {
			Output.write("##### ##### ##### Sync Message from Model = "+_model.getSyncMessage());
        }
		
		
		// The SyncMessage wrapper is always written; a null Vector gives zero Message elements.
		data.addStartTag(T_SYNC_MESSAGE);
		Vector syncMsgV = _model.getSyncMessage();
		int len = syncMsgV != null ? syncMsgV.size() : 0;
		String syncMsg = "";
		String msgTagName;
		for (int i = 0; i < len; ++i)
		{
			data.addStartTag(T_MESSAGE);
			syncMsg = (String) syncMsgV.elementAt(i);
			// Null or empty entries still produce an empty Message element, keeping one element
			// per Vector entry; entries must be Strings or the cast fails.
			if (syncMsg != null && !syncMsg.equals(""))
			{
				data.addString(syncMsg);
			}
			msgTagName = "";
			data.addEndTag(T_MESSAGE);
		}
		
		data.addEndTag(T_SYNC_MESSAGE);
	}
	
	public void addSyncFlag(XMLData data) throws Exception
	{
		boolean rollbackFlag = _model.isRollback();
		
		data.addStartTag(T_ROLLBACL_FLAG);
        try {
        	
        	if (rollbackFlag)
        	{
        		data.addString("TRUE");	
        	} 
        	else
        	{
        		data.addString("FALSE");
        	}
        	
        } finally {
            data.addEndTag(T_ROLLBACL_FLAG);
        }
	}

	private void addIsPartAvailableTag(XMLData data)throws Exception {
		data.addStartTag(T_GPDTEXIST);
        // The flag is written as element text, TRUE or FALSE, not as an attribute.
        if (_model.isPLMItemExist())
        {
        	data.addString("TRUE");	
        } 
        else
        {
        	data.addString("FALSE");
        }
        data.addEndTag(T_GPDTEXIST);
	}
	
	public void addClassProperties(XMLData data) throws Exception
	{
		String[] clsDBNames = _model.getClassDBNames();
		
		Hashtable pia = new Hashtable();
		
		// Null and empty class lists both return an empty PropertyInfo element before any
		// connection is requested.
		if(clsDBNames==null)
		{
			data.addStartTag(T_PROPERTY_INFO, pia);
			data.addEndTag(T_PROPERTY_INFO);
			return;
		}
		
		if(clsDBNames.length<=0)
		{
			data.addStartTag(T_PROPERTY_INFO, pia);
			data.addEndTag(T_PROPERTY_INFO);
			return;
		}
		
			
		
		if (Output.Debug)
		{
			Output.write("\n ********** In  EMONENCIXMLData.addClassProperties");
		}
		
		if (Output.Debug)
		{
			Output.write("Class DB Names = "+clsDBNames.toString());
		}
		
		XDConnection connection = _mm.getConnection();
		
		// Inside the wrapper, each class name gets its own XDFormProperties element marked with
		// form DEFAULT.
		data.addStartTag(T_PROPERTY_INFO, pia);
		
		for(int i=0;i<clsDBNames.length;i++)
		{
			String clsDBName = clsDBNames[i];
			Hashtable hash = new Hashtable();
			hash.put("clsdbname", clsDBName);
			hash.put("form", "DEFAULT");
			data.addStartTag(T_XDFORMPROPERTIES, hash);
			
			// The class is resolved by its DB name, and its properties are read from that class's
			// default form.
			XDFormProperty[] xdFormProperties = connection.getXDClassByDBName(clsDBName).getDefaultXDForm().getXDFormProperties();
			
	    	for(int j=0;j<xdFormProperties.length;j++)
	    	{
	    		// The two count properties S_ROT_ATT_COUNT and S_ROT_NOTE_COUNT are left out of
	    		// the output.
	    		if(!((xdFormProperties[j].getDBName()).equals("S_ROT_ATT_COUNT") || (xdFormProperties[j].getDBName()).equals("S_ROT_NOTE_COUNT")))
	    		{
	    			addProperty(data,xdFormProperties[j]);
	    		}
	    	}
		    
			data.addEndTag(T_XDFORMPROPERTIES);	
		}
		data.addEndTag(T_PROPERTY_INFO);	
	}
	
	
	//adding property contents to XMLData
    public void addProperty(XMLData xmlData, XDFormProperty prop) throws Exception
    {    	
        if (Output.Debug)
        {
         Output.write("\n In EMONENCIXMLData, addProperty");
        }
        // The element has no content; everything about the property is carried in its attributes.
        xmlData.addStartTag(T_XDFORMPROPERTY, getPropertyAttributes(prop));
        xmlData.addEndTag(T_XDFORMPROPERTY);
    }

    
    
    
    public Hashtable getPropertyAttributes(XDFormProperty prop) throws Exception
    {        
        if (Output.Debug)
        {
         Output.write("\n In EMONENCIXMLData, getPropertyAttributes");
        }
        // Many keys are added only under a condition, such as a truncated label, a pointer, a UOM
        // or a flag that is true, so readers must treat a missing key as absent or false.
        Hashtable pa = new Hashtable();
        String value;
        String tmp;

    	String titleAlignment;
        boolean isUnderPointer;
        String pointerPropertyLabel="";

        String label = prop.getCustomLabel();
        // getCustomLabel must return non-null, because its length is taken here and the label is
        // stored in a Hashtable.
        int labelLen = label.length();
        String vvType = "NONE";
        String trimmedLabel = null;
        
        pa.put("label", label);
        pa.put(ALIAS , prop.getUniqueIdentificationString());
        
        tmp = prop.getDescription();
        tmp = UIHelper.getLiteralStringValue(tmp);
        // Appending "" turns a null result from getLiteralStringValue into the text null.
        pa.put("description", tmp+"");
        pa.put("dbname", prop.getDBName());
        XDDataTypeENC displayType = prop.getDisplayType();
        pa.put(DISPLAYTYPE, displayType.toString());

        int displayLength = prop.getDisplayLength();
        pa.put("displayLength", displayLength+"");
        
        // displayLength minus 4, held within 2..15: 5 gives 2, 10 gives 6, 30 gives 15.
        int vstfl = displayLength - 4;
        if (vstfl < 2) {
        	vstfl = 2;
        } else if (vstfl > 15) {
        	vstfl = 15;
        }
        pa.put("visualSearchTextFieldLength", vstfl+"");

        isUnderPointer = prop.isUnderPointer();
   
        /*
         *This bit of code essentially trims the column header label
         *When its too long to be displayed
         */
        
        titleAlignment="right";
        // Because titleAlignment was just set to right, hasRightAlignment is true and truncation
        // below keeps the start of a label followed by ".."; the titleAlignment attribute emitted
        // later is read from the property.
        boolean hasLeftAlignment=false;
        boolean hasRightAlignment=false;
        
        if (titleAlignment.equalsIgnoreCase("left"))
        {
        	hasLeftAlignment=true;
        } else if (titleAlignment.equalsIgnoreCase("right"))
        {
        	hasRightAlignment=true;
        }
        
        if(hasLeftAlignment || hasRightAlignment)
        {
        	trimmedLabel=label;
        	
        	/*
        	 *The tail - indicates which part of  the name
             *Left or the Right, has be displayed in the columnHeader
             *& if it had been cut off
             *
        	 */
        	String tail=null;
            
        	
        	/*
        	 * Relation Hierarchy Name
        	 */
        	String relHierStr = "";
      
        //Left and Right Alignment - Relation,Boolean
        // We need to take care of the length to be displayed in the Header

        if (isUnderPointer)
        {
        	// For a property reached through a pointer, the pointer property's label and alias are
        	// added; trimmedPointerPropLabel is added only when that label is cut.
        	pa.put("isUnderPointer","true");
        	// getPointerXDProperty must return non-null here, as its label is read at once.
        	XDFormProperty pp = (XDFormProperty)prop.getPointerXDProperty();
        	pointerPropertyLabel=pp.getLabel();
        	pa.put("PointerProperty",pointerPropertyLabel);
        	pa.put("PointerPropertyAlias",pp.getUniqueIdentificationString());
        	int pointerLabelLen=pointerPropertyLabel.length();
        	int pointerDisplayLength = pp.getDisplayLength();
            trimmedLabel=pointerPropertyLabel;
            //For Boolean properties the pointerPropertyLabel is truncated once it exceeds 10 Chars.
            if(displayType==XDDataTypeENC.BOOLEAN && pointerLabelLen>10)
            {
	            if(hasRightAlignment)
	            {           	
	            	tail="..";
	                // Boolean pointer labels longer than 10 characters keep 10 characters plus
	                // "..": a 14-character label becomes 12 characters.
	                trimmedLabel=pointerPropertyLabel.substring(0,10)+tail;
	            }
	            else if(hasLeftAlignment)
	            {
	               	tail="..";
	               	trimmedLabel= tail + pointerPropertyLabel.substring((pointerLabelLen-10),pointerLabelLen );
	            }
			    pa.put("trimmedPointerPropLabel", trimmedLabel);
            }
            else if(pointerLabelLen>pointerDisplayLength)
            {
            	//If the length of the  Pointer Property Label is bigger than the Display Length of the Pointer Property
            	if(hasRightAlignment)
            	{          	
            		tail="..";
                   	// Other pointer labels are cut to the pointer's display length: "SupplierName"
                   	// with a display length of 8 becomes "Supplier..".
                   	trimmedLabel=pointerPropertyLabel.substring(0,pointerDisplayLength)+tail;
            	}
            	else if(hasLeftAlignment)
            	{
               		tail="..";
               		trimmedLabel=tail + pointerPropertyLabel.substring((pointerLabelLen-pointerDisplayLength),pointerLabelLen);
            	}
		        pa.put("trimmedPointerPropLabel", trimmedLabel);
            }
        }
      
        // The property's own label limit depends on type: 10 characters for a Boolean under a
        // pointer, 22 for any other Boolean, and displayLength for other types. A label within its
        // limit gets no trimmedPropLabel or columnActualLabel.
        if (displayType == XDDataTypeENC.BOOLEAN)
        {
        	if(isUnderPointer && labelLen>10)
        	{
        		if(hasRightAlignment)
            	{           	
            		tail="..";
                   	trimmedLabel=label.substring(0,10)+tail;
            	}
            	else if(hasLeftAlignment)
            	{
               		tail="..";
               		trimmedLabel= tail + label.substring((labelLen-10),labelLen );
            	}
		        pa.put("trimmedPropLabel", trimmedLabel);
		        String pointerPropLabelDisplay = "";
		        if(isUnderPointer)
		        {
		        	// Here isUnderPointer is already true, so columnActualLabel always gets the
		        	// prefix; for example, pointer "Supplier" with Boolean label
		        	// "PreferredVendorFlag" gives "PreferredV.." and
		        	// "Supplier->PreferredVendorFlag".
		        	pointerPropLabelDisplay = pointerPropertyLabel+"->";
		        }
		        
		        pa.put("columnActualLabel",pointerPropLabelDisplay + label);
		      
        	}
        	else if(labelLen>22)
        	{
	        	if(hasRightAlignment)
	        	{
	        		tail="..";
	        		trimmedLabel=label.substring(0,22)+tail;
	        	}
	        	else if(hasLeftAlignment)
	        	{
	        		tail="..";
	        		trimmedLabel=tail + label.substring((labelLen-22),labelLen);
	        	}
	        	pa.put("trimmedPropLabel", trimmedLabel);
	        	String pointerPropLabelDisplay = "";
		        if(isUnderPointer)
		        {
		        	pointerPropLabelDisplay = pointerPropertyLabel+"->";
		        }
		        
		        pa.put("columnActualLabel",pointerPropLabelDisplay + label);
		      
        	}
        }
        else if(labelLen>displayLength)
        {
        	if(hasRightAlignment)
        	{
        		tail="..";
        		// For example, displayLength 5 and label "Quantity" give "Quant..", while
        		// columnActualLabel keeps the full label.
        		trimmedLabel=label.substring(0,displayLength)+tail;
        	}
        	else if(hasLeftAlignment)
        	{
        		tail="..";
        		trimmedLabel=tail + label.substring((labelLen-displayLength),labelLen);
        	}
        	pa.put("trimmedPropLabel", trimmedLabel);
        	String pointerPropLabelDisplay = "";
	        if(isUnderPointer)
	        {
	        	pointerPropLabelDisplay = pointerPropertyLabel+"->";
	        }
	        
	        pa.put("columnActualLabel",pointerPropLabelDisplay + label);
	      
        }
    }
        else if (isUnderPointer)
        {
        	//No alignment: only the pointer property details are added
        	pa.put("isUnderPointer","true");
        	// Reached only when neither alignment flag is set: the pointer details are added
        	// without any label trimming.
        	XDFormProperty pp = (XDFormProperty)prop.getPointerXDProperty();
        	pa.put("PointerProperty",pp.getLabel());
        	pa.put("PointerPropertyAlias",pp.getUniqueIdentificationString());
        }
        if(prop.isPrimaryKey())
        {
        	pa.put("isPrimaryKey","true");
        	
        }
        // A property that is either required or mandatory gets a single isRequired flag.
        if(prop.isRequired() || prop.isMandatory())
        {
        	pa.put("isRequired","true");
        }
        if(prop.isRecommended())
        {
        	pa.put("isRecommended","true");
        }
        if (prop.getDisplayXDUOM() != null)
        {
        	pa.put("hasUOM","true");   
        	
        	// The value's own unit is preferred, falling back to the display unit; getXDValue must
        	// be non-null once a display unit exists.
        	XDUOM duom = prop.getXDValue().getXDUOM();
        	
        	if(duom==null)
        	{
        		duom = prop.getDisplayXDUOM();
        	}
        	
        	pa.put("UOMName",duom.getName());
        	pa.put("UOM",duom.getLabel());
        }
        
        if(prop.isValueSet())
        {
        	pa.put("isValueSet","true");
        	
        	if(prop.getStringValue()!=null)
        	{
        		pa.put("value",prop.getStringValue());
        		
        	}
        	else
        	{
        		// A value that is set but whose string form is null is sent as "@".
        		pa.put("value","@");
        		
        	}
        	
        }
        
        XDSortDirectionENC dir = prop.getSortDirection();
        value = null;
        // With no sort direction the attribute reads NONE.
        if (dir == null) 
        {
            value = "NONE";
        } 
        else
        {
            value = dir.toString();
        }
        pa.put("sortdir", value);
        
        
        				
        //Help URL
		String helpURL = prop.getHelpURL();
		String helpURLVal = "";
		// A missing help URL becomes an empty attribute; otherwise the URL is encoded through
		// UIHelper.
		if (helpURL == null)
		{
		  helpURLVal = "";
		}    
		else
		{
		  helpURLVal = UIHelper.encodeURL(helpURL);
		}
		pa.put("helpUrl", helpURLVal);
		
		// getTitleAlignment must return non-null, as toString is called on it directly.
		titleAlignment = prop.getTitleAlignment().toString();
		pa.put("titleAlignment",titleAlignment);
		
		int  numberOfVisibleRows = prop.getSuggestedVisibleRows();
		pa.put("suggestedVisibleRows", numberOfVisibleRows+"");
		
                
        // ENUM maps to EVV, RANGE to RVV and PATTERN to PVV; a null or any other type maps to
        // NONE.
        if (prop.getValidValueType() == null) 
        {
            vvType = "NONE";
        } 
        else 
        {
            if (prop.getValidValueType() == XDVVTypeENC.ENUM) 
            {
                vvType = "EVV";
                
            } 
            else if (prop.getValidValueType() == XDVVTypeENC.RANGE)
            {
                vvType = "RVV";    
            } 
            else if (prop.getValidValueType() == XDVVTypeENC.PATTERN)
            {
                vvType = "PVV";
            } 
            else 
            {
                vvType = "NONE";
            }
        }
		 pa.put("vvtype", vvType);
        
		return pa;
    }
		

	/*
	 * addSelectedDataForModifyOperation : adds the selected values needed for the modify operation
	 */
	public void addSelectedDataForModifyOperation(XMLData xmlData) throws Exception 
	{
		// Element order in the reply: creator, approval status and consumer organizations first,
		// then the domain with its projects, then the approval status valid values, then the part
		// family hierarchy.
		addSelectedCreatorOrgCosumerOrgApprovalSettings(xmlData);
		addSelectedDomainAndItsProjects(xmlData);
		
		addVVs(xmlData, T_ASVVS, _model.getApprovalStatusVVs());
		
		addPartFamilyHierarchy(xmlData);
	}
	
	private void addSelectedDomainAndItsProjects(XMLData xmlData) throws Exception
	{
		Hashtable hash = new Hashtable();
		// The Domain element itself carries no attributes; a Projects child is added only when the
		// model has project names.
		xmlData.addStartTag(T_DOMAIN, hash);
		
		String[] projectNames = _model.getSelectedProjectNames();
		
		if(projectNames!=null)
		{
			xmlData.addStartTag(T_PROJECTS);
			for(int i=0;i<projectNames.length;i++)
			{
				// The same Hashtable is reused for every Project, and each put replaces the
				// previous project's name.
				hash.put("name",projectNames[i]);
				xmlData.addStartTag(T_PROJECT,hash);
				xmlData.addEndTag(T_PROJECT);
			}
			xmlData.addEndTag(T_PROJECTS);
		}

		xmlData.addEndTag(T_DOMAIN);

	}

	private void addSelectedCreatorOrgCosumerOrgApprovalSettings(XMLData xmlData) throws Exception
	{
		String pfItemCreatorOrgName = "";
		String pfItemCreatorOrgObjId = "";
		
		String[] pfItemConsumerOrgNames = null;
		String[] pfItemConsumerOrgObjIDs = null;
		
		String pfApprovalStatus = "";
			
		pfItemCreatorOrgName=_model.getItemCreatorOrgName();	
		pfItemCreatorOrgObjId=_model.getItemCreatorOrgObjID();
		pfItemConsumerOrgNames=_model.getItemConsumerOrgNames();
		pfItemConsumerOrgObjIDs=_model.getItemConsumerOrgObjIDs();
		pfApprovalStatus=_model.getPFApprovalStatus();
		
		
		Hashtable org = new Hashtable();
		
		if(pfItemCreatorOrgName!="")
		{
			org.put("name",pfItemCreatorOrgName);
			org.put("objid",pfItemCreatorOrgObjId);
			xmlData.addStartTag("PartFamilyItemCreatorOrgName",org);
			xmlData.addEndTag("PartFamilyItemCreatorOrgName");
		}
		
		if(pfApprovalStatus!="")
		{
			// org is reused, so when the creator element was written the map passed here still
			// holds that creator's objid next to the new name.
			org.put("name",pfApprovalStatus);
			xmlData.addStartTag("PartFamilyApprovalStatus",org);
			xmlData.addEndTag("PartFamilyApprovalStatus");
		}
		
		// Names and object IDs are parallel arrays paired by index, so the ID array must be at
		// least as long as the names array.
		if(pfItemConsumerOrgNames!=null)
		{
			xmlData.addStartTag("PartFamilyItemConsumerOrgInfo");
			for(int i=0;i<pfItemConsumerOrgNames.length;i++)
			{
				Hashtable hash = new Hashtable();
				hash.put("name",pfItemConsumerOrgNames[i]);
				hash.put("objid",pfItemConsumerOrgObjIDs[i]);
				xmlData.addStartTag("ConsumerOrg",hash);
				xmlData.addEndTag("ConsumerOrg");
			}
				xmlData.addEndTag("PartFamilyItemConsumerOrgInfo");
		}
		
		if(Output.Debug)
		{
		Output.write("#$##$#$#$ XMLData is "+xmlData.toString());
		}
	}

	public void addDataForSyncOperation(XMLData xmlData) throws Exception
	{
		ArrayList ePF = _model.getExistingPFInfo();
		
		// A null list adds nothing, not even the ExistingParts wrapper.
		if(ePF==null)
		{
			return;
		}
		int len = ePF.size();
		ArrayList al;
		
		String partNo=null, dtName = null, syncStamp=null, gpsyncStamp=null, catiaType=null, introducedby = null;
		
		xmlData.addStartTag("ExistingParts");
		
		Hashtable hash = new Hashtable();
		
		for(int i=0;i<len;i++)
		{
			// Each entry is a list of at least six Strings, in order: part number, dt name, sync
			// stamp, gp sync stamp, type and introduced-by.
			al=(ArrayList) ePF.get(i);
			partNo=(String) al.get(0);
			dtName=(String) al.get(1);
			syncStamp=(String) al.get(2);
			gpsyncStamp=(String) al.get(3);
			catiaType=(String) al.get(4);
			introducedby=(String) al.get(5);
			
			// All six keys are overwritten on every row, so the shared Hashtable carries no value
			// over from the previous part; a null field would make put throw.
			hash.put("partNo",partNo);
			hash.put("dtName",dtName);
			hash.put("syncStamp",syncStamp);
			hash.put("gpsyncStamp",gpsyncStamp);
			hash.put("catiatype",catiaType);
			hash.put("introducedby",introducedby);
			
			xmlData.addStartTag("PartData",hash);
			xmlData.addEndTag("PartData");
		}
		
		xmlData.addEndTag("ExistingParts");
	}
	
	/* Method for Initializing ModelManager(To access XDConnection object). */
	protected void initModelManager()
	{
		// After the first successful lookup this returns at once; if the lookup throws, the stack
		// trace is printed, _mm stays null and the next call tries the lookup again.
		if (_mm != null)
		{
			return;
		}
		
		HttpServletRequest httpRequest = _request.getServletRequest();
		ModelManager mm = null;

		try
		{
			mm = SessionUtils.getModelManager(httpRequest);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		this._mm=mm;
	}
	

}
