/*
 * Writes a CheckAdminModel as XML: an empty ADMIN element with isAdmin and isDesignAdmin
 * attributes, then, only when the model's UG flag is set, a UserGroupNames element with one empty
 * UserGroup child for each name.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Transforms CheckAdminModel to XML Data
 */
public class CheckAdminXMLData extends ExcaliburXMLData
{
	CheckAdminModel _model;

	public CheckAdminXMLData (PageRequest request, CheckAdminModel model,
							 CheckAdminComponent comp) throws XDException{
		super(comp, request);
		_model = model;
	}

	/**
	 * Write the model data as XML.
	 */
	public void toXML (XMLData data) throws Exception
	{
		try{
			Hashtable attList = new Hashtable();

			String temp = _model.getAdmin();
			String tempDesignAdmin =_model.getDesignAdmin();

			// The strings go in unchanged, so the attributes read "true" or "false" as the handler
			// set them.
			attList.put("isAdmin", temp);
			attList.put("isDesignAdmin", tempDesignAdmin);
			data.addStartTag("ADMIN", attList);
			data.addEndTag("ADMIN");

			// In the handler the group list is set just before this flag, so the list is present
			// whenever the flag is true.
			if(_model.getUGReqd()){
				Hashtable attList1 = new Hashtable();
				Vector tempVector = _model.getGroupNames();

				data.addStartTag("UserGroupNames", attList1);
				for(int i=0; i< tempVector.size(); i++){
					Hashtable attList2 = new Hashtable();
					// Each element is cast to String, and names keep the order of the query.
					attList2.put("name", (String)tempVector.get(i));
					data.addStartTag("UserGroup", attList2);
					data.addEndTag("UserGroup");
				}
				data.addEndTag("UserGroupNames");
			}
		}catch(Exception ex){
			ex.getMessage();
		}
	}
}
