/*
 * Stand-in for the suite's service framework (com.i2.srm.coreservices) and
 * its pricing service: runs a pricing command on the price lists of the
 * catalog (class CDM_BASE_PRICE: a price row per quantity break of an
 * item-to-organization link, price type, currency, ship-from and ship-to
 * address and promotion). Currencies are the units of CDM_PRICE; their
 * factors are the exchange rates to the first of them. A row without a
 * price type is a list price, one without a quantity break applies from 0.
 */
package com.i2.srm.coreservices.framework.client.cci.dispatcher;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.common.model.Command;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;

public class RequestProcessor {

    private static final String PRICE_CLASS = "CDM_BASE_PRICE";

    /** Per link: input attribute, pointer of the price row, link class, its item and organization pointers. */
    private static final String[][] LINKS = {
        { "miToMfrID", "CDM_MI_TO_MFR_ORG_PTR", "CDM_MI_TO_MFR_ORG", "CDM_MI_PTR", "CDM_MANUFACTURER_PTR" },
        { "siToSuppID", "CDM_SI_TO_SUPP_ORG_PTR", "CDM_SI_TO_SUPP_ORG", "CDM_SI_PTR", "CDM_SUPPLIER_PTR" },
        { "eiToConsID", "CDM_ENT_ITEM_TO_CONS_ORG_PTR", "CDM_ITEM_TO_CONS_ORG", "CDM_ITEM_PTR", "CDM_CONSUMER_PTR" } };

    /** The properties that make a price list: a row of it per quantity break. */
    private static final String[] LIST_KEYS = { "CDM_MI_TO_MFR_ORG_PTR", "CDM_SI_TO_SUPP_ORG_PTR",
        "CDM_ENT_ITEM_TO_CONS_ORG_PTR", "CDM_PRICE_TYPE", "CDM_CURRENCY", "CDM_SHIP_FROM_PTR", "CDM_SHIP_TO_PTR",
        "CDM_PROMOTION" };

    private final XDConnection _conn;

    public RequestProcessor(XDConnection conn) {
        _conn = conn;
    }

    /**
     * Runs the command: the price types (String) for GetPriceTypes and
     * GetSupportedPriceTypes, else the price rows (CDMSvcPricingInfo).
     */
    public ArrayList processRequest(Command command) throws CDMSvcException, Exception {
        String request = command.getRequest();
        if (request.equals("GetPriceTypes")) {
            return priceTypes(priceRows(command, false));
        } else if (request.equals("GetSupportedPriceTypes")) {
            return priceTypes(priceRows(null, false));
        } else if (request.equals("PriceResult") || request.equals("LowestPrice")) {
            return priceResult(command);
        } else if (request.equals("SubTotal")) {
            return subTotal(resultModel(command));
        } else if (request.equals("NormalizePrice")) {
            return normalize(command);
        }
        throw new CDMSvcException("The pricing service has no request " + request);
    }

