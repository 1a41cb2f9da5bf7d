/*
 * Attaches each selected supplier to every qualifier whose object id is stored, pipe-separated, in
 * the QLFR_OBJID state attribute. attachSupplier reads the saved model, inserts one
 * qualified-supplier row per (qualifier, supplier) pair into the detail item set, then executes
 * all rows as a single manual-commit edit. It commits on success, or records failures, sets the
 * alert and error flag, and rolls back. Commit mode is returned to AUTO after either outcome.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.iitem.QualifiedSuppliersEventHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BUQualifiedSuppliersEventHandler extends QualifiedSuppliersEventHandler
{

    public BUQualifiedSuppliersEventHandler(ExcaliburComponent component)
    {
        super(component);
    }

    /**
     * Attaches the selected suppliers to each of the qualifiers.
     *
     * @param stateId
     *            Excalibur state Id
     * @param request
     *            PageRequest instance
     * @throws Exception
     *             caused by internal errors
     * @return boolean value
     *             true if the suppliers were successfully attached.
     */
    public boolean attachSupplier(String stateId, PageRequest request) throws Exception
    {
        int addedCount = 0;
        boolean status = false;

        EditMappingModel model = (EditMappingModel) getSavedModel(stateId, request);
        ModelManager modelManager = model.getModelManager();
        DiscoveryClasses dcs = modelManager.getDiscoveryClasses();
        XDConnection xdc = model.getXDConnection();
        XDClass qualSupClass = dcs.getXDClass(xdc, "CSM_II_QUALIFIED_SUPPLIERS");
        XDForm qualSupForm = qualSupClass.getDetailXDForm();
        XDItemSet qualSupItemSet = qualSupForm.getXDItemSet();
        // The edit operation is set on the whole item set before any rows are inserted, so every
        // row added below is inserted or modified when the edit runs.
        qualSupItemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

        String qualifierId = (String) ExcaliburUtil.getStateAttribute(stateId, request, "QLFR_OBJID");
        
        // With no stored qualifier id there is nothing to attach to, so the method returns false
        // before inserting rows or changing the commit mode.
        if(qualifierId == null)
        {
            return false;
        }

        // The stored value is pipe-separated, for example "Q1|Q2" gives the list [Q1, Q2].
        ArrayList qualifierIdList=getObjIDList(qualifierId);

        
        ArrayList list = model.getToAttachObjIds();
        // status is still false here, so an empty selection reports failure without executing any
        // edit.
        if(list == null || list.isEmpty())
        {
            return status;
        }
        int count = list.size();
        // The nested loops create one row for each qualifier and supplier pair: 2 qualifiers and 3
        // suppliers give 6 rows. Each row is inserted at the beginning, so the final row order is
        // the reverse of creation order.
        for(int i=0;i<qualifierIdList.size();i++)
        {
            String qualiferIdString=(String) qualifierIdList.get(i);
            for(int j = 0; j< count; j++)
            {
                String objectId = (String) list.get(j);
                int row = qualSupItemSet.insertRowAtBeginning();
                XDItem qualSupItem = qualSupItemSet.getXDItem(row);
                XDFormProperty property = HrefUtility.getXDFormPropByIdentifier(qualSupForm, "CSM_QUALIFIED_ORG_PTR", modelManager);
                qualSupItem.setStringValue(property, objectId);
                property = HrefUtility.getXDFormPropByIdentifier(qualSupForm, "CSM_QUALIFIER_PTR", modelManager);
                qualSupItem.setStringValue(property, qualiferIdString);
                property = HrefUtility.getXDFormPropByIdentifier(qualSupForm, "CSM_PROP_PREFERENCE", modelManager);
                // Preference and status are only filled when the form exposes those properties.
                // New rows then start as "Non-Preferred" and "Undergoing Qualification".
                if(property != null)
                {
                    qualSupItem.setStringValue(property, "Non-Preferred");
                }
                property = HrefUtility.getXDFormPropByIdentifier(qualSupForm, "CSM_PROP_STATUS", modelManager);
                if(property != null)
                {
                    qualSupItem.setStringValue(property, "Undergoing Qualification");
                }
            }
        }
        
            
        // Manual commit lets all inserted rows be committed or rolled back together.
        xdc.setCommitMode(XDCommitModeENC.MANUAL);
        model.resetAlert();
        String msg = null;
        status = qualSupItemSet.executeEdit();
        if(!status)
        {
            XDException e = null;
            XDEditStatusENC editStatus = null;
            int rowNum = qualSupItemSet.getNumberOfRows();
            // Every row is checked. A failed row passes its edit exception to the model, and each
            // other row is switched to NOOP.
            for(int i = 0; i < rowNum; i++)
            {
                XDItem qualSupItem = qualSupItemSet.getXDItem(i);
                editStatus = qualSupItem.getEditStatus();
                if(editStatus == XDEditStatusENC.FAILED)
                {
                    e = qualSupItemSet.getEditXDException(i);
                    model.setException(e);
                }
                else
                    qualSupItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
            }
            msg = getAttachFailureMessage(stateId, request);
            model.setAlert(msg);
            model.setHasError(true);
            xdc.rollback();
        }
        else
        {
            xdc.commit();
            String formName = getAttachSuccessMessage(stateId, request);
            // count is the number of selected suppliers. For example, 3 suppliers gives an alert
            // of "3 " followed by the success message, whatever the number of qualifiers.
            msg = ""+ count + " " + formName;
            model.setAlert(msg);
        }
        xdc.setCommitMode(XDCommitModeENC.AUTO);

        
        return status;
    }
    /**
     * Splits on "|" with StringTokenizer, which drops empty tokens: "A||B" gives [A, B] and an
     * empty string gives an empty list.
     */
    private ArrayList getObjIDList(String objId)
    {
        ArrayList result=new ArrayList();
        StringTokenizer defValues = new StringTokenizer(objId, "|");
        while(defValues.hasMoreTokens())
        {
            result.add(defValues.nextToken());
        }
        return result;
    }

}
