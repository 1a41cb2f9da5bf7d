package com.i2.srm.ui.csm.module.compare;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.CompareDetailsModel;
import com.i2.ui.utils.Output;

import java.util.Vector;

/**
 * Keeps its own reference to the item list given to the constructor, as well as passing it to the
 * base model.
 */
public class SDMCompareDetailsModel extends CompareDetailsModel
{
	// The CID of the actual items that need to be compared
	protected Vector _items;

	/**
	 * Create a model for the given list of items to compare.
	 *
	 * @param connection	The connection to the DB
	 * @param srcId			The state ID
	 * @param aPage			The particular page
	 * @param aItemlist		The list of items to compare
	 */
	public SDMCompareDetailsModel (XDConnection connection,
										String		srcId,
										String		aPage,
										Vector		aItemlist)  throws XDException
	{
			super(connection, srcId, aPage, aItemlist);

			//Store the compare list
			_items = aItemlist;
	}


	/**
	 * Replaces the stored list's contents in place. Passing the stored list itself leaves it
	 * empty, because it is cleared before copying.
	 */
	public void addItems(Vector aItemlist) throws XDException
	{
		//clear the compare list
		_items.clear();

		int compareListSize = aItemlist.size();

		for(int i = 0; i < compareListSize; i++)
		{
			if(Output.Debug)
				Output.write("Inside the vec:SDM " + i);

			_items.addElement(aItemlist.elementAt(i));
		}

	}

}
