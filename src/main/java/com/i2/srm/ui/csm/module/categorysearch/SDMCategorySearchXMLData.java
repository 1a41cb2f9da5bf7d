/*
 * Renders the category search result as XML. It reads the item set and the root-class label list
 * stored on the SDMCategorySearchModel. It keeps each distinct class label from the item set that
 * also appears in that list. It then emits one empty Category element per kept label, in
 * first-seen order, inside a Categories element.
 */
package com.i2.srm.ui.csm.module.categorysearch;

import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

public class SDMCategorySearchXMLData extends ExcaliburXMLData {

	SDMCategorySearchModel _model = null;
	SDMCategorySearchComponent _comp = null;

	/**
	 * Constructor.
	 * 
	 * @param pageRequest
	 * @param model
	 * @param comp
	 */
	public SDMCategorySearchXMLData(PageRequest pageRequest, SDMCategorySearchModel model, SDMCategorySearchComponent comp) {
		super(comp, pageRequest);
		_model = model;
		_comp = comp;
		CommonFunc.debug("Inside the SDMCategorySearch:model " + _model);
		CommonFunc.debug("Inside the SDMCategorySearch:event " + _comp.getEvent(pageRequest));
	}

	/**
	 * @see com.i2.ui.excalibur.ExcaliburXMLData#toXML(XMLData)
	 */
	@Override
	public void toXML(XMLData xml) throws Exception {
		CommonFunc.debug("The content type in XML ");
		
		Vector allClassesUnderCSMRootClass = _model.getAllClassesUnderCSMRootClass();
		
		XDItem aItem = null;
		String itemID = "";
		Hashtable tbl;

		XDItemSet itemSet = _model.getCategoryItemSet();
		XDForm form = itemSet.getXDForm();

		// Follows the S_CLP_CLS_ID pointer to the class label, the same property the event handler
		// filtered on, so each row's owning class label can be read.
		XDFormProperty clpClsLabelPrp = (XDFormProperty)(form.getXDFormPropertyByDBName("S_CLP_CLS_ID").getPointedPrimaryKeyByDBName("S_CLS_LABEL"));

		int itemCount = itemSet.getNumberOfRows();
		//Remove Duplicate class nams from the itemset
		
		Vector itemSetClassNames = new Vector();
		// Worked example: rows with class labels A, B, A, C where only A and C are under the root
		// class give [A, C]. Both contains checks are linear scans, so cost grows with rows times
		// labels.
		for(int i=0;i<itemSet.getTotalItemCount();i++){
			String clsName = itemSet.getStringValue(i, clpClsLabelPrp);
			if (itemSetClassNames.contains(clsName))
				continue;
			// Labels not in the root-class list are dropped, so a row whose class lies outside
			// that hierarchy produces no Category.
			if (allClassesUnderCSMRootClass.contains(clsName))
				itemSetClassNames.addElement(itemSet.getStringValue(i, clpClsLabelPrp));
		}
		xml.addStartTag("Categories");

		for (int i = 0; i < itemSetClassNames.size(); i++) {
			CommonFunc.debug("SDMCategorySearchXMLData itemSetClassNames" + (String) itemSetClassNames.elementAt(i));
			
			tbl = new Hashtable();
			tbl.put("name", (String) itemSetClassNames.elementAt(i));
			// Each Category carries only a name attribute and no content, so its start and end
			// tags are written back to back.
			xml.addStartTag("Category", tbl);
			xml.addEndTag("Category");
		}

		//
		// End tag = Categories
		//
		xml.addEndTag("Categories");

	}

}
