package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * model object for the CSMPLMLinkInfoComponent
 *
 */
public class CSMPLMLinkInfoModel    extends ExcaliburComponentModel  {

    String[] PLMProjects = null;
    String[] addProjects = null;

    private XDItemSet xdItems = null;
    
    // Objects to hold the search criteria
    private HashMap plmCriteriaMap = null;
    private String currentDomainType = null;
    private ArrayList attribMappingList = null;
    
    /**
     * The component name and search arguments are not kept. The item set is held as given and
     * returned by getLinkItem.
     */
    public CSMPLMLinkInfoModel(XDConnection xdCnc, XDItemSet xdItems, String st_componentName, String stChildState, String search)
            throws XDException
    {
        super(xdCnc, null, stChildState);
        this.xdItems = xdItems;
    }
    
   /**
    * use this method to set the project names.
    * @param projects 
    */
    public void setPLMProjects(String[] projects) {
        // Arrays and collections are stored and returned by reference, so later changes made by a
        // caller show through.
        PLMProjects = projects;
    }
    
    public String[] getPLMProjects() {
        return PLMProjects;
    }
   
    /**
    * use this method to set the project names(to which new link item to be added) .
    * @param projects
    */ 
    public void setAddProjects(String[] projects) {
        addProjects = projects;
    }
    
    /**
     * use this method to set the Attribute mapping between PLM and SLM
     * @param al
     */
    public void setPLMAttributeMapping(ArrayList al) {
        // CSMPLMLinkInfoXMLData reads each entry as a String[] with at least six elements. Null
        // means no mapping block is written.
        this.attribMappingList = al;
    }
    
    public ArrayList getPLMAttributeMapping() {
        return this.attribMappingList;
        
    }
    
    public void setPLMCriteriaMap(HashMap plmCriteria)  {
        this.plmCriteriaMap = plmCriteria;
        
    }
    
    public HashMap getPLMCriteriaMap() {
        return this.plmCriteriaMap;
    }
    
    public void setCurrentPLMDomainType(String domType) {
        this.currentDomainType = domType;
    }
    
    public String getCurrentPLMDomainType() {
        return this.currentDomainType;
    }
    public String[] getAddProjects() {
        return addProjects;
    }

    public XDItemSet getLinkItem() {
        return this.xdItems;
    }

}