    /**
     * The price rows (DB name to value, and OBJ_ID) of the links the command
     * names, of its price type where asked; all rows where no command is given.
     */
    private ArrayList priceRows(Command command, boolean ofPriceType) throws XDException {
        XDItemSet set = _conn.getXDClassByDBName(PRICE_CLASS).getDefaultXDForm().getXDItemSet();
        set.executeQuery();
        ArrayList rows = new ArrayList();
        String priceType = command == null || !ofPriceType ? null : (String) command.getRequestInputAttribute("priceType");
        for (int i = 0; i < set.getNumberOfRows(); i++) {
            Hashtable row = row(set.getXDItem(i));
            boolean linked = command == null;
            for (int k = 0; !linked && k < LINKS.length; k++) {
                Object id = command.getRequestInputAttribute(LINKS[k][0]);
                linked = id != null && id.equals(row.get(LINKS[k][1]));
            }
            if (linked && (priceType == null || priceType.equals(row.get("CDM_PRICE_TYPE")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Hashtable row(XDItem item) throws XDException {
        Hashtable row = new Hashtable();
        for (int c = 0; c < item.getNumberOfColumns(); c++) {
            String value = item.getStringValue(c);
            if (value != null && value.length() > 0) {
                row.put(item.getXDFormProperty(c).getDBName(), value);
            }
        }
        row.put("OBJ_ID", item.getObjectID());
        if (!row.containsKey("CDM_PRICE_TYPE")) {
            row.put("CDM_PRICE_TYPE", "listPrice");
        }
        return row;
    }

    private ArrayList priceTypes(ArrayList rows) {
        TreeSet types = new TreeSet();
        for (int i = 0; i < rows.size(); i++) {
            types.add(((Hashtable) rows.get(i)).get("CDM_PRICE_TYPE"));
        }
        return new ArrayList(types);
    }

    /**
     * The price rows of the command: every quantity break, or with an order
     * quantity the break of each price list that applies to it; the lowest
     * of them (in the first currency) for the LowestPrice result set.
     */
    private ArrayList priceResult(Command command) throws Exception {
        String resultSet = command.getResultSet();
        String qtyText = (String) command.getRequestInputAttribute("orderQty");
        double qty = qtyText == null ? -1 : quantity(qtyText);
        ArrayList rows = priceRows(command, true);
        if (qty >= 0) {
            rows = applicable(rows, qty);
        }
        if (resultSet.equals("LowestPrice") && !rows.isEmpty()) {
            Hashtable lowest = null;
            for (int i = 0; i < rows.size(); i++) {
                Hashtable row = (Hashtable) rows.get(i);
                if (lowest == null || basePrice(row) < basePrice(lowest)) {
                    lowest = row;
                }
            }
            rows = new ArrayList();
            rows.add(lowest);
        }
        boolean withType = resultSet.equals("AllPrices") || resultSet.equals("LowestPrice")
                || resultSet.equals("AllColumns");
        boolean withPromotion = resultSet.startsWith("Promotion") || resultSet.startsWith("All");
        ArrayList result = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            Hashtable row = (Hashtable) rows.get(i);
            CDMSvcPricingInfo info = new CDMSvcPricingInfo((String) row.get("OBJ_ID"),
                    (String) row.get("CDM_SHIP_FROM_PTR"), (String) row.get("CDM_SHIP_TO_PTR"),
                    linkValue(row, 1, 4), linkValue(row, 0, 4));
            if (withType) {
                setString(info, "priceType", (String) row.get("CDM_PRICE_TYPE"));
            }
            if (resultSet.equals("PromotionTypeWtItemNumbers")) {
                String item = linkItem(row);
                setString(info, "itemNumber", item == null ? null : value(object("CDM_ITEM", item), "CDM_ITEM_ID"));
            }
            setFloat(info, "minQty", minQty(row));
            setFloat(info, "price", price(row));
            setString(info, "currencyDisplaySymbol", currencyCode(row));
            info.setColumn("orderQty", "FLOAT", null, "");
            if (withPromotion) {
                setString(info, "promotion", (String) row.get("CDM_PROMOTION"));
            }
            setString(info, "priceMethod", (String) row.get("CDM_PRICING_METHOD"));
            if (qty >= 0) {
                info.setOrderQuantity(qty);
            }
            result.add(info);
        }
        return result;
    }

    /** Of each price list, the row of the highest quantity break not above the quantity. */
    private ArrayList applicable(ArrayList rows, double qty) {
        Hashtable best = new Hashtable();
        ArrayList lists = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            Hashtable row = (Hashtable) rows.get(i);
            String list = listKey(row);
            Hashtable old = (Hashtable) best.get(list);
            if (minQty(row) <= qty && (old == null || minQty(row) > minQty(old))) {
                if (old == null) {
                    lists.add(list);
                }
                best.put(list, row);
            }
        }
        ArrayList result = new ArrayList();
        for (int i = 0; i < lists.size(); i++) {
            result.add(best.get(lists.get(i)));
        }
        return result;
    }

    private String listKey(Hashtable row) {
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < LIST_KEYS.length; i++) {
            key.append(row.get(LIST_KEYS[i])).append('|');
        }
        return key.toString();
    }

    /**
     * Adds the subtotal of each row: its order quantity (1 where none is set)
     * times the price its price list gives for that quantity.
     */
    private ArrayList subTotal(ArrayList infos) throws Exception {
        ArrayList all = priceRows(null, false);
        for (int i = 0; i < infos.size(); i++) {
            CDMSvcPricingInfo info = (CDMSvcPricingInfo) infos.get(i);
            if (info.getOrderQuantity() < 0) {
                info.setOrderQuantity(1);
            }
            double qty = info.getOrderQuantity();
            Hashtable own = null;
            for (int j = 0; own == null && j < all.size(); j++) {
                if (((Hashtable) all.get(j)).get("OBJ_ID").equals(info.getWrappedBasePrice())) {
                    own = (Hashtable) all.get(j);
                }
            }
            if (own == null) {
                throw new CDMSvcException("The price " + info.getWrappedBasePrice() + " no longer exists.");
            }
            ArrayList list = new ArrayList();
            for (int j = 0; j < all.size(); j++) {
                if (listKey((Hashtable) all.get(j)).equals(listKey(own))) {
                    list.add(all.get(j));
                }
            }
            ArrayList applying = applicable(list, qty);
            Hashtable unit = applying.isEmpty() ? own : (Hashtable) applying.get(0);
            setFloat(info, "subTotal", price(unit) * qty);
        }
        return infos;
    }

    /** Adds the price (and subtotal) of each row in the currency the command names. */
    private ArrayList normalize(Command command) throws Exception {
        String currencyId = (String) command.getRequestInputAttribute("normalizeCurrencyOBJ_ID");
        XDUOM target = null;
        XDUOM[] currencies = currencies();
        for (int i = 0; i < currencies.length; i++) {
            if (currencies[i].getObjectID().equals(currencyId)) {
                target = currencies[i];
            }
        }
        if (target == null) {
            throw new CDMSvcException("Unknown currency: " + currencyId);
        }
        ArrayList infos = resultModel(command);
        for (int i = 0; i < infos.size(); i++) {
            CDMSvcPricingInfo info = (CDMSvcPricingInfo) infos.get(i);
            XDUOM from = currency((String) info.getColumnValue("currencyDisplaySymbol"));
            setString(info, "normalizedCurrency", target.getName());
            setFloat(info, "normalizedPrice", convert(from, target, (Double) info.getColumnValue("price")));
            Double subTotal = (Double) info.getColumnValue("subTotal");
            if (subTotal != null) {
                setFloat(info, "normalizedSubTotal", convert(from, target, subTotal));
            }
        }
        return infos;
    }

    private ArrayList resultModel(Command command) throws CDMSvcException {
        ArrayList infos = (ArrayList) command.getRequestInputAttribute("resultModel");
        if (infos == null) {
            throw new CDMSvcException("No prices were given to " + command.getRequest());
        }
        return infos;
    }

    private double quantity(String text) throws CDMSvcException {
        try {
            double qty = Double.parseDouble(text.trim());
            if (qty >= 0) {
                return qty;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new CDMSvcException("Invalid order quantity: " + text);
    }

    private double minQty(Hashtable row) {
        String text = (String) row.get("CDM_MIN_QUANTITY");
        return text == null ? 0 : Double.parseDouble(text);
    }

    private double price(Hashtable row) {
        String text = (String) row.get("CDM_PRICE");
        return text == null ? 0 : Double.parseDouble(text);
    }

    /** The price of the row in the first currency. */
    private double basePrice(Hashtable row) throws Exception {
        return convert(currency(currencyCode(row)), currencies()[0], new Double(price(row)));
    }

    /** The currencies: the units of the price property. */
    private XDUOM[] currencies() throws XDException {
        XDForm form = _conn.getXDClassByDBName(PRICE_CLASS).getDefaultXDForm();
        return form.getXDFormPropertyByDBName("CDM_PRICE").getXDUOMs();
    }

    private String currencyCode(Hashtable row) throws XDException {
        String code = (String) row.get("CDM_CURRENCY");
        return code != null ? code : currencies()[0].getName();
    }

    private XDUOM currency(String code) throws Exception {
        XDUOM[] currencies = currencies();
        for (int i = 0; i < currencies.length; i++) {
            if (currencies[i].getName().equals(code)) {
                return currencies[i];
            }
        }
        throw new CDMSvcException("Unknown currency: " + code);
    }

    private double convert(XDUOM from, XDUOM to, Double amount) throws XDException {
        return Double.parseDouble(from.convertValue(to, String.valueOf(amount.doubleValue())));
    }

    /** A value of the link object of a price row (link 0 MI, 1 SI, 2 II; column 3 item, 4 organization). */
    private String linkValue(Hashtable row, int link, int column) throws XDException {
        String linkId = (String) row.get(LINKS[link][1]);
        XDItem linkItem = linkId == null ? null : object(LINKS[link][2], linkId);
        return linkItem == null ? null : value(linkItem, LINKS[link][column]);
    }

    private String linkItem(Hashtable row) throws XDException {
        for (int k = 0; k < LINKS.length; k++) {
            String item = linkValue(row, k, 3);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private XDItem object(String classDBName, String objectId) throws XDException {
        XDForm form = _conn.getXDClassByDBName(classDBName).getDefaultXDForm();
        form.setObjectIDProperty(objectId);
        XDItemSet set = form.getXDItemSet();
        return set.executeQuery() > 0 ? set.getXDItem(0) : null;
    }

    private String value(XDItem item, String dbName) throws XDException {
        XDFormProperty prop = item == null ? null : item.getXDForm().getXDFormPropertyByDBName(dbName);
        return prop == null ? null : item.getStringValue(prop);
    }

    private void setString(CDMSvcPricingInfo info, String name, String value) {
        info.setColumn(name, "STRING", value == null ? "" : value, value == null ? "" : value);
    }

    private void setFloat(CDMSvcPricingInfo info, String name, double value) {
        info.setColumn(name, "FLOAT", new Double(value),
                BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }
}
