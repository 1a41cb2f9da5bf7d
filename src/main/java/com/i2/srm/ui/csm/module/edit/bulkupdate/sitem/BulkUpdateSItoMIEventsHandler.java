package com.i2.srm.ui.csm.module.edit.bulkupdate.sitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.bulkupdate.BulkUpdateEditMappingModel;
import com.i2.srm.ui.csm.module.edit.sitem.SItoMIEventsHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

/******************************************************************************************
 * This class provides handles the event for BulkUpdate source item to measurement instance 
 ******************************************************************************************/
public class BulkUpdateSItoMIEventsHandler extends SItoMIEventsHandler {

  public BulkUpdateSItoMIEventsHandler (ExcaliburComponent component ) {
	  super(component);
  }


  /**
 * Links every selected source item to every measurement instance to attach.
 *
 * @param classId String that contains the instance name
 * @param request PageRequest object
 * @return true if the edit succeeded
 */
  public boolean createSItoMI(String classId, PageRequest request) throws Exception 
  {
	  // The saved model must be a BulkUpdateEditMappingModel; createResultsModel below creates
	  // that type.
	  BulkUpdateEditMappingModel model = (BulkUpdateEditMappingModel)getSavedModel(classId,request);
    model.getXDConnection();
	ModelManager modelManager = model.getModelManager();	
    XDForm xdForm = modelManager.getDiscoveryClasses().getXDClass(modelManager.getConnection(),"CSM_CLASS_MI_TO_SI").getDetailEditXDForm();
    XDItemSet xdItemSet = xdForm.getXDItemSet();
    
    
    // If the edit operation had single failures throw exception 
    // for those rows continue edit of the rest of the data set
    xdForm.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
    
    // One link row is inserted for every pair of selected item and measurement instance, so 3
    // items and 2 instances give 6 rows. Each row goes in at index 0, which leaves the set in
    // reverse order of creation. If either list is empty no row is inserted, but executeEdit still
    // runs.
    ArrayList toAttachIds = model.getToAttachObjIds();
    ArrayList itemObjIDList = model.getItemObjIDList();
    int w1 = toAttachIds.size();
    int w2 = itemObjIDList.size();
    
    // For each item ids.
    for (int j = 0; j < w2; j++) 
    {
      String itemObjId = (String)itemObjIDList.get(j);
      
      // For each MI id
      for (int k=0; k<w1; k++) 
      {                
        // first add a new row to the 1st row
        xdItemSet.insertRowAtBeginning();
        
        // get the first XDItem in the set for updating
        XDItem xdItem = (XDItem)xdItemSet.getXDItem(0);
        
        // mark it to be persisted
        xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

        // map the MI id.
        String miObjId = (String)toAttachIds.get(k);
        // Both lookups depend only on the form, so they return the same properties on every pass.
        XDFormProperty mi = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_MI_PTR",modelManager);
        XDFormProperty si = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_SI_PTR",modelManager);
        
        xdItem.setStringValue(mi, miObjId);
        xdItem.setStringValue(si, itemObjId);    
      }
    } 

    // All rows are written in this single executeEdit call.
    boolean result = xdItemSet.executeEdit();
    
    // On failure, each failed row's exception is handed to the model in turn, and every other row
    // is set to NOOP.
    if (!result) 
    {
      int rows = xdItemSet.getNumberOfRows();
      
      for (int i = 0; i < rows; i++) 
      {
        XDItem xItem = xdItemSet.getXDItem(i);
        
        if (xItem.getEditStatus() == XDEditStatusENC.FAILED) 
          model.setException( xdItemSet.getEditXDException(i)) ;
        else 
          // making the rest of the row as NOOP.
          xdItemSet.setEditOperation(i,XDEditOperationENC.NOOP);
      } 
      
      model.setAlert(getAttachFailureMessage(classId,request));
      model.setHasError(true);
    }
    else 
    {
      String msg = getAttachSuccessMessage(classId,request);
      // The count is the number of selected items, not rows: 3 items linked to 2 instances give
      // "3".
      model.setAlert((w2)+" "+msg);
    }
    
    return result;
  }


  protected ResultsModel createResultsModel(XDConnection xc, XDItemSet xdItems,
                                         String suppliedModelName,
                                         String uniqueName,
                                         String modelTitle,
                                         ResultsConfigData labelIds,
                                         boolean onlyAllowOneTab
                                         )
  throws XDException
  {
    return new BulkUpdateEditMappingModel(xc, xdItems, suppliedModelName, uniqueName,modelTitle, labelIds,onlyAllowOneTab);
  }


  /**
  * This method reads the selected item ids from the request and stores them
  * in the saved model.
  * @param classId String that contains the instancename
  * @param request PageRequest object
  */
  public void setItemObjectId(String classId,PageRequest request) throws Exception 
  {
    // When the request carries no ids, the model keeps its previous list.
    BulkUpdateEditMappingModel model = (BulkUpdateEditMappingModel)getSavedModel(classId,request);
    String items = getItemObjId(classId,request);
    if(items != null)
     model.setItemObjIDList(getItemObjIDList(items));
  }


  /**
 * This method returns the itemObjectList of selected items
 * @param items String that contains the concatenated set of the selected ids separated by "|"
 */

    static public ArrayList getItemObjIDList(String items) {
        // StringTokenizer drops empty tokens: "a||b|" gives [a, b], and "" gives an empty list. A
        // null string throws NullPointerException.
        ArrayList itemObjIDList = new ArrayList();
        StringTokenizer st = new StringTokenizer(items,"|");
        
        while(st.hasMoreTokens())
          itemObjIDList.add(st.nextToken());
       return itemObjIDList;
    }

}
