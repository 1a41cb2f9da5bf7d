package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

/**
 *	<br><br><b>Description</b><br>
 *	Event Handler for the find similar search component
 *	<p>The UI ExcaliburEventHandler class
 *	@see com.i2.ui.excalibur.ExcaliburEventHandler
 */
public class FindSimilarSearchEventHandler extends ExcaliburEventHandler {

	//
	// Constructor
	//

	/** Constructor to call the parent constructor passing the ExcaliburComponent handle
	 * @param component The handle to the ExcaliburComponent super-class
	 */
	public FindSimilarSearchEventHandler (ExcaliburComponent component) {
		super (component);
  }
	//
	// Overridden Methods
	//

  /** Method invoked prior to the handleEvent() method
	 * @param event Main event
	 * @param subEvent Sub event
	 * @param request PageRequest object
	 * @param model A handle to the ExcaliburComponentModel
	 * @exception ExcaliburException Thrown by an eXcalibur-specific exception
	 */
	public void beforeHandleEvent (String event, String subEvent, PageRequest request, FindSimilarSearchModel model) throws ExcaliburException {
  }

  /** Redirect event handling; no redirect is performed by this component
	 */
	public boolean handlRedirectEvents (String event, String subEvent, PageRequest request) throws Exception{
	  // Is this component the target of this event?
	  if (!eventTargetedForThisComponent(request))
		  return false;
	  return false;
  }

  /** Method to handle the various events for the component
	 * @param event Main event
	 * @param subEvent Sub event
	 * @param request The PageRequest object
	 * @exception ExcaliburException Thrown by an eXcalibur-specific exception
	 * @return The constructed ExcaliburComponentModel
	 */
	public ExcaliburComponentModel handleEvent (String event, String subEvent, PageRequest request) throws ExcaliburException {
		ExcaliburComponentModel model = null;
		try {
			// Only handle events targeted at this component
			boolean fg = eventTargetedForThisComponent(request);
		if(Output.Debug) Output.write("detailseventhandlr !istargeted "+fg);
			if (!fg){
				if(Output.Debug) Output.write("detailseventhandlr !eventTargetedForThisComponent");
				// this is not an event for this component.  Just pull its state model so it can be rendered.
				model = (FindSimilarSearchModel)_handler.getStateAttribute (subEvent, request, _handler.getComponentName());
			} else {
				if(Output.Debug) Output.write("detailseventhandlr eventTargetedForThisComponent");
				// event for this component.  Simply init its model
				model = (FindSimilarSearchModel)doInitModel (subEvent, request);
			}
    } catch (Exception e1) {
			if(Output.Debug) Output.write("detailseventhandlr !in exce");
		  e1.printStackTrace();
			// Any failure, including a cast of a state model of another type, is rethrown as
			// ExcaliburException with the message prefixed by "eXcalibur: ".
			throw new ExcaliburException (e1, "eXcalibur: " + e1.getMessage());
    }
		return model;
  }

  /** Method invoked after the handleEvent() method
	 * @param event Main event
	 * @param subEvent Sub event
	 * @param request The current PageRequest object
	 * @param model The handle to the ExcaliburComponentModel
	 * @param isTarget A boolean flag denoting if the component was targeted by the handleEvent() method
	 * @exception ExcaliburException Thrown by an eXcalibur-specific exception
	 * @return Instance of the ExcaliburComponentModel
	 */
	public FindSimilarSearchModel afterHandleEvent (String event, String subEvent, PageRequest request, FindSimilarSearchModel model, boolean isTarget) throws ExcaliburException {
    return model;
  }

	//
	// Local Methods
	//

