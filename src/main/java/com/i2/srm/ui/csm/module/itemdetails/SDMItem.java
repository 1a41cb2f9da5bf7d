/*
 * Resolves, for one row of a query result, the object IDs that link an item to its manufacturer,
 * supplier and consumer, its part records, its specification and its relation objects. A
 * constructor stores the item set and model manager, then calls SDMItemInit. SDMItemInit picks the
 * row from a row index or the ROWID request parameter and hands off to setIDs. setIDs reads the
 * row's columns by database name and base-class name, looks up the specification and the three
 * part pointers, and stores everything in fields that the getters read back. The three relation
 * IDs can also be fetched lazily by query when the row did not carry them, using IDs that setIDs
 * stored earlier.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.ConstantsFactory;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
* Wraps one row of an SDM item set and collects the object IDs of the item's
* manufacturer, supplier, consumer, parts, specification and relation objects.
*/
public class SDMItem {

    /**
     * Item set the current row comes from; the constructors assign it before SDMItemInit, which
     * reads it.
     */
    private XDItemSet _xditemset = null;
    /**
     * The row chosen by SDMItemInit; setIDs and the part-pointer lookups read their values from
     * it.
     */
    private XDItem _xditem = null;

    /**
     * The three part object IDs are found through class pointers after the column loop in setIDs
     * and stay null when no pointer is found.
     */
    private String _mfrPartObjID = null;

    private String _suppPartObjID = null;

    private String _intPartObjID = null;

    private String _mfrObjID = null; // Manufacturer ID

    private String _suppObjID = null;

    private String _consObjID = null;

    private String _mfrItemID = null; // Manufacturer item ID

    /**
     * Like the manufacturer item ID, these come from CDM_ITEM_ID columns, told apart by the
     * column's base class.
     */
    private String _suppItemID = null;

    private String _intItemID = null;

    /**
     * Row index actually used; it is 0 when neither a row index nor ROWID was supplied.
     */
    private int rowNoToPass = 0;

    private String _specObjID = null;

    /**
     * The relation object IDs are filled from OBJ_ID columns of their relation classes, or lazily
     * by their getters; null means not yet known.
     */
    private String _mimoObjId = null;

    private String _sisoObjId = null;

    private String _iicoObjId = null;

    /**
     * Supplies the connection and class labels used by setIDs and the relation getters, so it must
     * be set before any init call.
     */
    private ModelManager _mm = null;

    private String _itemType = null;

    public SDMItem ( ModelManager mm, PageRequest pReq, XDItemSet itemSet )
            throws XDException, DiscoveryException {
        // Both fields are assigned before the init call because SDMItemInit reads the item set and
        // setIDs uses the model manager.
        _xditemset = itemSet;
        _mm = mm;
        SDMItemInit ( pReq );

    }

    public SDMItem ( ModelManager mm, PageRequest pReq, XDItemSet itemSet, String rowIndex,
            String objId ) throws XDException, DiscoveryException {
        _xditemset = itemSet;
        _mm = mm;
        SDMItemInit ( pReq, rowIndex, objId );

    }

    /**
     * A null rowIndex selects row 0, and a non-numeric one makes parseInt throw
     * NumberFormatException. A null objId makes setIDs fall back to the OBJID request parameter.
     */
    public void SDMItemInit ( PageRequest pReq, String rowIndex, String objId )
            throws XDException, DiscoveryException {
        String objIdParam = null;
        int rowID = 0;
        if ( rowIndex != null ) {
            rowID = Integer.parseInt ( rowIndex );
        }
        rowNoToPass = rowID;
        _xditem = _xditemset.getXDItem ( rowID );
        // The item type is only overwritten when ITEM_TYPE is present, so a value set before this
        // call survives an absent parameter.
        String strItemType = pReq.getParameter ("ITEM_TYPE");
        if (strItemType != null) {
            setitemType(strItemType);
        }
        setIDs ( pReq, objId );
    }
    /**
     * Variant driven entirely by the request: the row comes from ROWID and the object ID from
     * OBJID.
     */
    public void SDMItemInit ( PageRequest pReq )
    	            throws XDException, DiscoveryException {
    	        int rowID = 0;
    	        String objIdParam = null;
    	        if ( pReq.getParameter ("ROWID") != null ) {
    	            rowID = Integer.parseInt ( pReq.getParameter ("ROWID") );
    	        }
    	        rowNoToPass = rowID;
    	        _xditem = _xditemset.getXDItem ( rowID );
    	      String strItemType = pReq.getParameter ("ITEM_TYPE");
    	        
    	        if (strItemType != null) {
    	            setitemType(strItemType);
    	        }
    	        // Passing null here makes setIDs read the object ID from the OBJID parameter.
    	        setIDs ( pReq, null );
    	    }
    

