package com.i2.srm.ui.csm.module.itemSelector;

import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.module.edit.company.CEItemSelectorEventHandler;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * This class provides custom handling for the standard ItemSelector events.
 */
public class CESItemSelectorEventHandler extends CEItemSelectorEventHandler {
    
    /**
     * The Constructor
     * @param handler The component handler
     */
    public CESItemSelectorEventHandler(CESItemSelectorComponent handler) {
	super(handler);
    }


    /**
     * This is the main workhorse for all events sent from the client browser.
     * @param event This is the Action field from the browser which indicates
     *               which event has been invoked.
     * @param stateId This is a state identifier to locate a results model
     *                for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel The Component Model
     *                Custom components that use this
     *        event handler can override this method to handle custom events.
     * @exception ExcaliburException for eXcalibur exceptions
     */
    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request) throws ExcaliburException {

	try {
	    ExcaliburComponentModel model = null;
	    // Only these events are handled here. Any other event goes to the superclass handler.
	    if (event.equals("doJumpToNextItem")) {
		model = (ResultsModel)doJumpToNextItem(stateId, request);
	    }
	    else if (event.equals("dscsort") || event.equals("ascsort") || event.equals("nosort")) {
		model = doSort(stateId, request, event);
	    }
	    else if (event.equals("search")) {
		model = doSearch(stateId, request);
	    }else if (event.equals("init")) {
		model = (ResultsModel)doInitModel(stateId, request);
	    } 
	    else {
		// The superclass result is cast to ResultsModel, so a different model type throws
		// ClassCastException, which the catch below wraps.
		model = (ResultsModel)super.handleEvent(event, stateId, request);
	    }
	    return model;
	}
	catch (Exception e) {
	    // A malformed number in BATCH_SIZE or DESTINATION_ITEM_NUMBER also ends up here as a
	    // wrapped NumberFormatException.
	    e.printStackTrace();
	    throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
	}
    }

    /**
     * This method is invoked by the Handler when the user performs a query.
     * Applies the requested batch size to the saved model before searching.
     * @param stateId This is a state identifier to locate a results model
     *                for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel The results model
     * @exception ExcaliburException for eXcalibur exceptions
     */
    public ResultsModel doSearch(String stateId, PageRequest request) 
    throws Exception {

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start CESItemSelectorEventHandler->doSearch()",
				5);
		}

		// A results model must already be saved under stateId before a search.
		ResultsModel oldModel = (ResultsModel)getSavedModel(stateId, request);
		String batch = ExcaliburUtil.getParameter(request, _handler,
			"BATCH_SIZE");
		if (batch != null) {
			// A non-numeric BATCH_SIZE throws here, while zero or a negative value is ignored and
			// the model keeps its current batch size.
			int size = Integer.parseInt(batch);
			if (size > 0) {
				oldModel.setBatchSize(size);
			}
		}
		// Call the Base Results Event Handler method
		return super.doSearch(stateId, request);
    }

    /**
     * Invoked when the Item Selector is initiated. Stores the requested
     * batch size in the session.
     * @param stateId This is a state identifier to locate a results model
     *                for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel The results model
     */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request)
    throws Exception {
		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start doInitModel->", 5);
		}
		String batch = ExcaliburUtil.getParameter(request, _handler,
			"BATCH_SIZE");
		// Unlike doSearch, a non-numeric value is skipped silently here instead of throwing. The
		// value is stored as the original string.
		if (batch != null && isPositiveInteger(batch)) {
			request.setSessionAttribute("ResultsBatchSize", batch);
		}

		// Call the Base Results Event Handler method
		return super.doInitModel(stateId, request);
    }

    /**
     * Returns false for non-numeric text, zero, negative numbers and values outside the int range.
     */
    private static boolean isPositiveInteger(String value) {
		try {
			return Integer.parseInt(value) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
    }

    /**
     * Sorts the saved model by the selected column and shows the
     * requested page.
     * @param stateId This is a state identifier to locate a results model
     *                for this item selector.
     * @param request The page request
     * @param direction The direction to sort
     * @return ResultsModel The results model
     */
    public ResultsModel doSort(String stateId, PageRequest request, String direction)
    throws Exception {

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start ResultsEventHandler->doSort()",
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
		// The query runs before the item set is paged, so the page reflects the new order.
		executeQuery(model);
		long endTime = System.currentTimeMillis();
		long totalElapsedTime = endTime - startTime;
		if (Output.Debug) {
			Output.writeWithSessionId(request, "End ResultsEventHandler->doSort(): " +
									 "Total Time: " +
									 totalElapsedTime + " milliseconds",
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
		// A missing, zero or negative destination becomes item 1.
		if (index < 1) {
			index = 1;
		}
		itemset.getPageStartingAtItem(index);
		// The starting index is read back from the item set after it has been positioned.
		startingIndex = itemset.getRelativeStartingItemIndex();
		model.setRelativeStartingIndex(startingIndex);
		// For example, index 25 with a batch size of 10 gives 25 / 10 + 1 = 3. A batch size of 0
		// would throw ArithmeticException.
		model.setCurrentPageNumber(index / batchsize + 1);
		return model;
	}
    /**
     * This method is invoked by the Handler when the user performs
     * a <i>jump-to</i> action.
     * @param stateId This is a state identifier to locate a results model
     *                for this item selector.
     * @param request The page request
     * @return ExcaliburComponentModel The results model
     */
    public ExcaliburComponentModel doJumpToNextItem(String stateId,
    			PageRequest request) throws Exception {

		ResultsModel model = (ResultsModel)getSavedModel(stateId, request);
		XDItemSet itemset = model.getXDItemSet();
		int startingIndex = model.getRelativeStartingIndex();

		// set the current batch size
		String batch = ExcaliburUtil.getParameter(request, _handler,
			"BATCH_SIZE");
		// A non-numeric value throws, while a value of 0 or less keeps the model's batch size.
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
		// The item set is positioned with the unclamped value. The check below only affects the
		// page number.
		itemset.getPageStartingAtItem(jumpToIndex);
		if (jumpToIndex < 1) {
			jumpToIndex = 0;
		}
		startingIndex = itemset.getRelativeStartingItemIndex();
		model.setRelativeStartingIndex(startingIndex);
		// For example, destination 21 with a batch size of 10 gives page 3, and a destination
		// below 1 gives page 1.
		model.setCurrentPageNumber(jumpToIndex / batchsize + 1);

		return model;
    }

}
