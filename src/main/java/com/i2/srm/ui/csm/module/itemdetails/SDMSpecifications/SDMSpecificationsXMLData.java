package com.i2.srm.ui.csm.module.itemdetails.SDMSpecifications;

import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUnitDisplayPositionENC;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * This is XML client side for SDMSpecificationsComponent
 */


public class SDMSpecificationsXMLData extends ExcaliburXMLData
{
    public final static String T_CATEGORY="Category";
    public final static String T_PROPERTY="Property";
    public final static String T_LABEL="label";
    public final static String T_ALIAS="alias";
    public final static String T_DBNAME="dbname";
    public final static String T_VALUE="value";
    protected SDMSpecificationsModel _model;

    /**
     * Constructor
     * 
     * @param pageRequest		pagRequest of the front end
     * @param model				the model used by this component for creating XML
     * @param component			the component for creating the XML
     */

    public SDMSpecificationsXMLData(PageRequest pageRequest, SDMSpecificationsModel model,
                                    SDMSpecificationsComponent component )
    {
        super(component, pageRequest);
        _model = model;
    } //SDMSpecificationsXMLData()

    public void toXML(XMLData xmldata) throws Exception {

        XDItem itemEle=_model.getSpecXDItem();
        Hashtable eleInfo=null;

        // Without a spec item, no elements are written, not even the category.
        if(itemEle==null){
            Output.write("SpecificationsXMLData returning. Speciifcation XDItem is not present",5);
            return;
        }
        String value="";
        Output.write(" in SpecificationsXMLData generateXML",5);

        //We need to add the path of Category for the items.
	 eleInfo=new Hashtable();
        // The category element carries a fixed alias. Its label is the literal "Category" and its
        // value is the category path from the model.
        eleInfo.put(T_ALIAS,"C123");//neglect it.
        eleInfo.put(T_LABEL,T_CATEGORY);
        eleInfo.put(T_VALUE,_model.getCategory());
        xmldata.addStartTag(T_CATEGORY,eleInfo);
        xmldata.addEndTag(T_CATEGORY);

        //get all the properties and insert into dom tree.
        for(int i=0;i<itemEle.getNumberOfColumns();i++){
            eleInfo=new Hashtable();
            XDFormProperty property=itemEle.getXDFormProperty(i);
            String uniqueEleProp=property.getLabel();
            String unitStr=null;
            XDUOM xduom=property.getDisplayXDUOM();
            // A unit is added only when the display unit has a non-empty name. For "Weight" in kg,
            // BEFORE gives "(kg) Weight" and AFTER gives "Weight (kg)". Any other position leaves
            // the label unchanged.
            if(xduom!=null && !xduom.getName().equals("")){//Code added for UOM
                XDUnitDisplayPositionENC choice=property.getUnitDisplayPosition();
                if(choice==XDUnitDisplayPositionENC.BEFORE) {
                    unitStr=new StringBuffer().append("(").append(xduom.getName()).toString();
                    uniqueEleProp=new StringBuffer().append(unitStr+") ").append(uniqueEleProp).toString();
                }
                else if(choice==XDUnitDisplayPositionENC.AFTER)
                {
                    unitStr=new StringBuffer().append("(").append(xduom.getName()).toString();
                    uniqueEleProp=uniqueEleProp+" "+unitStr+")";
                }//else if
            }//if
            eleInfo.put(T_LABEL,uniqueEleProp);
            eleInfo.put(T_ALIAS,property.getUniqueIdentificationString());
            // A null value leaves out the value attribute rather than writing an empty one.
            if(itemEle.getStringValue(i)!=null)
                eleInfo.put(T_VALUE,itemEle.getStringValue(i));

            // Each property becomes an empty element that carries only attributes.
            xmldata.addStartTag(T_PROPERTY,eleInfo);
            xmldata.addEndTag(T_PROPERTY);

        }
        // The whole generated XML is logged on every render.
        Output.write("XML = "+xmldata.toString());
    } //toXML()
    
} //SDMSpecificationsXMLData
