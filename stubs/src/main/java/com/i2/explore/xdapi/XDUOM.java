/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a unit of measure; values convert through the factor to the base unit.
 */
package com.i2.explore.xdapi;

import java.math.BigDecimal;

public class XDUOM {

    private final String _name;
    private final String _label;
    private final double _factor;

    XDUOM(String name, String label, double factor) {
        _name = name;
        _label = label;
        _factor = factor;
    }

    public String getName() throws XDException {
        return _name;
    }

    public String getLabel() throws XDException {
        return _label;
    }

    public String getObjectID() throws XDException {
        return "UOM_" + _name;
    }

    /** The value, given in this unit, in the target unit. */
    public String convertValue(XDUOM target, String value) throws XDException {
        if (value == null || value.trim().length() == 0 || target == null) {
            return value;
        }
        try {
            double v = Double.parseDouble(value.trim()) * _factor / target._factor;
            return new BigDecimal(v).round(new java.math.MathContext(12)).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            throw new XDException("Not a number: " + value);
        }
    }

    public String toString() {
        return _label;
    }
}
