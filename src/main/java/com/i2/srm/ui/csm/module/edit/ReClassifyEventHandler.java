/*
 * Handles the re-classify events of the item edit pages. The event "setSpecCreateFalse" clears the
 * spec-create flag on the saved edit model, and any other event runs the save routine. For a save
 * on tab "0" of a flagged model, that routine clears the first item's spec pointer and commits,
 * then deletes the old spec's supplemental info and commits again. Both paths find the model
 * through getModel, which maps the page parameter to a state attribute.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ReClassifyEventHandler extends ExcaliburEventHandler
{
	public ReClassifyEventHandler(ExcaliburComponent comp)
	{
		super(comp);
	}

	public ExcaliburComponentModel handleEvent(String anEventName, String aStateId, PageRequest aReq) throws ExcaliburException
	{
		try
		{
			// Event names are matched ignoring case, and any other name runs the save routine,
			// which checks its own request parameters.
			if (anEventName.equalsIgnoreCase("setSpecCreateFalse"))
				doSetSpecCreateFalse(aStateId, aReq);
			else
				doHandleReClassifySave(aStateId, aReq);
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Failures are printed, then rethrown wrapped, with the message prefixed by
			// "eXcalibur: ".
			throw new ExcaliburException(e, new StringBuffer().append("eXcalibur: ").append(e.getMessage()).toString());
		}
	}

	public ExcaliburComponentModel doInitModel(String aStateId, PageRequest aReq) throws Exception
	{
		return null;
	}

	public boolean handlRedirectEvents(String anEventName, String aStateId, PageRequest aReq) throws Exception
	{
		return false;
	}

	public void doSetSpecCreateFalse(String aStateId, PageRequest aReq) throws Exception
	{
		ItemEditModel model = getSavedModel(aStateId, aReq);
		// If no model is saved for this state, there is nothing to reset.
		if (model == null)
			return;
		model.setSpecCreate(false);
	}

	/**
	 * Method for handling RE-classify save on specifications tab
	 *
	 * @param aStateId String
	 * @param aReq PageRequest
	 * @throws Exception
	 */
	public void doHandleReClassifySave(String aStateId, PageRequest aReq) throws Exception
	{
		ItemEditModel model = getSavedModel(aStateId, aReq);
		if (model == null) return;

		System.out.println("\n NOTE: ItemEditModel NOT NULL, continue...");

		String currentTabId = ExcaliburUtil.getParameter(aReq, _handler, "tabCode");
		String currentEvent = ExcaliburUtil.getParameter(aReq, _handler, "EVENT");

		// A missing tab code or event parameter ends the routine. Past this point, only a "save"
		// event (any case) on tab code "0" goes on.
		if (currentTabId == null || currentEvent == null)
			return;

		// Check if current tab is 'Specifications'
		if (!currentTabId.equals("0") || !currentEvent.equalsIgnoreCase("save"))
			return;

		System.out.println("\n NOTE: CURRENT EVENT IS 'SAVE' IN 'SPECIFICATIONS' TAB, continue...");

		// Only models still flagged for spec creation go on; doSetSpecCreateFalse turns that flag
		// off.
		if (!model.isSpecCreate())
			return;

		System.out.println("\n NOTE: model.isSpecCreate() = " + model.isSpecCreate() + ", continue...");

		int itemIndex = 0;
		int aProp = 0;
		XDConnection xdConnection = model.getXDConnection();
		DiscoveryClasses discoveryClasses = SessionUtils.getModelManager(aReq.getServletRequest()).getDiscoveryClasses();
		XDItemSet originalXDItemSet = model.getXDItemSet();

		// getting original spec objectID
		String originalSpecID = originalXDItemSet.getPointerValue(itemIndex, model.getSpecPointerProperty()).getObjectID();

		// clearing new item's pointer property
		originalXDItemSet.getXDItem(itemIndex).setStringValue(originalXDItemSet.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR"), null);
		// save after clearing (to update database)
		originalXDItemSet.setEditOperation(itemIndex, XDEditOperationENC.INSERTORMODIFY);
		// The spec's object ID is read before the pointer is cleared. The cleared item is then
		// written as insert-or-modify and committed before the delete below.
		originalXDItemSet.executeEdit(itemIndex);
		xdConnection.commit();

		// if the user has navigated to specifications tab, deleting all the supplemental info data
		XDForm supInfoForm = discoveryClasses.getXDClass(xdConnection, "CSM_CLASS_SUPPLEMENTAL_INFO").getDefaultXDForm();
		// The supplemental info is queried by the old spec's object ID, which was captured before
		// the pointer was cleared.
		supInfoForm.setObjectIDProperty(originalSpecID);
		XDItemSet itemSet = supInfoForm.getXDItemSet();
		int nRows = itemSet.executeQuery();
		// When the query returns rows, row 0 is marked for delete and executed; the commit below
		// runs either way.
		if (nRows > 0)
		{
			supInfoForm.getExpandedXDFormProperties(true);
			itemSet.setEditOperation(0, XDEditOperationENC.DELETE);
			itemSet.executeEdit(0);
		}
		xdConnection.commit();
	}

	/**
	 * This method clears pointer property and all of its primary pointed properties
	 * (recursively).
	 *
	 * @param itemSet XDItemSet
	 * @param pointerProperty XDFormProperty
	 * @param index int
	 * @throws Exception
	 */
	protected void clearPointer(XDItemSet itemSet, XDFormProperty pointerProperty, int index) throws Exception
	{
		// Clears the pointer, then each primary key it points to. Keys that are pointers
		// themselves recurse, so a whole chain of pointers is cleared.
		itemSet.setPointerValue(index, pointerProperty, null);
		XDProperty[] primaryProperties = pointerProperty.getPointedPrimaryKeys();
		for (int i = 0; i < primaryProperties.length; i++)
		{
			XDFormProperty primaryProp = (XDFormProperty) primaryProperties[i];
			itemSet.setStringValue(index, primaryProp, null);
			// some of the primary keys are pointers themselves
			if (primaryProp.isPointer())
				clearPointer(itemSet, primaryProp, index);
		}

	}

	protected ItemEditModel getSavedModel(String aStateId, PageRequest aReq) throws Exception
	{
		return getModel(aStateId, aReq);
	}

	public ItemEditModel getModel(String aStateId, PageRequest aReq) throws Exception
	{
		if(Output.Debug)
		Output.writeWithSessionId(aReq, "Start ItemEditEventHandler->getModel()", 5);
		long stime = System.currentTimeMillis();
		ItemEditModel model;

		String page = ExcaliburUtil.getParameter(aReq, _handler, "page");
		String modelName = "";

		// Page names are matched ignoring case; any page other than these three leaves the name
		// empty.
		if (page.equalsIgnoreCase("MIEditPage"))
			modelName = "MIEditComponent";

		if (page.equalsIgnoreCase("SIEditPage"))
			modelName = "SIEditComponent";

		if (page.equalsIgnoreCase("IIEditPage"))
			modelName = "IIEditComponent";

		if(Output.Debug)
			Output.writeWithSessionId(aReq, "Getting Model :: " + modelName + " for State:: " + aStateId, 1);

		// The edit model is stored under the start state, so the given state is first mapped to
		// it.
		String startStateId = _util.getStartStateId(aStateId, aReq);
		if(Output.Debug)
			Output.writeWithSessionId(aReq, "Getting Model :: " + modelName + " for State:: " + startStateId, 1);
		model = (ItemEditModel) _util.getStateAttribute(startStateId, aReq, modelName);
		// With a state ID, the stored model returns the edit model for that state; a null state ID
		// returns the stored model itself.
		if (aStateId != null)
		{
			if (model == null)
				return null;
			else
				model = model.getEditModelGivenState(aStateId);
		}
		long etime = System.currentTimeMillis() - stime;
		if(Output.Debug)
			Output.writeWithSessionId(aReq, "End ItemEditEventHandler->getModel(): Total Time: " + etime + " milliseconds", 5);

		return model;
	}
}
