/*
 * Extends the standard results handling with a "doJumpToNextItem" event. That event reloads the
 * saved results model, moves its item set to the page holding a requested item number, and updates
 * the model's paging fields. Every other event goes to ResultsEventHandler, and any exception is
 * rewrapped as ExcaliburException.
 */
package com.i2.srm.ui.csm.module.adminresults;

import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class CESAdminResultsEventHandler extends ResultsEventHandler {
	
	public CESAdminResultsEventHandler(ExcaliburComponent comp)
	{
		super(comp);
	}

	public ExcaliburComponentModel handleEvent(String event, String id, PageRequest req)
		throws ExcaliburException
		{
			try
			{
				ExcaliburComponentModel model = null;
				// A null event throws NullPointerException here, which is rewrapped below.
				if (event.equals("doJumpToNextItem") )
					model = (ResultsModel) doJumpToNextItem(id, req);
				else
					model = (ResultsModel) super.handleEvent(event, id, req);

				return model;
			}
			catch (Exception e)
			{
				throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
			}
	}

	public ExcaliburComponentModel doJumpToNextItem(String id, PageRequest req) throws Exception
	{
    		ResultsModel model = (ResultsModel) getSavedModel(id, req);
    		XDItemSet itemSet = model.getXDItemSet();
    		int startingItem = model.getRelativeStartingIndex();
    		int pageSize = model.getBatchSize();
    		int pageNumber = 0;
    		int destItem = 0;
		
    		// A missing parameter leaves the target at item 1, while a non-numeric one throws
    		// NumberFormatException.
    		String strDestItem = ExcaliburUtil.getParameter(req, _handler, "DESTINATION_ITEM_NUMBER");
    		if(strDestItem != null)
    			destItem = Integer.parseInt(strDestItem);
    	
    		// Zero and negative targets are clamped to the first item.
    		if(destItem < 1)
    			destItem = 1;
				
    		itemSet.setBatchSize(pageSize);
    		pageNumber = itemSet.getPageStartingAtItem(destItem);
    		startingItem = itemSet.getRelativeStartingItemIndex();
    
    		// When the item set returns page 0, the count is recomputed as startingItem plus the
    		// rows present, and the page count is rounded up. For example, 40 + 7 = 47 items with
    		// a batch size of 20 gives 2 full pages plus a remainder, so 3 pages.
    		if(pageNumber == 0)
    		{
    			int itemCount = startingItem + itemSet.getNumberOfRows();
    			model.setCount(itemCount);
    			pageNumber = itemCount/pageSize;
    			if((itemCount%pageSize)>0)
    				pageNumber++;
    			model.setPageCount(pageNumber);
    		}
    		else
    		{
    			// The current page is derived from the starting index; for example, an index of 40
    			// with a batch size of 20 gives page 3.
    			model.setCurrentPageNumber(startingItem/pageSize+1);
    		}
	
    		model.setRelativeStartingIndex(startingItem);
	
    		return model;
	};

}
