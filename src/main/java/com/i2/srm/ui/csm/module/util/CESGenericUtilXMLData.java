/*
 * Writes the session's PLM project name list as a PLMProjectList element with one PLMProjectName
 * entry per name.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;

public class CESGenericUtilXMLData
extends ExcaliburXMLData
{
    public CESGenericUtilXMLData(PageRequest query, CESGenericUtilComponent component)
    {
        super(component, query);
    }

    /**
     * @see com.i2.ui.excalibur.ExcaliburXMLData#toXML(com.i2.webdriver.rwadmin.pages.XMLData)
     */
    public void toXML(XMLData currentSchema)
    throws Exception
    {
        ArrayList plmProjectList = (ArrayList)_request.getSessionAttribute("CES_PLM_PROJECT_ACCESS_LIST");
        currentSchema.addStartTag("PLMProjectList");
        // When the session attribute is absent the element is still written, just empty; for a
        // list holding A and B it gets two PLMProjectName entries, in list order.
        if (null != plmProjectList) 
        {
			for (int i=0;i<plmProjectList.size();i++)
			{
				currentSchema.addString("PLMProjectName",(String)plmProjectList.get(i));
			}
        }
        currentSchema.addEndTag("PLMProjectList");
    }
}
