/*
 * Answers three Excalibur actions by querying two things: the record linked to the current object,
 * and the "PLM System Identification" configuration class. It then fills a CSMPLMLinkInfoModel
 * with either a PLM criteria map or a list of attribute mappings. Class and property DB names come
 * from CESWebservicesImplPropertyManager keys, and a missing key raises an exception. The
 * attribute mapping table is built once per HTTP session for each PK/full variant and cached as a
 * session attribute; buildPLMCriteria (through getSystemIdClsName) and getPLMAttributes both read
 * it. Models are registered with ExcaliburUtil.setModel under the state key, so later requests can
 * fetch them back through getModel.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.util.CESWebservicesImplPropertyManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

public class CSMPLMLinkInfoEventHandler extends ExcaliburEventHandler
{
	public CSMPLMLinkInfoEventHandler(ExcaliburComponent invoker) {
		super(invoker);		
	}

	/**
	 * Dispatches on the first argument as the action name and passes the second argument to the
	 * builder as the state key under which the model is registered. An unrecognised action leaves
	 * result null and returns null. Any failure is printed and rethrown wrapped in
	 * ExcaliburException, so callers see one exception type.
	 */
	public ExcaliburComponentModel handleEvent(String state, String event, PageRequest request) throws ExcaliburException 
	{	
		CSMPLMLinkInfoModel result = null;
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Inside CSMPLMLinkInfoEventHandler.handleEvent curStateId="+event+" event="+state);
	
		try 
		{	
			// Action names are matched case-insensitively; a null action throws
			// NullPointerException here, which ends in the catch below.
			if(state.equalsIgnoreCase("loadPLMCESCriteria")) 
			{
				result = (CSMPLMLinkInfoModel)buildPLMCriteria(event, request);
			}
			else if(state.equalsIgnoreCase("loadPlmCesPKAttributes")) 
			{
				// The two attribute actions differ only in which cached mapping table they read:
				// the PK-only table here, the full table below.
				result = (CSMPLMLinkInfoModel)getPLMAttributes(event, request,true);
			}					
			else if(state.equalsIgnoreCase("loadPLMCESAttributes"))
			{
				result = (CSMPLMLinkInfoModel)getPLMAttributes(event, request,false);
			}
			
			return result;			
		}
		catch (Exception exception) {
			exception.printStackTrace();
			throw new ExcaliburException(exception,"eXcalibur: "+exception.getMessage());
		}		
	}


	/**
	 * Creates a model with no item set from the saved connection and the page parameters, and
	 * registers it under the state so getModel can find it later.
	 */
	public ExcaliburComponentModel doInitModel(String state, PageRequest request) throws Exception
	{
		String curPage = ExcaliburUtil.getParameter(request, _handler, "page");
		String invoker = ExcaliburUtil.getParameter(request, _handler, "invokerPage");	
		XDConnection con = UIHelper.getSavedXDConnection(request);
		CSMPLMLinkInfoModel model =  new CSMPLMLinkInfoModel(con, null,
			state, curPage, invoker);
		model.setState(state);	
		ExcaliburUtil.setModel(state, _handler.getComponentName(), request, model);
		return model;
	}
	


	/**
	 * Runs the query for the object's linked record and returns a registered model wrapping the
	 * executed item set. className must name an existing class, and its default form is filtered
	 * either by object ID or by the configured item-pointer and PLM-domain properties.
	 */
	public ExcaliburComponentModel doInitializeModel(String state, PageRequest request,String className,String domainType) throws Exception
	{		
		XDConnection con = UIHelper.getSavedXDConnection(request);
		XDItemSet itemSet = null;
		String objId = ExcaliburUtil.getParameter(request, _handler, "OBJ_ID");
		
		XDForm form = null;
		
		// A null className arises when getSystemIdClsName finds no mapping for the domain and
		// object type.
		if (className == null )
			throw new Exception("ClassName not found for the domainType in \"PLM System Identification\" class");
		
			XDClass xdcl	= con.getXDClassByDBName(className);
		if (xdcl == null)
			throw new Exception("ClassName "+className+" specified in the \"PLM System Identification\" class not found");
			
		form = xdcl.getDefaultXDForm();
		
		
		String domain =	ExcaliburUtil.getParameter(request, _handler, "SDM_PLM_DOMAIN");
		ExcaliburUtil.getParameter(request, _handler, "SDM_PLM_DOMAIN_TYPE");
		// Only a domainType of exactly DOCUMENT takes the object-ID filter; every other value,
		// including null, uses the pointer properties.
		if ( "DOCUMENT".equals(domainType ) )
		{
			form.setObjectIDProperty(objId);
		}
		else
		{
			// Both keys are required for non-DOCUMENT types, but each property is filtered only
			// when the form actually has it.
			String ptr = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.SDM_ITEM_PTR");
			if (ptr == null )
				throw new Exception("Value for Key PLM_SYSTEM_ID.SDM_ITEM_PTR not defined in CESWebservicesImplProperties file");
			String ptrName = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.SDM_PLM_DOMAIN");
			if (ptrName == null )
				throw new Exception("Value for Key PLM_SYSTEM_ID.SDM_PLM_DOMAIN not defined in CESWebservicesImplProperties file");			
		
		XDFormProperty ptrProp = form.getXDFormPropertyByDBName(ptr);
		if (ptrProp != null)
		{
			Output.write("inside prop name: " + ptrProp.getDBName());
			ptrProp.setStringValue(objId);
		}

		XDFormProperty ptrDomain = form.getXDFormPropertyByDBName(ptrName);
         if (ptrDomain != null)
         {
             Output.write("inside prop name: " + ptrDomain.getDBName());
             if (domain != null)
             {
              // The domain is wrapped in double quotes before being set, so MECH becomes "MECH";
              // the domain filter is skipped when SDM_PLM_DOMAIN is absent.
              ptrDomain.setStringValue("\"" + domain + "\"");
             }    
         }
		
		
		
		}

				
		itemSet = form.getXDItemSet();
		// The batch size is set from DiscoveryConstants.MAX_BATCH_SIZE before executeQuery runs
		// the filtered query.
		itemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		itemSet.executeQuery();
		
		Output.write("inside CSMPLMLinkInfoEventHandler doInitializeModel getNumberOfRows:" 
				+ itemSet.getNumberOfRows());
		ExcaliburUtil.getParameter(request, _handler, "invokerComponent");
		String invoker = ExcaliburUtil.getParameter(request, _handler, "invokerPage");	
		String curPage = ExcaliburUtil.getParameter(request, _handler, "page");
		ExcaliburComponentModel model = new CSMPLMLinkInfoModel(con, itemSet, state,curPage, invoker);			
		model.setState(state);	
		ExcaliburUtil.setModel(state, _handler.getComponentName(), request, model);
		return model;
	}
	
	
	/**
	 * Returns the model registered for the state, falls back to the component's session model, or
	 * returns null if neither exists. A found model has its criteria map cleared, so criteria from
	 * an earlier buildPLMCriteria call are not reused.
	 */
	private CSMPLMLinkInfoModel getModel(String state, PageRequest request) 
	throws ExcaliburException, XDException
	{
		CSMPLMLinkInfoModel model = (CSMPLMLinkInfoModel)ExcaliburUtil.getModel(state, 
				_handler.getComponentName(), request);
		// Fall back to the model stored for the component in the session
		if(model == null)
		{
			model = (CSMPLMLinkInfoModel)ExcaliburUtil.getModel( 
					_handler.getComponentName(), request);
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Could not get CSMPLMLinkInfoModel for state="+state);
			}
			if(model != null)
			{
				if(DiscoveryConstants.DEBUG)
				{
					CommonFunc.debug("Retrieved CSMPLMLinkInfoModel from the session");
				}
			}
		}
		if(model != null)
		{
			model.setPLMCriteriaMap(null);
		}		
		return model;
	}
	
	
	
	/**
	 * Builds PLM search criteria for the current object. It resolves the class holding linked
	 * records, loads the first one, and reads the PK CES-to-PLM attribute pairs for the requested
	 * domain. It then copies each CES attribute's value into a map keyed by PLM name; e.g. a pair
	 * PART_NUM to ItemNumber, with PART_NUM = A-100 on the item, yields {ItemNumber=A-100}.
	 */
	public ExcaliburComponentModel buildPLMCriteria(String state, PageRequest request) throws Exception
	{
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("CSMPLMLinkInfoEventHandler::"+"buildPLMCriteria");
		}
		String serverPLMObjectType = ExcaliburUtil.getParameter(request, _handler, "SERVER_PLM_OBJ_TYPE");
		String className= getSystemIdClsName(request, serverPLMObjectType);
		if(DiscoveryConstants.DEBUG)
		{
			String dbgMsg = "CSMPLMLinkInfoEventHandler::"+"buildPLMCriteria serverPLMObjectType "+
			":"+serverPLMObjectType+" className:"+className;
			CommonFunc.debug(dbgMsg);
		}
		
        // The server object type is passed as domainType, so only an object type of DOCUMENT takes
        // the object-ID filter branch.
        CSMPLMLinkInfoModel model = (CSMPLMLinkInfoModel)doInitializeModel(state, request,className,serverPLMObjectType);
		
		String domain = ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN_TYPE");
		
		// PLM_DOMAIN_DESC and SDM_PLM_DOM_TYPE must be configured, or the call fails before any
		// criteria are built.
		String cesPlmDomainDesc	=	CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.PLM_DOMAIN_DESC");
		if (cesPlmDomainDesc	==	null)
			throw new Exception("Value for Key PLM_SYSTEM.PLM_DOMAIN_DESC not defined in CESWebservicesImplProperties file");
			
		String domainTypeName	=	CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.SDM_PLM_DOM_TYPE");
		if (domainTypeName	==	null)
			throw new Exception("Value for Key PLM_SYSTEM.SDM_PLM_DOM_TYPE not defined in CESWebservicesImplProperties file");
						
		XDItemSet itemSet = model.getLinkItem();
		XDItem xdItem = null;
		
		// The first item of the item set is used.
		if ( xdItem == null )
			xdItem = itemSet.getXDItem(0);

		// Only the first linked record supplies values. With no record, the model is returned
		// without its domain type or criteria map being set.
		if ( xdItem == null )
			return model;
		HashMap fieldInfo = new HashMap();
				
		if(DiscoveryConstants.DEBUG)
		{
			String dbgMsg = "CSMPLMLinkInfoEventHandler::"+"buildPLMCriteria "+"updated domainType="+domain;
			CommonFunc.debug(dbgMsg);
		}
		// Without a PLM_DOMAIN_TYPE parameter no pairs are collected, so the criteria map set on
		// the model is empty.
		if( domain != null)
		{
		
			String ptrName = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.CES_PLM_SYSTEM_IDENTIFICATION");
			if (ptrName == null )
				throw new Exception("Value for Key PLM_SYSTEM.CES_PLM_SYSTEM_IDENTIFICATION not defined in CESWebservicesImplProperties file");
			
			String plm_domain_type = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.PLM_DOMAIN_TYPE");
			if (plm_domain_type == null )
				throw new Exception("Value for Key PLM_SYSTEM.PLM_DOMAIN_TYPE not defined in CESWebservicesImplProperties file");			

			String is_plm_pk = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.IS_PLM_PK");
			if (is_plm_pk == null )
				throw new Exception("Value for Key PLM_SYSTEM.IS_PLM_PK not defined in CESWebservicesImplProperties file");			
			
			String ces_object_type = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.CES_OBJECT_TYPE");
			if (ces_object_type == null )
				throw new Exception("Value for Key PLM_SYSTEM.CES_OBJECT_TYPE not defined in CESWebservicesImplProperties file");			
		
			String plm_attribute_name = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.PLM_ATTRIBUTE");
			if (plm_attribute_name == null )
				throw new Exception("Value for Key PLM_SYSTEM.PLM_ATTRIBUTE not defined in CESWebservicesImplProperties file");			
		
			String ces_attribute_name = CESWebservicesImplPropertyManager.getString("PLM_SYSTEM.CES_ATTRIBUTE");
			if (ces_attribute_name == null )
				throw new Exception("Value for Key PLM_SYSTEM.CES_ATTRIBUTE not defined in CESWebservicesImplProperties file");			
		
		
		
			
			
			XDConnection con = UIHelper.getSavedXDConnection(request);
		
			XDClass xdcl	= con.getXDClassByDBName(ptrName);
			if (xdcl == null)
			throw new Exception("\"PLM System Identification\" class not found in database");
			
			XDForm form = xdcl.getDefaultXDForm();

			// The System Identification query is filtered to the requested domain and to PK rows
			// only; the object-type filter is added only when SERVER_PLM_OBJ_TYPE was given.
			XDFormProperty ptrDomainType = form.getXDFormPropertyByDBName(plm_domain_type);
			ptrDomainType.setStringValue(domain);
			
			
			XDFormProperty is_pk = form.getXDFormPropertyByDBName(is_plm_pk);	
			is_pk.setXDValue(new XDValue(true));	



			if (serverPLMObjectType != null)
			{

				XDFormProperty ces_prop = form.getXDFormPropertyByDBName(ces_object_type);	
				ces_prop.setStringValue(serverPLMObjectType);	
			}
		
			
			
			
		
			
			XDItemSet xdItems = form.getXDItemSet();
		
			int ret = xdItems.executeQuery();
			if(DiscoveryConstants.DEBUG)
			{
				String dbgMsg = "CSMPLMLinkInfoEventHandler::"+"buildPLMCriteria "+"ret="+ret;
				CommonFunc.debug(dbgMsg);
			}
			// The value returned by executeQuery is used as the row count for this loop.
			for ( int i  = 0; i < ret; i++)
			{
				XDItem cl_item	=	xdItems.getXDItem(i);
				String plm_attribute = cl_item.getStringValue(form.getXDFormPropertyByDBName(plm_attribute_name));
				String ces_attribute = cl_item.getStringValue(form.getXDFormPropertyByDBName(ces_attribute_name));

				// Rows missing either name are skipped. If two rows name the same CES attribute,
				// the later row's PLM name replaces the earlier one.
				if ( ( ces_attribute != null) &&(plm_attribute != null ))
				{
					fieldInfo.put(ces_attribute,plm_attribute);
				}
				if(DiscoveryConstants.DEBUG)
				{
					String dbgMsg = "CSMPLMLinkInfoEventHandler::"+"buildPLMCriteria "+
					"cesAttrName="+ces_attribute+" plmAttrName="+plm_attribute;
					CommonFunc.debug(dbgMsg);
				}
			}
		}
		
		
		HashMap oraProperties = new HashMap();
		
		
		if ( xdItem != null)
		{
		XDForm form = xdItem.getXDForm();
				
		if (fieldInfo != null)
		{
		String plmPropertyName = null;
			String ptrName = null;
			for (Iterator iterator = fieldInfo.keySet().iterator(); iterator.hasNext();)
			{
				
				ptrName =	(String)iterator.next();
				
				XDFormProperty prop = form.getXDFormPropertyByDBName(ptrName);
				// Every configured CES attribute must exist on the linked record's form; a missing
				// one fails the whole build rather than being skipped.
				if (prop == null)
					throw new Exception("XDFormProperty name "+ptrName+" specified in \"PLM System Identification\" class not found in the class "+form.getBaseXDClass());
				
			
				String ptrValue	=	xdItem.getStringValue(prop);
				// A null value becomes an empty string, so the PLM attribute still appears in the
				// criteria.
				if ( ptrValue == null)
				{
					ptrValue = "";
				}
				plmPropertyName = (String)fieldInfo.get(ptrName);
				if(DiscoveryConstants.DEBUG)
				{
					CommonFunc.debug(" " +
							"buildPLMCriteria : plmPropertyName="+plmPropertyName+
							" value="+ptrValue);
				}
				// If two CES attributes map to the same PLM name, only the one visited last in
				// HashMap order survives.
				oraProperties.put(plmPropertyName,String.valueOf(ptrValue));
				
			}
		}

		}
		

		
		// The domain type is stored even when null, replacing any earlier value on the model.
		model.setCurrentPLMDomainType(domain);
		
		// PLM property name -> value of the mapped CES property of the linked item
		model.setPLMCriteriaMap(oraProperties);
		
		return model;
	}

	/**
	 * Finds the CES class name for a server object type in the PK mapping table and returns null
	 * if anything along the lookup is missing. The domain is the PLM_DOMAIN_TYPE parameter or,
	 * when that is absent, the first key the Hashtable iterator yields, in no defined order. A
	 * null object type looks up the key CESnull.
	 */
	private String getSystemIdClsName(PageRequest request, String serverPLMObjectType)
	{
		Hashtable domaineTypeAM = initxPLMAttributeMappingInfo(request,true);
		
		String className = null;
		ArrayList aList = null;
		
		if(DiscoveryConstants.DEBUG)
		{
			String dbgMsg = "getSystemIdClsName "+"domaineTypeAM"+domaineTypeAM;
		CommonFunc.debug(dbgMsg);
		}
		
		
		if(domaineTypeAM != null)
		{
			Iterator iterKey = domaineTypeAM.keySet().iterator();
			String reqDomain = ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN_TYPE");
			if(reqDomain != null || iterKey.hasNext())
			{
				String key = (reqDomain != null) ? reqDomain : (String)iterKey.next();
				if(DiscoveryConstants.DEBUG)
				{
					String dbgMsg = "getSystemIdClsName "+"key"+key;
				CommonFunc.debug(dbgMsg);
				}
				Hashtable hashTable = (Hashtable)domaineTypeAM.get(key);
				if(DiscoveryConstants.DEBUG)
				{
					String dbgMsg = "getSystemIdClsName "+"hashTable"+hashTable;
				CommonFunc.debug(dbgMsg);
				}
				aList = (hashTable == null) ? null : (ArrayList)hashTable.get("CES"+serverPLMObjectType);
				
				if(DiscoveryConstants.DEBUG)
				{
					String dbgMsg = "getSystemIdClsName "+"aList"+aList;
				CommonFunc.debug(dbgMsg);
				}
				if ( ( aList != null ) && (aList.size() > 0 ))
				{
					// Only the first mapping entry is consulted; slot 5 of its six-slot array is
					// the CES class name written by loadPLMAttributeDef.
					String[] amInfo = (String[])aList.get(0);
					if(DiscoveryConstants.DEBUG)
					{
						String dbgMsg = "getSystemIdClsName "+"amInf"+amInfo;
					CommonFunc.debug(dbgMsg);
					}
					// index 5 holds the CES class name
					if (amInfo != null)
						className = amInfo[5];
				}
			}
		}
			
		
		
		return className;
		
	}
	
	/**
	 * Stores in the model the attribute mappings for the requested domain and object type,
	 * creating and registering a new model when none is found. SERVER_PLM_OBJ_TYPE takes
	 * precedence and selects the CES-keyed list; otherwise PLM_OBJ_TYPE selects the PLM-keyed
	 * list. The stored list is null when nothing matches.
	 */
	public ExcaliburComponentModel getPLMAttributes(String state, PageRequest request,boolean isPk) throws Exception
	{
		ExcaliburComponentModel model = null;
		CSMPLMLinkInfoModel cmodel = getModel(state, request);
		ExcaliburUtil.getParameter(request, _handler, "invokerComponent");
		String invoker = ExcaliburUtil.getParameter(request, _handler, "invokerPage");	
		String curPage = ExcaliburUtil.getParameter(request, _handler, "page");
		
		
		String domain = ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN_TYPE");
		String server_PLM_obj = ExcaliburUtil.getParameter(request, _handler, "SERVER_PLM_OBJ_TYPE");
		String plm_obj = ExcaliburUtil.getParameter(request, _handler, "PLM_OBJ_TYPE");
		
		if(cmodel == null )
		{
			XDConnection con = UIHelper.getSavedXDConnection(request);
			cmodel = new CSMPLMLinkInfoModel(con, null, state, curPage, invoker);
			cmodel.setState(state);	
			ExcaliburUtil.setModel(state, _handler.getComponentName(), request, cmodel);
		}
		
		String  objType = server_PLM_obj;
		boolean isServer = true;
		if ( objType == null)
		{
			objType = plm_obj;
			isServer = false;
		}
		
		ArrayList aList = getPLMAttributeDef(domain, isServer,objType, request,isPk);
		
		//Set the current domainType.
		cmodel.setCurrentPLMDomainType(domain);
		
		//Set the attribute mapping information.
		cmodel.setPLMAttributeMapping(aList);
		
		model = cmodel;		
		return model;
	}
	
	/**
	 * Looks up one mapping list by domain and by a key of CES or PLM plus the object type; e.g.
	 * isServer true and objType PART give CESPART. Returns null when the table, domain or key is
	 * absent. A null domainType is checked first because Hashtable.get rejects a null key.
	 */
	private ArrayList getPLMAttributeDef(String domainType,boolean isServer, 
			String objType,PageRequest request,boolean isPk)
	{
		
		Hashtable domaineTypeAM = initxPLMAttributeMappingInfo(request,isPk);
		
		ArrayList aList = null;
		
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("###@@@ domaineTypeAM = "+domaineTypeAM);
		}
		String key = null;
		if(isServer == true)
		{
			key = "CES" + objType;
		}
		else
		{
			key = "PLM" + objType;
		}
		
		if(domaineTypeAM != null)
		{			
			Hashtable hashTable = (domainType == null) ? null : (Hashtable)domaineTypeAM.get(domainType);
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("###@@@ hashTable= "+hashTable);
			}
			if(hashTable != null)
			{
				aList = (ArrayList)hashTable.get(key);
			}
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("###@@@ aList1= "+aList);
			}
		}
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("###@@@ aList2= "+aList);
		}
		return aList;
		
	}
	/**
	 * Returns the mapping table cached in the HTTP session under a PK or full key, loading it from
	 * the database on first use. The cache lasts for the session, so configuration changes show
	 * only in a new session or after the attribute is removed.
	 */
	private Hashtable initxPLMAttributeMappingInfo(PageRequest request,boolean isPk)
	{
		HttpSession session = request.getServletRequest().getSession();
		Hashtable xPLMAttributeMapping = null;
		String key = "xPLM_ATTRIBUTE_MAPPING";
		if (isPk)
			key = "xPLM_ATTRIBUTE_MAPPING_PK";
		xPLMAttributeMapping  = ((Hashtable)session.getAttribute(key));
		if(xPLMAttributeMapping == null)
		{
			try
			{
				xPLMAttributeMapping = loadPLMAttributeDef(request,isPk);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// After a failed load the value is null. Under the Servlet API, setting a null
			// attribute removes it, so the next call loads again, and callers must handle a null
			// table.
			session.setAttribute(key, xPLMAttributeMapping);
		}
		return xPLMAttributeMapping;
		
	}
	/**
	 * Builds a table of domain type to key to list of String[6]. Each array holds the PLM
	 * attribute, CES attribute, PK flag, PLM object type, CES object type and CES class name. All
	 * eight configuration keys are required. With isPk only PK rows are read; otherwise every row
	 * of the System Identification class is read.
	 */
	private Hashtable loadPLMAttributeDef(PageRequest request,boolean isPk) throws Exception
	{
		
		String cesPLMSystemIdentification = CESWebservicesImplPropertyManager.getString
				
		("PLM_SYSTEM.CES_PLM_SYSTEM_IDENTIFICATION");
		if (cesPLMSystemIdentification == null )
			throw new Exception("Value for Key PLM_SYSTEM.CES_PLM_SYSTEM_IDENTIFICATION"+
					" not defined in CESWebservicesImplProperties file");

		String plm_domain_type = CESWebservicesImplPropertyManager.getString(
				"PLM_SYSTEM.PLM_DOMAIN_TYPE");
		
		if (plm_domain_type == null )
			throw new Exception("Value for Key PLM_SYSTEM"+
							".PLM_DOMAIN_TYPE not defined in CESWebservicesImplProperties file");			

		String is_plm_pk = CESWebservicesImplPropertyManager.getString(
					"PLM_SYSTEM.IS_PLM_PK");
					
		if (is_plm_pk == null )
			throw new Exception("Value for Key PLM_SYSTEM"+
								".IS_PLM_PK not defined in CESWebservicesImplProperties file");			

		String ces_object_type = CESWebservicesImplPropertyManager.getString(
			"PLM_SYSTEM.CES_OBJECT_TYPE");
		
		if (ces_object_type == null )
			throw new Exception("Value for Key PLM_SYSTEM"+
					".CES_OBJECT_TYPE not defined in CESWebservicesImplProperties file");			

		String plm_object_type = CESWebservicesImplPropertyManager.getString(
			"PLM_SYSTEM.PLM_OBJECT_TYPE");
		
		if (plm_object_type == null )
			throw new Exception("Value for Key PLM_SYSTEM"+
				".PLM_OBJECT_TYPE not defined in CESWebservicesImplProperties file");			

		String plm_attribute_name = CESWebservicesImplPropertyManager.getString(
				"PLM_SYSTEM.PLM_ATTRIBUTE");
		
		if (plm_attribute_name == null )
			throw new Exception("Value for Key PLM_SYSTEM"+
					".PLM_ATTRIBUTE not defined in CESWebservicesImplProperties file");			

		String ces_attribute_name = CESWebservicesImplPropertyManager.getString(
			"PLM_SYSTEM.CES_ATTRIBUTE");
		
		if (ces_attribute_name == null )
			throw new Exception("Value for Key PLM_SYSTEM"+
					".CES_ATTRIBUTE not defined in CESWebservicesImplProperties file");			

		String ces_class_name = CESWebservicesImplPropertyManager.getString(
			"PLM_SYSTEM.CES_CLASS");
		
		if (ces_class_name == null )
			throw new Exception("Value for Key PLM_SYSTEM"+
				".CES_CLASS not defined in CESWebservicesImplProperties file");			
		
		
		

		XDConnection con = UIHelper.getSavedXDConnection(request);
		
		XDClass xdcl	= con.getXDClassByDBName(cesPLMSystemIdentification);
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("###@@@ xdCls= "+xdcl);
		}
		
		if (xdcl == null)
		throw new Exception("\"PLM System Identification\" class not found in database");
		
		XDForm form = xdcl.getDefaultXDForm();
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("###@@@ form= "+form);
		}
		
		// The PK property is resolved in both modes because its value is copied into every entry
		// at index 2.
		XDFormProperty isPKProp = form.getXDFormPropertyByDBName(is_plm_pk);
		if (isPk == true)
		{
			isPKProp.setXDValue(new XDValue(true));
		}
		
		XDItemSet xdItems = form.getXDItemSet();
		
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("###@@@ itemSet= "+xdItems);
		}
		
		int ret = xdItems.executeQuery();
		XDFormProperty plm_attribute_name_prop = form.getXDFormPropertyByDBName(
				plm_attribute_name);
		XDFormProperty  ces_attribute_name_prop = form.getXDFormPropertyByDBName(
				ces_attribute_name);
		XDFormProperty ces_object_type_prop =   form.getXDFormPropertyByDBName(
				ces_object_type);		
		XDFormProperty plm_object_type_prop = form.getXDFormPropertyByDBName(
				plm_object_type);
		
		XDFormProperty ces_class_name_prop = form.getXDFormPropertyByDBName(
				ces_class_name);
		XDFormProperty domain_prop = form.getXDFormPropertyByDBName(
				plm_domain_type);		
		
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug(
				" getPLMAttributes ret :" +ret);
		}

		Hashtable domaineTypeAM= new Hashtable();;
		
		
		for ( int i  = 0; i < ret; i++)
		{
			XDItem cl_item	=	xdItems.getXDItem(i);

			// Rows without a domain type are skipped; a null key would also make Hashtable.put
			// throw.
			String domainType = cl_item.getStringValue(domain_prop);
			if(domainType == null)
			{
				continue;
			}
			String plm_attribute = cl_item.getStringValue(plm_attribute_name_prop);
			String ces_attribute = cl_item.getStringValue(ces_attribute_name_prop);
			String plm_object_type_str = cl_item.getStringValue(plm_object_type_prop);
			String ces_object_type_str = cl_item.getStringValue(ces_object_type_prop);
			String ces_class_name_str = cl_item.getStringValue(ces_class_name_prop);
			
			Hashtable hashTable = (Hashtable)domaineTypeAM.get(domainType);
			if(hashTable == null)
			{
				hashTable = new Hashtable();
				domaineTypeAM.put(domainType, hashTable);
			}
			// A null object type produces the key CESnull through string concatenation rather than
			// failing.
			ArrayList aList = (ArrayList)hashTable.get("CES"+ces_object_type_str);
			if(aList == null)
			{
				aList = new ArrayList();
				hashTable.put("CES"+ces_object_type_str, aList);
			}
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug(
					" getPLMAttributes "+
					"plmAttrName:"+plm_attribute+" cesAttrName:"+ces_attribute );
			}
			String isPKAtt = cl_item.getStringValue(isPKProp);
			String retValues[] = {plm_attribute, ces_attribute, isPKAtt,
					plm_object_type_str, ces_object_type_str, ces_class_name_str};
			aList.add(retValues);
			
			//Storing the same thing again with PLM Key.
			aList = (ArrayList)hashTable.get("PLM"+plm_object_type_str);
			// getPLMAttributeDef reads this PLM-keyed list when only PLM_OBJ_TYPE is given. Each
			// list receives its own array instance.
			if(aList == null)
			{
				aList = new ArrayList();
				hashTable.put("PLM"+plm_object_type_str, aList);
			}
			aList.add(new String[] {plm_attribute, ces_attribute, isPKAtt,
					plm_object_type_str, ces_object_type_str, ces_class_name_str});
		}
		
		return domaineTypeAM;
	}
	
	
	/**
	 * Reports false for every state and event; no redirect handling is done here.
	 */
	public boolean handlRedirectEvents(String state, String event,
			PageRequest request)throws Exception
	{
		
		return false;
	}
}
