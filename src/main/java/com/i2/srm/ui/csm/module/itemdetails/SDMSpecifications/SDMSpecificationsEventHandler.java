/*
 * Builds and caches the specifications model for the item shown in the item details header.
 * handleEvent skips events not aimed at this component, then either reuses the model saved for the
 * state or calls doInitModel. doInitModel reads the item from the header component's model saved
 * under the same state id, so that model must already exist. It queries a spec form chosen by item
 * type to find the item's bottom class, builds that class's category path, and queries a second
 * form for that class. The result is saved under the state id and this component's name, which is
 * where getModel later looks.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMSpecifications;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader.SDMItemDetailsHeaderModel;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * This module is the event handler class for the item specifications module
 */

public class SDMSpecificationsEventHandler extends ExcaliburEventHandler
{
    /**
     * doInitModel looks up the header model by this name, so it must match the name the header
     * component saves its model under.
     */
    public static final String SDM_HEADER_COMPONENT = "SDMItemDetailsHeaderComponent";
	
	
    /**
     * Constructor
     * 
     * @param handler			the handler for the application
     */
    public SDMSpecificationsEventHandler(ExcaliburComponent handler)
    {
        super(handler);     //call super's constructor
    } //SDMSpecificationsEventHandler()

    /**
     * It handle the events and returns the model for the SDMSpecificationsComponent<p>
     * @param eventName		name of the event
     * @param curStateId	the state Id
     * @param request		The PageRequest object
     * @return				the Model object for the SDMSpecificationsComponent
     * @exception ExcaliburException
     */
    public ExcaliburComponentModel handleEvent(String eventName, String curStateId,PageRequest request) throws ExcaliburException
    {
        String event = null;
        ExcaliburComponentModel model = null;

        if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside SDMSpecificationsHandler.handleEvent curStateId=" + curStateId
                         + " event=" + eventName);