    /**
     * Returns the row index resolved during init, for callers that need to address the same row
     * again.
     */
    public int getRowNumber() {
        return rowNoToPass;
    }

    /**
     * Fills every ID field in a fixed order: specification first, then the per-column IDs from the
     * current row, then the part pointers. It is only called from SDMItemInit, after _xditem has
     * been chosen.
     */
    private void setIDs ( PageRequest pReq, String objId )
            throws XDException, DiscoveryException {

        String strSpecObjID = null;

        CommonFunc
                .debug ("withItemSpec:" + pReq.getParameter ("withItemSpec"));
        // Fall back to the OBJID request parameter when no object ID is given
        if ( objId == null ) {
            objId = pReq.getParameter ("OBJID");
        }
        // With withItemSpec equal to "true" the object ID is taken to be the specification itself.
        // Any other value, including an absent parameter, which compares false rather than
        // throwing, treats it as an item ID and looks up that item's default specification.
        if ("true".equals (pReq.getParameter ("withItemSpec"))) {
            setspecObjID ( objId );

        } else {
            CommonFunc.debug ("withItemSpec is false");
            strSpecObjID = getSpecObjIdFromItemObjId(_mm.getConnection(), objId);
            setspecObjID ( strSpecObjID );

        }

        // Set Mfg, Sup, and Cons IDs
        for ( int i = 0; i < _xditem.getNumberOfColumns (); i++ ) {
            XDFormProperty formProp = (XDFormProperty) _xditem
                    .getXDFormProperty ( i );
            // CDM_ITEM_ID occurs on several item classes, so the column's base class decides which
            // of the three item IDs it fills.
            if (formProp.getDBName().equals("CDM_ITEM_ID")) {
                   if (formProp.getBaseXDClass().getDBName().equals("CDM_MANUFACTURER_ITEM")) {
                		  String mfrItem =  (String)_xditem.getStringValue(formProp);
                		     if (mfrItem != null) {
                              setmfrItemID(mfrItem);
                		     }
                   }
                   if (formProp.getBaseXDClass().getDBName().equals("CDM_SUPPLIER_ITEM")) {
               		        String suppItem =  (String)_xditem.getStringValue(formProp);
                    		 if (suppItem != null ) {
                                 setsuppItemID(suppItem);
                    		 }
                     }
                   if (formProp.getBaseXDClass().getDBName().equals("CDM_INTERNAL_ITEM")) {
               		        String intItem =  (String)_xditem.getStringValue(formProp);
                    		 if (intItem != null ) {
                                setintItemID(intItem);
                    		 }
                     }
            }
            if ( formProp.getDBName ().equals ("CDM_MANUFACTURER_PTR") ) {
                String mfrObj = (String) _xditem.getStringValue ( formProp );
                if (mfrObj != null) {
                    setmfrObjID ( mfrObj );
                }
            }
            if ( formProp.getDBName ().equals ("CDM_SUPPLIER_PTR") ) {
                String suppObj = (String) _xditem.getStringValue ( formProp );
                if (suppObj != null) {
                    setsuppObjID ( suppObj );
                }
            }
            if ( formProp.getDBName ().equals ("CDM_CONSUMER_PTR") ) {
                String consObj = (String) _xditem.getStringValue ( formProp );
                if (consObj != null) {
                    setconsObjID ( consObj );
                }
            }
            // for getting MIMO, SISO and IICO object IDs
            if(formProp.getDBName ().equals ("OBJ_ID")){
               if( formProp.getBaseXDClass().getDBName().equals(
                "CDM_MI_TO_MFR_ORG")) {
                    String mfrtomooObjID =(String)  _xditem.getStringValue(formProp);
                    if (mfrtomooObjID != null) {
                        setMIMOObjId(mfrtomooObjID);
                    }
                }
            	 if( formProp.getBaseXDClass().getDBName().equals(
                         "CDM_SI_TO_SUPP_ORG")) {
                             String supptoOrgObjID =(String)  _xditem.getStringValue(formProp);
                             if (supptoOrgObjID != null) {
                                 setSISOObjId(supptoOrgObjID);
                             }
                  }
                if( formProp.getBaseXDClass().getDBName().equals(
                "CDM_ITEM_TO_CONS_ORG")) {
                     String itmtoconsOrgID =(String)  _xditem.getStringValue(formProp);
                        if (itmtoconsOrgID != null) {
                        setIICOObjId(itmtoconsOrgID);
                        }
                    }            
            }
        }

    	
   	 // Each part ID is the object a class-pointer column of the row refers to, located by the
   	 // class's display label.
   	 String clsLabel = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI");
        String mfrpartObjId = CommonFunc.getClassPointerObjId(clsLabel, _xditem, _mm);
        if (mfrpartObjId != null) {
        	     setmfrPartObjID(mfrpartObjId);
        }
     // SUPPLIER
       String clsLabel1 = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI");
	    String appartObjId = CommonFunc.getClassPointerObjId(clsLabel1,_xditem, _mm);
	        if (appartObjId != null) {
	        	   setsuppPartObjID(appartObjId);
	        }
	    String clsLabel2 = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_II");
	    String intpartObjId = CommonFunc.getClassPointerObjId(clsLabel2, _xditem, _mm);
	    // When no pointer is found under the CSM_CLASS_II label, the lookup is retried with the
	    // label of the class whose database name is held in the EI_CLS_DB_NAME constant.
	    if (intpartObjId != null) {
	    	    setintPartObjID(intpartObjId);
	    } else {
			String classDbName = (String) ConstantsFactory
					.getConsts ("EI_CLS_DB_NAME");
	    	 String clsLabel3 =  _mm.getConnection().getXDClassByDBName(classDbName).getLabel();
	    		intpartObjId = CommonFunc.getClassPointerObjId(clsLabel3, _xditem, _mm);	
		    	 if (intpartObjId != null) {
				    	    setintPartObjID(intpartObjId);
				    }
	    }
    }

