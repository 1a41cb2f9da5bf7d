/*
 * Stand-in for the suite's pricing service (com.i2.srm.cdm.api.pricing):
 * one price row the service answers: its columns (propName, propType,
 * propValue, propStringValue), the base price row it comes from, its
 * ship-from and ship-to addresses, its supplier or manufacturer and the
 * order quantity it is priced for.
 */
package com.i2.srm.cdm.api.pricing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CDMSvcPricingInfo implements Serializable {

    private final ArrayList _columns = new ArrayList();
    private final String _basePriceObjID;
    private final String _shipFromObjID;
    private final String _shipToObjID;
    private final String _supplierObjID;
    private final String _manufacturerObjID;
    private double _orderQuantity = -1;

    public CDMSvcPricingInfo(String basePriceObjID, String shipFromObjID, String shipToObjID,
            String supplierObjID, String manufacturerObjID) {
        _basePriceObjID = basePriceObjID;
        _shipFromObjID = shipFromObjID;
        _shipToObjID = shipToObjID;
        _supplierObjID = supplierObjID;
        _manufacturerObjID = manufacturerObjID;
    }

    /** The columns, in order: HashMaps with propName, propType, propValue and propStringValue. */
    public ArrayList getLoadedPricingInfoList() {
        return _columns;
    }

    /**
     * Sets a column: replaces the column of that name, else adds it.
     *
     * @param name the column name
     * @param type STRING or FLOAT
     * @param value the value (a String, or a Double for FLOAT)
     * @param stringValue the value as shown
     */
    public void setColumn(String name, String type, Object value, String stringValue) {
        HashMap column = new HashMap();
        column.put("propName", name);
        column.put("propType", type);
        column.put("propValue", value);
        column.put("propStringValue", stringValue);
        for (int i = 0; i < _columns.size(); i++) {
            if (name.equals(((HashMap) _columns.get(i)).get("propName"))) {
                _columns.set(i, column);
                return;
            }
        }
        _columns.add(column);
    }

    /** The value of a column, or null. */
    public Object getColumnValue(String name) {
        for (int i = 0; i < _columns.size(); i++) {
            HashMap column = (HashMap) _columns.get(i);
            if (name.equals(column.get("propName"))) {
                return column.get("propValue");
            }
        }
        return null;
    }

    public String getWrappedBasePrice() {
        return _basePriceObjID;
    }

    public String getShipFromObjID() {
        return _shipFromObjID;
    }

    public String getShipToObjID() {
        return _shipToObjID;
    }

    public String getSupplierObjID() {
        return _supplierObjID;
    }

    public String getManufacturerObjID() {
        return _manufacturerObjID;
    }

    /** The order quantity, -1 where none is set. */
    public double getOrderQuantity() {
        return _orderQuantity;
    }

    public void setOrderQuantity(double quantity) {
        _orderQuantity = quantity;
    }
}
