/*
 * Holds what a find-similar results page renders: a vector of items, the object id set by the
 * event handler, and the base class and form labels read from the first item, plus a mode string
 * and a compare-cancelled flag. The four-argument constructor takes the item vector, and addItems
 * merges further items into that same vector, using isSameItem to skip any already present.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.api.remotesearch.client.RXItem;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.Vector;

public class FindSimilarSearchModel extends ExcaliburComponentModel {
        
        private Vector _items;
        private String _objectId; 
        private String _baseClass;
        private String _baseForm;
        private String _mode = null;
        private boolean    _isCompareCancelled  = false;

  
        /**
         * FindSimilarSearchModel constructor.
         * @param connection com.i2.explore.xdapi.XDConnection
         * @param subEvent java.lang.String
         * @param page java.lang.String
         * @param items the items to show
         * @throws XDException
         */
        public FindSimilarSearchModel(XDConnection connection, String subEvent, String page, Vector items) throws XDException {
                super ( connection, subEvent, page);
                
                _items = items;
                XDItem item = null;
                // Labels come only from the first element; with an empty vector both the class and
                // the form name stay null.
                if (_items.size() > 0) {
                	item = (XDItem)_items.elementAt(0); 
	                _baseClass = item.getXDForm().getBaseXDClass().getLabel();
	                _baseForm = item.getXDForm().getLabel();
                }

        }
        
        /**
         * FindSimilarSearchModel constructor.
         * @param connection com.i2.explore.xdapi.XDConnection
         * @param subEvent java.lang.String
         * @param page java.lang.String
         * @throws XDException
         */
        public FindSimilarSearchModel(XDConnection connection, String subEvent, String page) throws XDException {
                // No item vector is taken here, so _items and both labels stay null; the event
                // handler builds its no-similar-items error model this way.
                super ( connection, subEvent, page);

        }
        
        public Vector getItems(){
           return _items;
        }
                
   public String getObjectId(){
     return _objectId;
   }

   public void setObjectId(String objectId){
     _objectId=objectId;
   } 
   
   public String getClassName(){
     return _baseClass;
   }
   
   public String getFormName(){
     return _baseForm;
   }   
   
  public void addItem(XDItem item) {
    _items.addElement(item);
  } 
  
  /**
   * Items are appended to the held vector in place, and each new item is checked against the list
   * as it grows, so repeats inside the argument are dropped too: current [A] merged with [B, A, B]
   * gives [A, B].
   */
  public void addItems(Vector items) throws XDException {
	  boolean matches = false;
	  Vector currList = getItems();
	  Object currItem = null;
	  Object newItem = null;
	  int numNew = items.size();
	  for (int i = 0; i < numNew; i++)
	  {
		matches = false;
		int numCurr = currList.size();
		newItem = items.elementAt(i);
		for (int j = 0; j < numCurr; j++)
		{
			currItem = currList.elementAt(j);
			if (isSameItem(currItem, newItem))
			{
				matches = true;
				break;
			}
		}
		if (!matches)
		{
			currList.addElement(newItem);
		}
	  }
  	}
  
  /**
   * Two remote items match only when both object id and connection config label are equal, a local
   * item and a remote item never match, and any other pair is cast to XDItem and matched on object
   * id alone.
   */
  public boolean isSameItem(Object currentItem, Object compareTo) throws XDException {
		boolean isSame = false;
		// check for sidebyside that are not from the same connection but is local it does not matter
		if (currentItem instanceof RXItem && compareTo instanceof RXItem)
		{
			RXItem item1 = (RXItem)currentItem;
			RXItem item2 = (RXItem)compareTo;
			if (item1.getObjectID().equals(item2.getObjectID()) && item1.getRXConnection().getConfigLabel().equals(item2.getRXConnection().getConfigLabel())) 
			{
				isSame = true;
			}
		}
		else if (currentItem instanceof XDItem && compareTo instanceof RXItem)
		{
			isSame = false;
		}
		else if (currentItem instanceof RXItem && compareTo instanceof XDItem)
		{
			isSame = false;
		}
		else
		{
			XDItem item1 = (XDItem)currentItem;
			XDItem item2 = (XDItem)compareTo;
			if (item1.getObjectID().equals(item2.getObjectID())) 
			{
				isSame = true;
			}
		}
		return isSame;
	}

	public String getMode() {
		return _mode;
	}

	public void setMode(String _mode) {
		this._mode = _mode;
	}

	public boolean isCompareCancelled() {
		return _isCompareCancelled;
	}

	public void setCompareCancelled(boolean _isCompareCancelled) {
		this._isCompareCancelled = _isCompareCancelled;
	}
}