    private void printIDs () throws XDException, DiscoveryException {
    }

    public String getmfrPartObjID () throws XDException {
        return _mfrPartObjID;
    }

    public void setmfrPartObjID ( String mfrPartObjID ) throws XDException {
        _mfrPartObjID = mfrPartObjID;
    }

    public String getsuppPartObjID () throws XDException {
        return _suppPartObjID;
    }

    public void setsuppPartObjID ( String suppPartObjID ) {
        _suppPartObjID = suppPartObjID;
    }

    public String getintPartObjID () throws XDException {
        return _intPartObjID;
    }

    public void setintPartObjID ( String intPartObjID ) {
        _intPartObjID = intPartObjID;
    }

    public String getmfrObjID () throws XDException {
        return _mfrObjID;
    }

    public void setmfrObjID ( String mfrObjID ) {
        _mfrObjID = mfrObjID;
    }

    public String getsuppObjID () throws XDException {
        return _suppObjID;
    }

    public void setsuppObjID ( String suppObjID ) {
        _suppObjID = suppObjID;
    }

    public String getconsObjID () throws XDException {
        return _consObjID;
    }

    public void setconsObjID ( String consObjID ) {
        _consObjID = consObjID;
    }

    public String getspecObjID () throws XDException {
        return _specObjID;
    }

    public void setspecObjID ( String specObjID ) {
        _specObjID = specObjID;
    }

    public String getmfrItemID () throws XDException {
        return _mfrItemID;
    }

    public void setmfrItemID ( String mfrItemID ) {
        _mfrItemID = mfrItemID;
    }

    public String getsuppItemID () throws XDException {
        return _suppItemID;
    }

    public void setsuppItemID ( String suppItemID ) {
        _suppItemID = suppItemID;
    }

    public String getintItemID () throws XDException {
        return _intItemID;
    }

    public void setintItemID ( String intItemID ) {
        _intItemID = intItemID;
    }
    public String getitemType ( ) {
        return _itemType;
    }
    public void setitemType ( String itemType ) {
        _itemType = itemType;
    }

    public XDItemSet getxditemset () throws XDException {
        return _xditemset;
    }

    public XDItem getxditem () throws XDException {
        return _xditem;
    }
    
    /**
     * Returns the cached ID when there is one. Otherwise it queries the CDM_MI_TO_MFR_ORG class,
     * filtering on the manufacturer and manufacturer-part IDs, and returns null when either ID is
     * missing.
     */
    public String getMIMOObjId ( )throws XDException, DiscoveryException {
        if (_mimoObjId != null) {
            return _mimoObjId;
        }
        else {
            if (getmfrObjID() != null && getmfrPartObjID () != null) {
                XDForm xdForm = _mm.getConnection().getXDClassByDBName ("CDM_MI_TO_MFR_ORG").getDefaultXDForm();
                XDItemSet xdItemSet = xdForm.getXDItemSet();
                XDFormProperty xdFormProp = xdForm.getXDFormPropertyByDBName ("CDM_MANUFACTURER_PTR");
                XDFormProperty xdFormProp1 = xdForm.getXDFormPropertyByDBName("CDM_MI_PTR");

                xdFormProp.setStringValue(getmfrObjID());
                xdFormProp1.setStringValue(getmfrPartObjID());
                xdItemSet.executeQuery();
                // Only the first matching row is used and its ID is cached. A null result is not
                // cached, so a later call queries again.
                if (xdItemSet.getNumberOfRows() > 0) {
                    XDItem xdItem = xdItemSet.getXDItem(0);    
                    setMIMOObjId(xdItem.getObjectID());
                    return xdItem.getObjectID();
                } else {
                    return null;
                }  
            } else {
                return null;
            }
        }        
    }
    public void setMIMOObjId(String mimoObjId) {
        _mimoObjId = mimoObjId;
    }    
    
