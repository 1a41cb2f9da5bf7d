/*
 * Writes the user-status map from the model as XML: a UserStatus element holding one empty User
 * element per entry, with the key as its id attribute and the value as its status attribute.
 */
package com.i2.srm.ui.csm.module.sdmposync;

import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Enumeration;
import java.util.Hashtable;

public class SDMPOSyncXMLData extends ExcaliburXMLData {
	
	public static final String T_USER_STATUS = "UserStatus";
	public static final String T_USER = "User";
	
	protected  SDMPOSyncModel _model;

	public SDMPOSyncXMLData(PageRequest request, SDMPOSyncModel model, SDMPOSyncComponent handler) {
		super(handler,request);
		_model = model;
	}

	@Override
	public void toXML(XMLData out) throws Exception {
		Hashtable userStatus = _model.getUserStatus();

		out.addStartTag(T_USER_STATUS, new Hashtable());
		// Keys must be Strings because of the cast below. Hashtable order is unspecified, so User
		// elements come out in no fixed order. An empty map yields an empty UserStatus element.
		for (Enumeration e = userStatus.keys() ; e.hasMoreElements() ;) {
			Hashtable userAttr = new Hashtable();
			final String id = (String)e.nextElement();
			userAttr.put("id", id);
			userAttr.put("status",userStatus.get(id));

			out.addStartTag(T_USER, userAttr);
			out.addEndTag(T_USER);
		}
		out.addEndTag(T_USER_STATUS);
	}
}
