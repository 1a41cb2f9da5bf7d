package com.i2.srm.ui.csm.module.itemSelector;

import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.module.edit.MultipleItemSelectorEventHandler;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * This class provides default event handling for the Multiple Item Selector
 * Component.
 *
 */

public class CESMultipleItemSelectorEventHandler extends MultipleItemSelectorEventHandler
{

    /**
     * The Constructor
     * @param handler The component handler
     */
    public CESMultipleItemSelectorEventHandler(CESMultipleItemSelectorComponent handler) {
        super(handler);
    }


    /**
     * This is the main workhorse for all events sent from the client browser.
     * @param event This is the Action field from the browser which indicates
     *               which event has been invoked.
     * @param stateId This is a state identifier to locate a results model
     *             for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel
     * @exception ExcaliburException for eXcalibur exceptions
     */
    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
        throws ExcaliburException
    {
        try
        {
            ExcaliburComponentModel model = null;
            // Only these events are handled here. Any other event goes to the superclass, and its
            // result must be a ResultsModel or the cast throws.
            if (event.equals("doJumpToNextItem"))
            {
                model = (ResultsModel)doJumpToNextItem(stateId, request);
            }
            else if (event.equals("dscsort") || event.equals("ascsort") || event.equals("nosort"))
            {
                model = doSort(stateId, request, event);
            }
            else if (event.equals("search"))
            {
                model = doSearch(stateId, request);
            }
	        else if (event.equals("init")) {
		        model = (ResultsModel)doInitModel(stateId, request);
	        }
            else
            {
                model = (ResultsModel)super.handleEvent(event, stateId, request);
            }
            return model;
        }
        catch (Exception e)
        {
            // Parse errors from BATCH_SIZE or DESTINATION_ITEM_NUMBER reach this catch and are
            // rethrown wrapped.
            e.printStackTrace();
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    /**
     * This method is invoked by the Handler when the user performs a query.
     * Applies the requested batch size to the saved model before searching.
     * @param stateId This is a state identifier to locate a results model
     *             for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel The results model
     * @exception ExcaliburException for eXcalibur exceptions
     */
    public ResultsModel doSearch(String stateId, PageRequest request)
	throws Exception {

	if (Output.Debug) {
	    Output.writeWithSessionId(request, "Start CESMultipleItemSelectorEventHandler->doSearch()",
				      5);
	}

	// A results model must already be saved under stateId.
	ResultsModel oldModel = (ResultsModel)getSavedModel(stateId, request);
	String batch = ExcaliburUtil.getParameter(request, _handler,
						  "BATCH_SIZE");
	if (batch != null) {
	    // A non-numeric value throws NumberFormatException, while zero or a negative value leaves
	    // the batch size unchanged.
	    int size = Integer.parseInt(batch);
	    if (size > 0) {
		oldModel.setBatchSize(size);
	    }
	}
	// Call the Base Results Event Handler method
	return super.doSearch(stateId, request);
    }

    /**
     * Invoked when the Item Selector is initiated. If the CLS_NAME input
     * is CDM_INTERNAL_ITEM, the model is set up with only approved items.
     * @param stateId This is a state identifier to locate a results model
     *             for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel
     */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request)
        throws Exception
    {
	if (Output.Debug) {
	    Output.writeWithSessionId(request, "Start doInitModel->", 5);
	}
	String batch = ExcaliburUtil.getParameter(request, _handler,
						  "BATCH_SIZE");
	// The batch size is stored before the branch below, so it applies to both the internal item
	// path and the default path.
	if (batch != null && isPositiveInteger(batch)) {
	    request.setSessionAttribute("ResultsBatchSize", batch);
	}

        // CLS_NAME must be present, because a null value makes the equals call below throw
        // NullPointerException.
        String xmlAlias = ExcaliburUtil.getParameter(request, _handler,
                "CLS_NAME");
        // Only the exact, case-sensitive CDM_INTERNAL_ITEM alias is set up through initIIModel.
        if (xmlAlias.equals("CDM_INTERNAL_ITEM")) {
            return initIIModel(stateId, request);
        } else {
            return super.doInitModel(stateId, request);
        }


    }

    /**
     * Sorts the saved model by the selected column and shows the
     * requested page.
     * @param stateId This is a state identifier to locate a results model
     *             for this item selector.
     * @param request The page request
     * @param direction The direction to sort
     * @return ResultsModel The results model
     */
    public ResultsModel doSort(String stateId, PageRequest request, String direction)
	throws Exception {

	if (Output.Debug) {
	    Output.writeWithSessionId(request, "Start CESMultipleItemSelectorEventHandler->doSort()",
				      5);
	}
	long startTime = System.currentTimeMillis();

	ResultsModel model = (ResultsModel)getSavedModel(stateId, request);
	XDItemSet itemset = model.getXDItemSet();
	// "ascsort" keeps the ascending default, and "nosort" passes null to mergeFormInput.
	XDSortDirectionENC ascending = XDSortDirectionENC.ASCENDING;
	if (direction.equals("dscsort")) {
	    ascending = XDSortDirectionENC.DESCENDING;
	}
	if (direction.equals("nosort")) {
	    ascending = null;
	}
	mergeFormInput(stateId, model,
		       ExcaliburUtil.getParameter(request, _handler,
						  "SELECTED_COLUMN_ALIAS"), ascending, request);
	// The query is re-run before paging so that the page reflects the new order.
	executeQuery(model);
	long endTime = System.currentTimeMillis();
	long totalElapsedTime = endTime - startTime;
	if (Output.Debug) {
	    Output.writeWithSessionId(request,
				      "End CESMultipleItemSelectorEventHandler->doSort(): "
				      + "Total Time: "
				      + totalElapsedTime + " milliseconds",
				      5);
	}
	// sorting is done, now show the desired page
	int startingIndex = model.getRelativeStartingIndex();

	int batchsize = model.getBatchSize();

	// use embedded action value to set index
	int index = 0;
	String destinationItemNumber = ExcaliburUtil.getParameter(request, _handler,
								  "DESTINATION_ITEM_NUMBER");
	if (destinationItemNumber != null) {
	    index = Integer.parseInt(destinationItemNumber);
	}
	// Here a destination below 1 becomes 0, not 1 as in the single-item selector, so
	// getPageStartingAtItem receives 0.
	if (index < 1) {
	    index = 0;
	}
	itemset.getPageStartingAtItem(index);
	startingIndex = itemset.getRelativeStartingItemIndex();
	model.setRelativeStartingIndex(startingIndex);
	// For example, index 25 with a batch size of 10 gives page 3, and index 0 gives page 1. The
	// batch size must not be 0.
	model.setCurrentPageNumber(index / batchsize + 1);
	return model;
    }
    /**
     * This method is invoked by the Handler when the user performs
     * a <i>jump-to</i> action.
     * @param stateId This is a state identifier to locate a results model
     *                for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel The Component Model
     */
    public ExcaliburComponentModel doJumpToNextItem(String stateId,
						    PageRequest request) throws Exception {

	ResultsModel model = (ResultsModel)getSavedModel(stateId, request);
	XDItemSet itemset = model.getXDItemSet();
	int startingIndex = model.getRelativeStartingIndex();

	// set the current batch size
	String batch = ExcaliburUtil.getParameter(request, _handler,
						  "BATCH_SIZE");
	if (batch != null) {
	    int size = Integer.parseInt(batch);
	    if (size > 0) {
		model.setBatchSize(size);
	    }
	}
	int batchsize = model.getBatchSize();

	int jumpToIndex = 0;
	String destinationItemNumber = ExcaliburUtil.getParameter(request, _handler,
								  "DESTINATION_ITEM_NUMBER");
	if (destinationItemNumber != null) {
	    jumpToIndex = Integer.parseInt(destinationItemNumber);
	}
	// The item set is positioned with the raw destination value, and the starting index is read
	// before the check below.
	itemset.getPageStartingAtItem(jumpToIndex);
	startingIndex = itemset.getRelativeStartingItemIndex();
	if (jumpToIndex < 1) {
	    jumpToIndex = 0;
	}
	model.setRelativeStartingIndex(startingIndex);
	// For example, destination 21 with a batch size of 10 gives 21 / 10 + 1 = 3.
	model.setCurrentPageNumber(jumpToIndex / batchsize + 1);
	
	return model;
    }

    /**
     * Sets up the model on the requested form, restricted to items
     * whose approval status is APPROVED.
     * @param stateId This is a state identifier to locate a results model
     *             for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel
     */
    public ExcaliburComponentModel initIIModel(String stateId, PageRequest request) throws Exception
    {
        // The form is found through the session connection, then the class by CLS_NAME as a
        // database name, then the form by FORM_NAME. Any lookup that returns null throws
        // NullPointerException here.
        XDForm iiForm = UIHelper.getSavedXDConnection(request)
                .getXDClassByDBName(ExcaliburUtil.getParameter(request, _handler, "CLS_NAME"))
                .getXDFormByName(ExcaliburUtil.getParameter(request, _handler, "FORM_NAME"));
        // The approval-status value is set on the helper form before getXDItemSet is called, so
        // the item set is fetched after the value is in place.
        iiForm.getHelperXDForm().getXDFormPropertyByDBName("SDM_APPROVAL_STATUS").setStringValue("APPROVED");
        XDItemSet itemset = iiForm.getXDItemSet();

        // The model is set up from this item set together with the form's last applied pattern.
        return super.setupTheModel(stateId, request, itemset, iiForm.getLastAppliedPattern());
    }

    private static boolean isPositiveInteger(String value)
    {
        try {
            // Returns false for non-numeric text, zero, negative numbers and values outside the
            // int range.
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
