package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.common.ConstantsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * The currencies prices can be shown in: the units of the price property
 * that the discovery constants CURRENCY_CLS_DB_NAME and
 * CURRENCY_PROP_DB_NAME name, by currency code.
 */
public class Currency {

    private final Hashtable _currencyByCode = new Hashtable();
    private final ArrayList _currencyCodes = new ArrayList();

    /**
     * Reads the currencies of the catalog.
     *
     * @param conn the user's connection
     * @throws XDException if the catalog cannot be read
     */
    public Currency(XDConnection conn) throws XDException {
        String clsName = ConstantsFactory.getConsts("CURRENCY_CLS_DB_NAME");
        // A missing constant, class or property leaves no currencies, so isAvailable is false and
        // no exception is thrown.
        XDClass cls = clsName == null ? null : conn.getXDClassByDBName(clsName);
        XDFormProperty prop = cls == null ? null
                : cls.getDefaultXDForm().getXDFormPropertyByDBName(ConstantsFactory.getConsts("CURRENCY_PROP_DB_NAME"));
        XDUOM[] units = prop == null ? new XDUOM[0] : prop.getXDUOMs();
        for (int i = 0; i < units.length; i++) {
            // Unit names are the codes; a name seen twice maps to its last unit and is listed
            // twice.
            _currencyByCode.put(units[i].getName(), units[i]);
            _currencyCodes.add(units[i].getName());
        }
        // Natural String order, so uppercase sorts before lowercase ("EUR" before "USD" before
        // "eur").
        Collections.sort(_currencyCodes);
    }

    /**
     * Whether the catalog knows any currency.
     */
    public boolean isAvailable() {
        return !_currencyCodes.isEmpty();
    }

    /**
     * The currencies (XDUOM) by currency code.
     */
    public Hashtable getHashTableCurrencyCode() {
        // The held table itself, so a caller's changes change this object.
        return _currencyByCode;
    }

    /**
     * The currency codes in alphabetical order.
     */
    public ArrayList getArrayListCurrencyCode() {
        // The held list itself, not a copy.
        return _currencyCodes;
    }
}