    /**
     * Same lazy lookup as getMIMOObjId, against CDM_SI_TO_SUPP_ORG, filtered by the supplier and
     * supplier-part IDs.
     */
    public String getSISOObjId ( ) throws XDException, DiscoveryException {
        if (_sisoObjId != null) {
            return _sisoObjId;
        }
        else {
            if (getsuppObjID() != null && getsuppPartObjID () != null) {
                XDForm xdForm = _mm.getConnection().getXDClassByDBName ("CDM_SI_TO_SUPP_ORG").getDefaultXDForm();
                XDItemSet xdItemSet = xdForm.getXDItemSet();
                XDFormProperty xdFormProp = xdForm.getXDFormPropertyByDBName ("CDM_SUPPLIER_PTR");
                XDFormProperty xdFormProp1 = xdForm.getXDFormPropertyByDBName("CDM_SI_PTR");    
                xdFormProp.setStringValue(getsuppObjID());
                xdFormProp1.setStringValue(getsuppPartObjID());
                xdItemSet.executeQuery();
                if (xdItemSet.getNumberOfRows() > 0) {
                    XDItem xdItem = xdItemSet.getXDItem(0);    
                    setSISOObjId(xdItem.getObjectID());
                    return xdItem.getObjectID();
                } else {
                    return null;
                }  
            } else {
                return null;
            }
        }        
    }
    
    public void setSISOObjId(String sisoObjId) {
        _sisoObjId = sisoObjId;
    }  
    
    /**
     * Same lazy lookup, against CDM_ITEM_TO_CONS_ORG, filtered by the consumer ID and the internal
     * part ID rather than the manufacturer or supplier parts.
     */
    public String getIICOObjId ( ) throws XDException, DiscoveryException {
        if (_iicoObjId != null) {
            return _iicoObjId;
        }
        else {
            if (getconsObjID() != null && getintPartObjID () != null) {
                
                XDForm xdForm = _mm.getConnection().getXDClassByDBName ("CDM_ITEM_TO_CONS_ORG").getDefaultXDForm();
                XDItemSet xdItemSet = xdForm.getXDItemSet();
                XDFormProperty xdFormProp = xdForm.getXDFormPropertyByDBName ("CDM_CONSUMER_PTR");
                XDFormProperty xdFormProp1 = xdForm.getXDFormPropertyByDBName("CDM_ITEM_PTR");
                
                xdFormProp.setStringValue(getconsObjID());
                xdFormProp1.setStringValue(getintPartObjID());
                xdItemSet.executeQuery();
                if (xdItemSet.getNumberOfRows() > 0) {
                    XDItem xdItem = xdItemSet.getXDItem(0);    
                    setIICOObjId(xdItem.getObjectID());
                    return xdItem.getObjectID();
                } else {
                    return null;
                }  
            } else {
                return null;
            }
        }        
    }
    
    public void setIICOObjId(String iicoObjId) {
        _iicoObjId = iicoObjId;
    } 
    
    /**
     * Looks up the item by object ID on the default CDM_ITEM form and reads its CDM_DEF_SPEC_PTR
     * value. It returns null when the query finds no row.
     */
    public String  getSpecObjIdFromItemObjId (XDConnection conn, String itemObjId) throws XDException {
        String ownerSpecObjID = null;

        XDForm itemForm = conn.getXDClassByDBName ("CDM_ITEM").getDefaultXDForm();
        CommonFunc.debug("Item objId:" + itemObjId);
        itemForm.setObjectIDProperty( itemObjId );
        XDItemSet itemSet = itemForm.getXDItemSet();
        // executeQuery's return value is used as the row count. Only the first row is read when
        // more than one matches.
        if (itemSet.executeQuery() > 0) {
        	XDFormProperty specProperty = itemForm.getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
            XDItem item = itemSet.getXDItem(0);
            ownerSpecObjID =  item.getStringValue(specProperty);
        }
        CommonFunc.debug("Specification objId:" + ownerSpecObjID);       
    	return ownerSpecObjID;
    }
}
