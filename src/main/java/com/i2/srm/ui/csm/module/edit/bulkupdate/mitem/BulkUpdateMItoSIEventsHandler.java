/*
 * Attaches every queued object ID to every selected item ID by adding rows to the
 * CSM_CLASS_MI_TO_SI detail-edit item set and saving them with one executeEdit. setItemObjectId
 * turns a pipe-separated ID string into the item list on the saved BulkUpdateEditMappingModel, and
 * createMItoSI reads that list back from the same model. Success or failure comes back as the
 * model's alert and error flag.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.mitem;

import com.i2.explore.xdapi.XDClass;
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
import com.i2.srm.ui.csm.module.edit.mitem.MItoSIEventsHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BulkUpdateMItoSIEventsHandler extends MItoSIEventsHandler{
	
	/**
	 * Creates new event handler.
	 * @param component component to be used
	 */
		public BulkUpdateMItoSIEventsHandler( ExcaliburComponent component )
	{
		super( component );	
	}
	
	/**
	 * Attach all selected Supplier Items to each selected Material Item
	 * @param tab_label
	 * @param request
	 * @throws Exception
	 */
		public boolean createMItoSI( String tab_label, PageRequest request ) throws Exception{
		int insert_failure_ct = 0;		
		BulkUpdateEditMappingModel editMappingModel = ( BulkUpdateEditMappingModel ) getSavedModel( tab_label, request );
		XDConnection xdConnection = editMappingModel.getXDConnection();
		ModelManager modelManager = editMappingModel.getModelManager();
		XDClass xdclass_mi_to_si = modelManager.getDiscoveryClasses().getXDClass(modelManager.getConnection(), "CSM_CLASS_MI_TO_SI");
		XDForm detailEditXDForm = xdclass_mi_to_si.getDetailEditXDForm();
		XDItemSet attachItemSet = detailEditXDForm.getXDItemSet();

		// This is set before the rows are built; on a failed save, the status loop below looks at
		// each row separately instead of assuming every row failed.
		detailEditXDForm.setEditFailureMode( XDEditFailureModeENC.CONTINUE );

		ArrayList toAttachObjIds = editMappingModel.getToAttachObjIds();
		ArrayList itemObjIDs = editMappingModel.getItemObjIDList();
		int size_toAttachObjIds  = toAttachObjIds.size();
		int size_itemObjIDs  = itemObjIDs.size();
		String mi_obj_id = null, si_obj_id = null;
           

			// The nested loops build the full cross product, so 4 item IDs and 2 to-attach IDs
			// make 8 rows; if either list is empty, nothing is inserted.
			for(int j=0; j< size_itemObjIDs; j++ )
			{
				mi_obj_id = (String)itemObjIDs.get(j);
				for(int k=0; k < size_toAttachObjIds ; k++)
				{			
					// Because the row is inserted at the beginning, getXDItem(0) always returns
					// the row just created.
					attachItemSet.insertRowAtBeginning();
					XDItem attachItem = attachItemSet.getXDItem( 0 );
					attachItem.setEditOperation( XDEditOperationENC.INSERTORMODIFY );
					si_obj_id = (String)toAttachObjIds.get(k);
					// The MI and SI pointer properties of the form take the item ID and the
					// attached ID, making one link row per pass.
					XDFormProperty mi_ptr = HrefUtility.getXDFormPropByIdentifier( attachItemSet.getXDForm(), "CSM_PROP_MI_PTR",modelManager);
					XDFormProperty si_ptr = HrefUtility.getXDFormPropByIdentifier( attachItemSet.getXDForm(), "CSM_PROP_SI_PTR", modelManager );

					attachItem.setStringValue( mi_ptr, mi_obj_id );
					attachItem.setStringValue( si_ptr, si_obj_id );
			  }
			 }
			boolean executeStatus = attachItemSet.executeEdit();
			if( !executeStatus )
			{
				// A failed row hands its exception to the model, and each row that did not fail is
				// switched to NOOP so it holds no pending edit.
				for( int iRow = 0, iLast = attachItemSet.getNumberOfRows(); iRow < iLast; iRow++ )
				{
					if( attachItemSet.getXDItem( iRow ).getEditStatus() == XDEditStatusENC.FAILED )
						editMappingModel.setException( attachItemSet.getEditXDException( iRow ) );
					else
						attachItemSet.setEditOperation( iRow, XDEditOperationENC.NOOP );
				}
				String alert = getAttachFailureMessage( tab_label, request );
				editMappingModel.setAlert( alert );
				editMappingModel.setHasError( true );
			}
			else{
				String successAlertMessage = getAttachSuccessMessage( tab_label, request );				
				// The number shown is the size of the to-attach list, so 2 queued objects on 4
				// items put "2 " in front of the message.
				editMappingModel.setAlert( size_toAttachObjIds + " " + successAlertMessage );}
		

		return executeStatus;
	}
	/**
	 * Returns a BulkUpdateEditMappingModel so that the saved model matches the cast used in
	 * createMItoSI and setItemObjectId.
	 */
	protected ResultsModel createResultsModel(XDConnection xdConnection, XDItemSet xdItemSet, String compID, String key,
			String defaultEditFormAlias, ResultsConfigData resultsConfig,
			boolean canSaveData) throws XDException {
				return new BulkUpdateEditMappingModel(
				    xdConnection,
				    xdItemSet,
				    compID,
				    key,
				    defaultEditFormAlias,
					resultsConfig,
				  	canSaveData);
	}
	
	public void setItemObjectId( String tab_label, PageRequest request )
	throws Exception
	{
		
		BulkUpdateEditMappingModel editMappingModel = ( BulkUpdateEditMappingModel ) getSavedModel( tab_label, request );
		String mi_si_Obj_id = getItemObjId( tab_label, request );
		if(mi_si_Obj_id != null)
		{
			editMappingModel.setItemObjIDList( getItemObjIDList(mi_si_Obj_id) );
		}
	}
	
	public static ArrayList getItemObjIDList( String mi_si_Obj_id )
	{
		ArrayList itemObjIDs = new ArrayList();
		// Empty tokens are skipped, so "x|y||" gives [x, y] and "" gives an empty list; a null
		// string would throw, which is why setItemObjectId checks for null first.
		StringTokenizer st = new StringTokenizer(mi_si_Obj_id,"|");
		while (st.hasMoreTokens())
		{
			itemObjIDs.add( st.nextToken() );
		}
		
		return itemObjIDs;
	}
}
