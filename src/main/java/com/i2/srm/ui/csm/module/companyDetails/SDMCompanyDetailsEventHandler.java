/*
 * Answers the company details page's load events by querying the XD database for one organization,
 * identified by the request's objectId parameter, and placing the result on an
 * SDMCompanyDetailsModel. handleEvent dispatches on the event name to one query helper per tab:
 * general details, addresses, contacts, QML and QSL trading partners, hierarchy and notes. Each
 * query helper opens a form on an XD class, sets the organization as its filter, runs the query
 * and returns the item set, logging and swallowing any exception. The connection, the organization
 * name, logo and code, and the parent lists live in instance fields shared between calls.
 * loadNotes relies on a model item that only loadGeneral sets.
 */
package com.i2.srm.ui.csm.module.companyDetails;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class SDMCompanyDetailsEventHandler extends ExcaliburEventHandler
{	
	
	/**
	 * Event names that handleEvent compares with equals. An unmatched name returns the stored
	 * model unchanged.
	 */
	private static String loadGeneralEvent	         = "loadGeneral";
	private static String loadAddressEvent           = "loadAddress";
	private static String loadContactEvent	         = "loadContact";
	private static String loadHierarchyEvent	     = "loadHierarchy";
	protected static String loadNotesEvent    	     = "loadNotes";

	private static String loadTradingEventQML       = "loadTradingEventQML";
	private static String loadTradingEventQSL       = "loadTradingEventQSL";
	private static String loadNotes         	  = "loadNotes";

	private ModelManager _model = null;
	/**
	 * Connection shared by the query helpers. getCompanyGeneralDetails always refetches it from
	 * the session's ModelManager; the others fetch it only while it is still null.
	 */
	private XDConnection _conn = null;
	/**
	 * Filled by getCompanyGeneralDetails from the last row it reads, then copied onto the model by
	 * the loadGeneral branch. They keep earlier values when a later query returns no rows.
	 */
	private String _organizationName = null;
	private String _logo = null;
	private String _organizationId = null;

	/**
	 * Parent chain built by getHierarchyInfoForCompany, nearest parent first. Names and ids sit at
	 * matching positions, and each hierarchy call replaces both lists.
	 */
	private ArrayList _parentOrgNamesList = null;
	private ArrayList _parentOrgIdsList = null;
	
	/**
	 * The constants ending in _CONFIG name forms looked up with getXDFormByName. The _DB_NAME and
	 * _DBNAME ones name XD classes or properties looked up by database name.
	 */
	private static String CSM_ORGANIZATION_DETAILS_CONFIG = "CSM_ORGANIZATION_DETAILS";
	private static String CDM_ORGANIZATION_DB_NAME = "CDM_ORGANIZATION";


	private static String CDM_ADDRESS_TO_ORG_DB_NAME = "CDM_ADDRESS_TO_ORG";
      private static String CSM_ORGANIZATION_ADDRESSES_CONFIG = "CSM_ORGANIZATION_ADDRESSES";

	private static String CDM_CONTACT_TO_ORG_DB_NAME = "CDM_CONTACT_TO_ORG";
       private static String CSM_ORGANIZATION_CONTACTS_CONFIG = "CSM_ORGANIZATION_CONTACTS";

	private static String CDM_QML_DB_NAME = "CDM_QML5";
       private static String CSM_QML_CONFIG = "CSM_QUALIFIED_MANUFACTURERS";

	private static String CSM_ORGANIZATION_HIERARCHY_CONFIG = "CSM_CHILD_ORGANIZATION_DETAILS";
	
       private static String CDM_QSL_DB_NAME = "CDM_QSL5";
       private static String CSM_QSL_CONFIG = "CSM_QUALIFIED_SUPPLIERS";


       private static String CDM_ORGANIZATION_CODE_PROP_DBNAME = "CDM_ORGANIZATION_CODE";
	private static String CDM_QUALIFIER_ORG_PTR_DB_NAME = "CDM_QUALIFIER_PTR";
	private static String CDM_ORGANIZATION_PTR_DB_NAME = "CDM_ORGANIZATION_PTR";
	private static String CDM_ORGANIZATION_NAME_DB_NAME = "CDM_NAME";
	private static String CDM_LOGO_DB_NAME = "CDM_LOGO";


	private static String CDM_BELONGS_TO_PTR_DBNAME = "CDM_BELONGS_TO_PTR";
	
	
	public SDMCompanyDetailsEventHandler(ExcaliburComponent parentComponent)
	{
		super(parentComponent);
	}
	
	
	
	
	/**
	 * Platform needs to access specific data for the event handler being invoked in order
	 * to perform appropriate operations.  This method should be extended to handle any
	 * XD interaction required by the event handler.
	 *  
 	 * @param String eventName
 	 * @param String modelName
 	 * @param PageRequest request
 	 * @return ExcaliburComponentModel
 	 */
	public ExcaliburComponentModel handleEvent(String eventName, String modelName, PageRequest request) throws ExcaliburException
	{
		SDMCompanyDetailsModel model = null;
		String compObjId = null;
		XDItemSet companyDetails = null;


		try 
		{
		 CommonFunc.debug ("Inside the handleEvent: " + eventName);
		 CommonFunc.debug ("The objectId in event Handl: " + request.getParameter ("objectId"));
		 // The objectId request parameter is the organization key for every branch below.
		 compObjId = request.getParameter ("objectId");

		 // The model stored under modelName is the default result. Only loadGeneral replaces it;
		 // all other branches update it in place. A stored model of another type makes this cast
		 // throw ClassCastException, which the catch below does not handle.
		 model = (SDMCompanyDetailsModel) ExcaliburUtil.getModel (modelName, request);
		if(eventName.equals(loadGeneralEvent))
		 {
		        CommonFunc.debug ("Inside the load general");
			companyDetails = getCompanyGeneralDetails (compObjId, request);
			// Builds the model from the freshly queried set, using the request's page parameter as
			// display type. It is stored below so later events on the same page find it.
			model = new SDMCompanyDetailsModel(_conn, companyDetails,modelName, request.getParameter( "page" ));
			// The first row is kept as the company item. getCompanyNotes reads notes from it, so
			// loadNotes depends on an earlier loadGeneral.
			model.setCompanyXDItem(companyDetails.getXDItem(0));

			//Display the organization name/id/logo
			model.setOrganizationObjId(compObjId);
			// These fields were filled by the getCompanyGeneralDetails call just above.
			model.setOrganizationName(_organizationName);
			model.setOrganizationLogo(_logo);
			model.setOrganizationId(_organizationId);
			ExcaliburUtil.setModel(modelName,request,model);
			model.setXDItemSet(companyDetails);
		 }
		else if (eventName.equals(loadAddressEvent))
		{
			    CommonFunc.debug ("Inside the address event");
			    // A helper returns null if its set could not be created, or the set whose
			    // execution failed. Either is placed on the model as returned.
			    model.setXDItemSet(getAddressDetailsForCompany (compObjId, request));
		}
		else if (eventName.equals(loadContactEvent))
		{
                      CommonFunc.debug ("Inside the load Contact");
 			  model.setXDItemSet (getContactDetailsForCompany (compObjId, request));
		}
		else if (eventName.equals(loadTradingEventQML))
		{
                      CommonFunc.debug ("Inside the Load Trading QML");
 			  model.setXDItemSet (getTradingPartnerDetailsFromQML (compObjId, request));
		}
		else if (eventName.equals(loadTradingEventQSL))
		{
                      CommonFunc.debug ("Inside the Load Trading QSL");
 			  model.setXDItemSet (getTradingPartnerDetailsFromQSL (compObjId, request));
		}
		else if (eventName.equals(loadHierarchyEvent))
		{
			CommonFunc.debug ("Inside the Hiearchy Event");
			model.setXDItemSet(getHierarchyInfoForCompany (compObjId, request));
		}
		else if(eventName.equals(loadNotesEvent))
		{
			 CommonFunc.debug ("Inside the Hiearchy Event");
			// getCompanyNotes looks up the stored model again by name instead of using the local
			// model.
			getCompanyNotes (modelName, request);
		}



		// The parent lists are only current after the hierarchy helper has rebuilt them, so this
		// step must follow the dispatch above.
		if (eventName.equals(loadHierarchyEvent))
		{
			model.setParentOrgNames(_parentOrgNamesList);
			model.setParentOrgIds(_parentOrgIdsList);
			CommonFunc.debug ("Inside the load hierar: " + _parentOrgNamesList);
		}

		} // end of try	
		catch (XDException xde)
		{
			// XD errors are only logged. The model obtained so far is still returned, possibly the
			// stored one with no new data.
			xde.printStackTrace();
			CommonFunc.debug ("The Error in handleEvent: " + xde);
		}

		return model;
	}
	
	/**
     * Handles redirect events; this handler redirects nothing.
     *  
 	 * @param String eventName
 	 * @param String modelName
 	 * @param PageRequest request
 	 * @return boolean
 	 * @throws Exception
 	 */
         public boolean handlRedirectEvents(String eventName, String modelName, PageRequest request) throws Exception
	 {
		
		 CommonFunc.debug ("Inside the handleredirect event");
	
		return false;
	}

	 /**
	 * Platform needs to initialize the model with data from the xddb for a specific 
	 * configuration and display type.
	 *
	 * @param String modelName
	 * @param PageRequest request
	 * @return ExcaliburComponentModel
	 * @throws Exception
	 */
	public ExcaliburComponentModel doInitModel(String modelName, PageRequest request) throws Exception
	{
	  // Returns null. This handler builds its model in handleEvent's loadGeneral branch.
	  return null;
	}

	public XDItemSet getCompanyGeneralDetails (String organizationId, PageRequest request)
	{
		XDItemSet resultSet = null;
		try
		{
			CommonFunc.debug ("Inside the getCompanyGeneral: " + organizationId);

			// Always takes the connection anew, unlike the other helpers, so a general load also
			// refreshes the shared connection they use.
			_conn = getModelManager (request).getConnection ();
			CommonFunc.debug ("connection DB name :" + _conn.getDBLabel ());

			XDForm orgDetailsForm = _conn.getXDClassByDBName (CDM_ORGANIZATION_DB_NAME).getXDFormByName (CSM_ORGANIZATION_DETAILS_CONFIG); 
			// Filters by object id directly, whereas the related-record helpers below filter
			// through a pointer property on a helper form.
			orgDetailsForm.setObjectIDProperty (organizationId);
			XDItemSet generalOrgDetails = orgDetailsForm.getXDItemSet ();
		       resultSet = generalOrgDetails;
                      // These properties locate the name, logo and organization code columns read
                      // from each row below.
                      XDFormProperty propName = orgDetailsForm.getXDFormPropertyByDBName (CDM_ORGANIZATION_NAME_DB_NAME); 
    		      XDFormProperty propLogo = orgDetailsForm.getXDFormPropertyByDBName (CDM_LOGO_DB_NAME); 
    		      XDFormProperty propCode = orgDetailsForm.getXDFormPropertyByDBName(CDM_ORGANIZATION_CODE_PROP_DBNAME); 
			generalOrgDetails.setBatchSize (-1);
			// Needed to display the Notes icon with the count
                      generalOrgDetails.getXDQueryOptions ().setReturnNoteCountMode (true);
		      int rows = generalOrgDetails.executeQuery();
                      CommonFunc.debug ("The no of rows: in general" + rows);

			 //hide the system properties
    			hideSystemPropertiesFromDisplay(generalOrgDetails);
                     
    		      // With several rows each pass overwrites the fields, so the last row wins. With
    		      // zero rows they keep whatever an earlier call left.
    		      for (int count=0;count<rows;count++)
    		      {
    			 	CommonFunc.debug ("Inside the general loop: ");
    			 	_organizationName = generalOrgDetails.getXDItem(count).getStringValue(propName);
    				CommonFunc.debug ("Inside the general loop:Name "+_organizationName);
    			 	_logo = generalOrgDetails.getXDItem(count).getStringValue(propLogo);
    				CommonFunc.debug ("Inside the general loop:Logo "+_logo);
    			 	_organizationId = generalOrgDetails.getXDItem(count).getStringValue(propCode);
    				CommonFunc.debug ("Inside the general loop:_organizationId "+_organizationId);
    		      }
		} //try 
		catch(Exception e)
		{
			e.printStackTrace();
			CommonFunc.debug ("The error in getCompanyGeneralDetails: " + e);
		}
			
		// Returns the set even if a step after its creation failed, or null if the class or form
		// lookup failed.
		return resultSet;				
	} // getCompanyGeneralDetails 
	
	
	/**
	 * Marks every system column of the set hidden except S_ROT_NOTE_COUNT. That column stays
	 * visible so the note count requested by the caller can be shown. Errors propagate to the
	 * caller.
	 */
	public void hideSystemPropertiesFromDisplay (final XDItemSet generalOrgDetails) throws Exception
          {
    	    CommonFunc.debug ("Inside the hideSystemProp:" + generalOrgDetails.getNumberOfRows ());
    	    CommonFunc.debug ("Inside the hideSystemProp:Columns" + generalOrgDetails.getNumberOfColumns ());
    	    XDFormProperty theProperty = null;
    		for (int i = 0; i < generalOrgDetails.getNumberOfColumns (); i++)
    		{
		  theProperty = generalOrgDetails.getXDFormProperty (i);
		  if (theProperty.isSystem() && !theProperty.getDBName().equals("S_ROT_NOTE_COUNT"))
			theProperty.setHiddenFromDisplay(true);
    		}
          }



	public XDItemSet getAddressDetailsForCompany (String organizationId, PageRequest request)
	{
             XDItemSet resultSet = null;
		try
		{
			CommonFunc.debug ("Inside the getAddressForComp");
			if (_conn == null)
			{
			     _conn = getModelManager (request).getConnection ();
			}
			    
	        	// Addresses are reached through the CDM_ADDRESS_TO_ORG link class. The helper
	        	// form's CDM_ORGANIZATION_PTR property carries the organization's object id as the
	        	// filter value.
	        	XDForm addrsDetailsForm = _conn.getXDClassByDBName (CDM_ADDRESS_TO_ORG_DB_NAME).getXDFormByName (CSM_ORGANIZATION_ADDRESSES_CONFIG); 
              	 XDFormProperty MFRID = addrsDetailsForm.getHelperXDForm ().getXDFormPropertyByDBName(CDM_ORGANIZATION_PTR_DB_NAME);
    		       MFRID.setStringValue (organizationId);
		       XDItemSet generalAddressDetails = addrsDetailsForm.getXDItemSet ();
		       resultSet = generalAddressDetails;
			generalAddressDetails.setBatchSize (-1);

		        int rows = generalAddressDetails.executeQuery();
                       CommonFunc.debug ("The no of rows:in getAddress " + rows);
		} //try 
		catch(Exception e)
		{
			e.printStackTrace();
			CommonFunc.debug ("The error in getAddressForCompany: " + e);
		}
			
		return resultSet;				
	} // getAddressDetailsForCompany 


	public XDItemSet getContactDetailsForCompany (String organizationId, PageRequest request)
	{
            XDItemSet resultSet = null;
		try
		{

			CommonFunc.debug ("Inside the getContactComp");
			if (_conn == null)
 			{
			     _conn = getModelManager (request).getConnection ();
			}
		
	        	XDForm contactDetailsForm = _conn.getXDClassByDBName (CDM_CONTACT_TO_ORG_DB_NAME).getXDFormByName (CSM_ORGANIZATION_CONTACTS_CONFIG); 
                       // Same pattern as the address query, over the contact link class and form.
                       XDFormProperty MFRID = contactDetailsForm.getHelperXDForm ().getXDFormPropertyByDBName(CDM_ORGANIZATION_PTR_DB_NAME);
    		       MFRID.setStringValue (organizationId);
		       XDItemSet generalContactDetails = contactDetailsForm.getXDItemSet ();
		       resultSet = generalContactDetails;
			generalContactDetails.setBatchSize (-1);

		      int rows = generalContactDetails.executeQuery();
                      CommonFunc.debug ("The no of rows:in getContacts " + rows);
		} //try 
		catch(Exception e)
		{
			e.printStackTrace();
			CommonFunc.debug ("The error in getContactForCompany: " + e);
		}
			
		return resultSet;				
             
	}

	public XDItemSet getTradingPartnerDetailsFromQML (String organizationId, PageRequest request)
	{
            XDItemSet resultSet = null;
		try
		{
			CommonFunc.debug ("Inside the Trading Partner QML");
			if (_conn == null)
			{
			     _conn = getModelManager (request).getConnection ();
			}


	        	XDForm qualFromForm = _conn.getXDClassByDBName (CDM_QML_DB_NAME).getXDFormByName (CSM_QML_CONFIG); 
                       // QML rows are matched through CDM_QUALIFIER_PTR rather than the
                       // organization pointer used for addresses and contacts.
                       XDFormProperty MFRID = qualFromForm.getHelperXDForm ().getXDFormPropertyByDBName(CDM_QUALIFIER_ORG_PTR_DB_NAME);
    		       MFRID.setStringValue (organizationId);
		       XDItemSet qualifiedDetails = qualFromForm.getXDItemSet ();
		      resultSet = qualifiedDetails;
			qualifiedDetails.setBatchSize (-1);

		       int rows = qualifiedDetails.executeQuery();
                      CommonFunc.debug ("The no of rows:in Trading QML" + rows);
		} //try 
		catch(Exception e)
		{
			e.printStackTrace();
			CommonFunc.debug ("The error in Trading: " + e);
		}
			
		return resultSet;				
	} 
	
	public XDItemSet getTradingPartnerDetailsFromQSL (String organizationId, PageRequest request)
	{
           XDItemSet resultSet = null;
		try
		{
			CommonFunc.debug ("Inside the Trading Partner QSL");
          		if (_conn == null)
			{
			     _conn = getModelManager (request).getConnection ();
			}
			     
	        	XDForm qualFromForm = _conn.getXDClassByDBName (CDM_QSL_DB_NAME).getXDFormByName (CSM_QSL_CONFIG); 
                       // Same filter as the QML query, over the QSL class and form.
                       XDFormProperty MFRID = qualFromForm.getHelperXDForm ().getXDFormPropertyByDBName(CDM_QUALIFIER_ORG_PTR_DB_NAME);
    		       MFRID.setStringValue (organizationId);
		       XDItemSet qualifiedDetails = qualFromForm.getXDItemSet ();
		       resultSet = qualifiedDetails;
			qualifiedDetails.setBatchSize (-1);

		       int rows = qualifiedDetails.executeQuery();
                      CommonFunc.debug ("The no of rows:in Trading QSL :" + rows);
		} //try 
		catch(Exception e)
		{
			e.printStackTrace();
			CommonFunc.debug ("The error in Trading: QSL" + e);
		}
			
		return resultSet;				
             
	}

	/**
	 * Walks up the organization's parent chain into the shared lists. It then returns the
	 * organizations whose CDM_BELONGS_TO_PTR holds this organization's object id.
	 */
	public XDItemSet getHierarchyInfoForCompany (String organizationId, PageRequest request)
	{
		 	XDItemSet resultSet = null;
                     String parentOrgName = null;
                    String parentOrgId = null;
                    int count = 0;
			// Both lists are recreated on every call, so parents from a previously viewed company
			// do not carry over.
			_parentOrgNamesList = new ArrayList();

			_parentOrgIdsList = new ArrayList ();
			try
			{
				   CommonFunc.debug ("Inside the getHierarchyInfoForCompany:");
				   if (_conn == null)
				   {
				    	  _conn = getModelManager (request).getConnection ();
				   }

				   XDClass compClass = _conn.getXDClassByDBName (CDM_ORGANIZATION_DB_NAME);
				   XDForm compMainForm ;
		
					// Each pass queries one organization and repeats while parentOrgId is non-null
					// afterwards. Example: for A under B under C, pass one is keyed by A's object
					// id and records B's code and name; pass two is keyed by B's code and records
					// C's.
					do
					{
               			  	  compMainForm = compClass.getDefaultXDForm ();
                       	            //loop around the top level form to examine the properties and get org code
					if (count == 0)
					{
					       compMainForm.setObjectIDProperty (organizationId);
					}
			 		else // for subsequent execution of the query use the posible next parentOrgId
					{
					      CommonFunc.debug ("Inside the level:ParentOrgId " + parentOrgId);
				               compMainForm.getXDFormPropertyByDBName(CDM_ORGANIZATION_CODE_PROP_DBNAME).setStringValue (parentOrgId);
					}
                       			XDItemSet orgDetails = compMainForm.getXDItemSet();
                       			resultSet = orgDetails;
                       			
			  		 orgDetails.setBatchSize (-1);
			 		int rows = orgDetails.executeQuery();
                     
			   		CommonFunc.debug ("The rows value : " + rows);
                  
                       			for (int i = 0; i < rows; i++)
                      			{
             						// Only code and name properties reached through a pointer are
             						// taken, which separates the parent's values from the
             						// organization's own columns.
             						XDFormProperty [] props = compMainForm.getExpandedXDFormProperties(true);
 		       					for(int j = 0; j < props.length; j++)
					              {
                           					 //get the static pointer property value
							   if(props[j].getDBName().equals (CDM_ORGANIZATION_CODE_PROP_DBNAME) && props[j].isUnderPointer())
						 	   {
 								parentOrgId = orgDetails.getXDItem(i).getStringValue(props[j]);
        			    			   }
					              if(props[j].getDBName().equals(CDM_ORGANIZATION_NAME_DB_NAME) && props[j].isUnderPointer())
						       {
 							       parentOrgName = orgDetails.getXDItem(i).getStringValue(props[j]);
        						   }
                       					CommonFunc.debug ("The parent org name: " + parentOrgName);
                       					CommonFunc.debug ("The parentOrgId: " + parentOrgId);
                       					count = count + 1;
                   			}
									 
                   			//only add the orgName and orgId when an parentOrg details are found
                   			if (parentOrgId != null)
                   			{
                        				// Name and id are appended together so both lists keep
                        				// equal length. The name may be null if no pointer name
                        				// column matched.
                        				_parentOrgNamesList.add (parentOrgName);
                        				_parentOrgIdsList.add (parentOrgId);
                   			}
					}
				} while (parentOrgId != null);
				
				// After the walk, resultSet is replaced by this query. The parent chain therefore
				// reaches the model only through the shared lists.
				XDForm hierformForm = compClass.getXDFormByName (CSM_ORGANIZATION_HIERARCHY_CONFIG);
    				XDFormProperty MFRID = hierformForm.getXDFormPropertyByDBName (CDM_BELONGS_TO_PTR_DBNAME);
    		  		MFRID.setStringValue (organizationId);
				XDItemSet ChildOrgDet = hierformForm.getXDItemSet ();
 			       resultSet = ChildOrgDet;
				ChildOrgDet.setBatchSize (-1);

			       ChildOrgDet.executeQuery ();
			}
			catch (Exception exp)
			{
				// On failure the lists hold the parents found so far, and resultSet holds the last
				// set assigned.
				exp.printStackTrace();
				CommonFunc.debug ("The error getHierarchyInfoForCompany" + exp);
			}
			return resultSet;
	} // getHierarchyInfoForCompany
		
	/**
	 * Copies the notes of the company item saved by loadGeneral onto the stored model. Without an
	 * earlier loadGeneral the item is null. XD errors are written out and leave the model's notes
	 * unchanged.
	 */
	protected void getCompanyNotes (String modelName, PageRequest request) 	
     {
     	 SDMCompanyDetailsModel navModel = (SDMCompanyDetailsModel)ExcaliburUtil.getModel(modelName,request);
		 try
		 {
			 navModel.setNotes(navModel.getCompanyXDItem().getNotes());
		 }
		 catch (XDException xde)
		 {
         	Output.write("Exception while getting Company notes");
         	Output.write(xde);  
		 }
     }

     /**
      * Looks up the session's ModelManager from the underlying servlet request. On failure it
      * prints the trace and returns null; the caller's getConnection call then throws, and the
      * caller's catch-all logs it.
      */
     private ModelManager getModelManager (PageRequest request)
     {
        ModelManager model = null;
        HttpServletRequest servletRequest = request.getServletRequest ();
        try 
		{
            model = SessionUtils.getModelManager (servletRequest);
        } 
		catch (Exception e) 
		{
             e.printStackTrace();
        }
        return model;
     }



}