        try {
            // When the request is not aimed at this component, the saved model is returned without
            // initializing, and it may be null.
            if(!eventTargetedForThisComponent(request))
                return getModel(curStateId, request);

            // A missing event name is treated as noop, so the first render builds the model
            // lazily.
            if (eventName == null ) event = "noop";
            else event = eventName;


            // noop reuses the saved model and builds one only when none is found. load always
            // rebuilds, even if a model exists. Any other event name returns the saved model
            // unchanged.
            if(event.equalsIgnoreCase("noop")) {
                model = getModel(curStateId, request);
                if(model == null)
			 {
                    model = (SDMSpecificationsModel)doInitModel(curStateId, request);
			 }
            }
            else if(event.equalsIgnoreCase("load"))
			{
                model = (SDMSpecificationsModel)doInitModel(curStateId, request);
			}
            else {
                if(DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("returning saved model for curStateId=" + curStateId);
                }
                model = getModel(curStateId, request);
            }
            return model;
        }
        catch(Exception e) {
            e.printStackTrace();
            // Every failure, including a failed cast of the built model, is printed and rethrown
            // as an ExcaliburException whose message carries the original text.
            throw new ExcaliburException(e, "eXcalibur: "+e.getMessage());
        }
    } //handleEvent()

		



    private SDMSpecificationsModel getModel(String curStateId,PageRequest request)
        throws ExcaliburException, XDException
    {
        // The lookup first uses the state id and component name. It then falls back to a lookup by
        // component name only. The result can still be null, which makes a noop event initialize
        // the model.
        SDMSpecificationsModel model = (SDMSpecificationsModel)ExcaliburUtil.getModel(
            curStateId, _handler.getComponentName(), request);
        if (model == null) {
            model = (SDMSpecificationsModel)ExcaliburUtil.getModel(
                _handler.getComponentName(), request);
            if (DiscoveryConstants.DEBUG){
                CommonFunc.debug("Could not get SDMSpecificationsModel for state=" + curStateId);
            }
            if (model != null) {
                if (DiscoveryConstants.DEBUG){
                    CommonFunc.debug("Retrieved SDMSpecificationsModel from the session");
                }
            }
        }

        return model;
    } //getModel()

    public ExcaliburComponentModel doInitModel(String curStateId,PageRequest request) throws Exception
    {
        if(DiscoveryConstants.DEBUG) {
            CommonFunc.debug("Inside SDMSpecificationsEventHandler.doInitModel curStateId=" + curStateId);
        }

        SDMSpecificationsModel sdmspecificationsmodel=null;
        
        String pageName=ExcaliburUtil.getParameter(request,_handler,"page");
        
        // This lookup and the dereference below run before the try block. If the header model was
        // not saved for this state, the exception leaves doInitModel and reaches handleEvent's
        // catch.
        SDMItemDetailsHeaderModel headerModel = (SDMItemDetailsHeaderModel)
            ExcaliburUtil.getModel( curStateId, SDM_HEADER_COMPONENT, request);

        SDMItem sdmitem = headerModel.getsdmitem();

        try{
            XDConnection xdconnection=UIHelper.getSavedXDConnection(request);

            XDForm xdform=null;
            
            // category stays empty unless the spec query succeeds and the class path is walked.
            String category="";
            String xdformalias=null;
	      XDItem categoryXDItem = null;

            ModelManager mgr = getModelManager(request);
            
            // If getModelManager returned null, this call throws inside the try, and the method
            // returns null. If configurations are unavailable, no model is built and null is saved
            // for the state.
            if(mgr.getDiscoverySystemConfigurations().isAvailable()){
			
		DiscoverySystemConfig dscsysconfig;
                dscsysconfig = mgr.getDiscoverySystemConfigurations();

                if(dscsysconfig == null) {
                    if(DiscoveryConstants.DEBUG)
                        CommonFunc.debug("ItemDetails::getItemDetails - DiscoverySystemConfig object is NULL!");
                    return null;
                }
		
                //get the alias associated with spec for that kind of item.
                if(sdmitem.getitemType().equalsIgnoreCase("MI"))
                    xdformalias="CSM_MANU_ITEM_SPEC";   //for Manu item
                if(sdmitem.getitemType().equalsIgnoreCase("SI"))
                    xdformalias="CSM_SUPPLIER_ITEM_SPEC";   //for supplier item
                if(sdmitem.getitemType().equalsIgnoreCase("II"))
                    xdformalias="CSM_INTERNAL_ITEM_SPEC";   //for internal item
			    
                xdform = dscsysconfig.getXDFormByAlias(xdformalias,
                                                       xdconnection.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO"),true,true,false);

		    
                XDItemSet specItemset;
                String itemObjectId = sdmitem.getspecObjID();

                //populate the spec form with the object ID of the item.
                //That would force the form to have only a row, so that we can remove the guesswork
                //of what index that particular item is going to be in.

                if(itemObjectId == null) {
                    if(DiscoveryConstants.DEBUG)CommonFunc.debug("SDMSpecificationsEventHandler::doInitModel - sdmitem.getspecObjID method returned NULL --- ERROR!");

                    // With no spec object id, the model saved has a null item and an empty
                    // category. toXML then writes nothing for it.
                    sdmspecificationsmodel=new SDMSpecificationsModel(xdconnection,pageName,null,"");
                    ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, sdmspecificationsmodel);
                    return sdmspecificationsmodel;
		        }		    

                // Filtering by the spec object id limits the query to that item's row, so the item
                // at index 0 is used.
                xdform.setObjectIDProperty(itemObjectId);
                specItemset=xdform.getXDItemSet();
                specItemset.executeQuery();
                categoryXDItem=specItemset.getXDItem(0);
            
		    XDClass leftXDClass = categoryXDItem.getBottomXDClass();
		    
		    // Build the category path of the class the item spec belongs to.
                XDClass [] xdclass = leftXDClass.getParentPath(xdform.getOwningXDClass());

                // Labels are joined with "->" only between entries. A path of classes labelled A,
                // B and C gives "A->B->C", and a single class gives just its label.
                for(int i=0;i<xdclass.length;i++)
                {    
                    category=category +xdclass[i].getLabel();
                    if (i < xdclass.length - 1)
                        category=category +"->";
                }
                
                if(DiscoveryConstants.DEBUG) CommonFunc.debug("Rows return:"+specItemset.getNumberOfRows()+" Sql Query for technical spec in Item Details ++++"+
                                              specItemset.getSQL());

	         
	        //Change the class to supplemental information. so that its other properties come into the picture.
               if(DiscoveryConstants.DEBUG)CommonFunc.debug("Changing XDClass to Supplemental Information and find bottom class:"+leftXDClass);
                // The second form is looked up for the bottom class, so the properties defined on
                // that class are included in the query.
                xdform = dscsysconfig.getXDFormByAlias("CSM_ITEM_SPEC",leftXDClass,true,true,false);
	 
	        if(xdform != null) {
	        xdform.setObjectIDProperty(categoryXDItem.getObjectID());

        	 XDItemSet xdItemSetSupplmntal=xdform.getXDItemSet();
	        xdItemSetSupplmntal.executeQuery();
	    
	        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Rows return:"+xdItemSetSupplmntal.getNumberOfRows()+" Sql Query for technical spec in Item Details ++++"+
	                                      xdItemSetSupplmntal.getSQL());
              // When the supplemental query returns no rows, the model stays null, and null is
              // saved and returned.
              if(xdItemSetSupplmntal.getNumberOfRows()>0) {
	      		sdmspecificationsmodel=new SDMSpecificationsModel(xdconnection,pageName,xdItemSetSupplmntal.getXDItem(0),category);
                }
	        }
            }
		    
            ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, sdmspecificationsmodel);
        } catch(Exception ignore){
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("Error in finding the technical spec");
            ignore.printStackTrace();
        }
        return sdmspecificationsmodel;
    } //doInitModel()
	
    private ModelManager getModelManager(PageRequest request){
        HttpServletRequest servletrequest=request.getServletRequest();
        ModelManager mgr=null;
			
		
        try{
            // On failure the manager stays null. doInitModel then fails on its first use of it,
            // and that failure ends in its catch.
            mgr=SessionUtils.getModelManager(servletrequest);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return mgr;
    }//getModelManager()
	
    public boolean handlRedirectEvents(String eventName, String curStateId, PageRequest request)
        throws Exception {
        // Always returns false, so this handler reports that it handles no redirect events.
        return false;
    }
} //SDMSpecificationsEventHandler
