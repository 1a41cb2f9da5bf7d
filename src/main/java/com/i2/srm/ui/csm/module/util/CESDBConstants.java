/*
 * Database names of XD classes and properties, plus display labels, for the CES utility code; the
 * event handler in this package uses ProjNamePropDB to read a project's name through the
 * PLM_PROJECT_PTR pointer.
 */
package com.i2.srm.ui.csm.module.util;

public final class CESDBConstants {

   public static final String ProjectClassDB          = "SDM_ENG_PROJECT";
   public static final String ProjSysInstFormDB       = "PLM_PROJ_SYS_INST_FORM";
   public static final String ProjNamePropDB          = "SDM_PLM_PROJ_NAME";
   public static final String InstanceTypePropDB      = "PLM_DOMAIN_TYPE";
   public static final String InstanceNamePropDB      = "PLM_INSTANCE_TYPE";
   public static final String InstanceConnectionInfoPropDB = "PLM_CONN_INFO";
   public static final String PLMLinkClassDB          = "SDM_ITEM_TO_PLM_ITEM";
   public static final String ItemProjFormDB          = "PLM_LINK_PLM_PROJ_FORM";
   /**
    * Holds the same string as ItemProjFormDB, so the two constants are interchangeable.
    */
   public static final String ItemProjMapPLMProjPtrDB = "PLM_LINK_PLM_PROJ_FORM";

   /**
    * From here on the values are display labels rather than database names.
    */
   public static final String OwnerProjectLabel       = "Item Owned PLM Project";
   
   // CES Item Version
   public static final String CESItemID        = "Item ID";
   
   // PLM Item ID
   public static final String PLMItemID        = "PLM Item ID";   
   public static final String ItemApprovalStatus        = "Approval Status";

   //Item PLM Project Form
   public static final String ItemPLMProject        = "Item-PLM Project";
}