	/** Initialise the data model
	 * @param subEvent The event passed
	 * @param request The current PageRequest object
	 * @return An instance of the generated ExcaliburComponentModel
	 */
	public ExcaliburComponentModel doInitModel (String subEvent, PageRequest request) throws Exception {
		// Every query below and the returned model use the XD connection saved for this request.
		XDConnection connection = UIHelper.getSavedXDConnection (request);
    FindSimilarSearchModel model;
    String event = ExcaliburUtil.getParameter (request, _handler, "EVENT");
if(Output.Debug) Output.write("event "+event);

    // Two event names select the two lookup paths; any other event, including a null EVENT
    // parameter, falls through to the compare-state path at the end.
    if(event !=null && event.equals("WINTOP_FIND_SIMILAR")){

      // First path: the PLM item id and revision are set on the helper form of CSM_INT_CONTENT_II
      // before the main form is queried.
      XDForm mainForm=connection.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO").getXDForm("CSM_INT_CONTENT_II");
       XDForm helper=mainForm.getHelperXDForm();

      XDFormProperty plmItemId=helper.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
      XDFormProperty plmRevision=helper.getXDFormPropertyByDBName("SDM_PLM_REV");
if(Output.Debug) Output.write("inside plmIdProp "+plmItemId);
if(Output.Debug) Output.write("inside plmRevProp "+plmRevision);

      String plmItemIdValue=request.getParameter("SDM_PLM_ITEM_ID");
      String plmRevValue=request.getParameter("SDM_PLM_REV");

      // A missing request parameter leaves that property as it was.
      if(plmItemIdValue !=null)
         plmItemId.setStringValue(plmItemIdValue);

      if(plmRevValue !=null)
         plmRevision.setStringValue(plmRevValue);

      XDItemSet itemSet=mainForm.getXDItemSet();

      int cnt=itemSet.executeQuery();
if(Output.Debug) Output.write("cnt is "+cnt);
      Vector items=null;
      XDItem item=null;
      // Only the first match is used even when cnt is above one, and its object id becomes the
      // model's object id.
      if(cnt >0){
        item= itemSet.getXDItem(0);

       items=new Vector();
       items.add(item);

       String page = ExcaliburUtil.getParameter (request, _handler, "page");
       model= new FindSimilarSearchModel ( connection, subEvent, page, items);
       model.setObjectId(item.getObjectID());
       return model;
      }else{
if(Output.Debug) Output.write("in exception of eventhandlr");    	  
        String page = ExcaliburUtil.getParameter (request, _handler, "page");
       model= new FindSimilarSearchModel ( connection, subEvent, page);
       model.getAlert();
        String msg="Similar Items cant be found for this item";
       Exception so= new Exception("NO_FIND_SIMILAR");
       model.setAlert(msg);
       model.setException(so);
       model.setHasError(true);
       return model;
      }

    }else if(event !=null && event.equals("WINTOP_FIND_SIMILAR1")){
if(Output.Debug) Output.write("inside wintop");    	
     XDForm defaultForm=connection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM").getDefaultXDForm();
     String plmItemIdValue=request.getParameter("SDM_PLM_ITEM_ID");
     String revision=request.getParameter("SDM_PLM_REV");
if(Output.Debug) Output.write("plmItemId "+plmItemIdValue+ " revision "+revision);    	 
     XDFormProperty plmItemIdProperty=defaultForm.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
     XDFormProperty plmRevision=defaultForm.getXDFormPropertyByDBName("SDM_PLM_REV");
     if(plmItemIdValue !=null)
         plmItemIdProperty.setStringValue(plmItemIdValue);

      if(revision !=null)
         plmRevision.setStringValue(revision);

      XDItemSet sdmItmSet=defaultForm.getXDItemSet();

     int sdmCnt=sdmItmSet.executeQuery();
     // No mapping row for this PLM item id and revision ends the chain early with the no-similar
     // model.
     if(sdmCnt <=0)
       return noSimilarModel(connection, subEvent, request);
      XDItem sdmItem=sdmItmSet.getXDItem(0);
      XDItem item=null;
      XDFormProperty ptrProperty=defaultForm.getXDFormPropertyByDBName("SDM_ITEM_PTR");
      String itemPtrValue=sdmItem.getStringValue(ptrProperty);
if(Output.Debug) Output.write("itemPtrValue "+itemPtrValue);
      XDClass itmClass=ptrProperty.getPointedAtXDClass();
if(Output.Debug) Output.write("itmClass "+itmClass);
      XDForm itmClassForm=itmClass.getDefaultXDForm();
if(Output.Debug) Output.write("itmClassForm  "+itmClassForm);
      // The pointer value read from the mapping row is used as the object id when querying the
      // pointed-at class's default form.
      itmClassForm.setObjectIDProperty(itemPtrValue);
if(Output.Debug) Output.write("itemPtrValue  "+itemPtrValue);
      XDItemSet itemSet=itmClassForm.getXDItemSet();
if(Output.Debug) Output.write("itemSet "+itemSet);
      int cnt=itemSet.executeQuery();
if(Output.Debug) Output.write("cnt "+cnt);
      itmClassForm.getXDFormProperties();
      item=itemSet.getXDItem(0);
      XDFormProperty cdmDefSpecPtr=itmClassForm.getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
      String val=item.getStringValue(cdmDefSpecPtr);
      // An item with a null or empty definition pointer has nothing to look up, so the no-similar
      // model is returned.
      if(val ==null || val.length()==0)
        return noSimilarModel(connection, subEvent, request);
      XDClass defngClass=cdmDefSpecPtr.getPointedAtXDClass();
if(Output.Debug) Output.write("defngClass "+defngClass);
    XDForm defForm=defngClass.getDefaultXDForm();


    defForm.setObjectIDProperty(val);
    XDItemSet defnset=defForm.getXDItemSet();
if(Output.Debug) Output.write("itemSet "+defnset);
    cnt=defnset.executeQuery();
    if(cnt <=0)
      return noSimilarModel(connection, subEvent, request);
if(Output.Debug) Output.write("cnt "+cnt);
    defForm.getXDFormProperties();


    XDItem defnitem=defnset.getXDItem(0);
    // The definition is reloaded through the default form of its bottom class, so the model's
    // class and form labels come from that form rather than the pointed-at class.
    XDClass maxclass=defnitem.getBottomXDClass();
    XDForm spform=maxclass.getDefaultXDForm();
    spform.getXDFormProperties();
    XDItemSet set=spform.getXDItemSet();
    spform.setObjectIDProperty(defnitem.getObjectID());
    set.executeQuery();
    XDItem it=set.getXDItem(0);
    Vector emptySpec= new Vector();
    emptySpec.add(it);
    
   String  page = ExcaliburUtil.getParameter (request, _handler, "page");
    model= new FindSimilarSearchModel ( connection, subEvent, page, emptySpec);
   model.setObjectId(it.getObjectID());
   return model;

  }
    
    // Default path: reuse the item list stored in state under compare_itemdetails for this
    // sub-event, and take the object id from the compare_itemid parameter.
    String page = ExcaliburUtil.getParameter (request, _handler, "page");
    if(Output.Debug) Output.write("Inside the doInitModel:SDM "+subEvent);
    Vector items = (Vector)ExcaliburUtil.getStateAttribute(subEvent, request, "compare_itemdetails");
    if(Output.Debug) Output.write("Inside the doInitModel:items SDM"+items.size());
   
    model= new FindSimilarSearchModel ( connection, subEvent, page,  items);
    model.setObjectId(ExcaliburUtil.getParameter(request, _handler, "compare_itemid"));
		
		return model;
  }

  /** Build the model reporting that no similar items exist */
  private FindSimilarSearchModel noSimilarModel (XDConnection connection, String subEvent, PageRequest request) throws Exception {
    String page = ExcaliburUtil.getParameter (request, _handler, "page");
    FindSimilarSearchModel model= new FindSimilarSearchModel ( connection, subEvent, page);
    model.setAlert("Similar Items cant be found for this item");
    model.setException(new Exception("NO_FIND_SIMILAR"));
    model.setHasError(true);
    return model;
  }
}
