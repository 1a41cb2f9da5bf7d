/*
 * Tests the pricing tab of the item details page and the price results page. tab logs in as admin,
 * opens the item details with the header component, keeps the session and state, and loads the
 * pricing tab. event appends that state and the TAB parameters, so every later event reaches
 * SDMPricingTabComponent on the same state. col reads one named column of a price row. Row
 * checkboxes and quantities are named by item index then row index, as o_0_1_x and qty_0_1. Price
 * results tests instead pick items on the results page through CheckPricesRows.check.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.TestHost;

import java.net.HttpURLConnection;

import org.junit.Test;

public class SDMPricingTabComponentTest {

    /**
     * The tab code, component and page that each tab event carries.
     */
    private static final String TAB = "&tabCode=PRICING&invokedComponent=SDMPricingTabComponent&page=SDMItemDetailsPage";
    private static final String ITEM = "/PAGE/PricingItems/PricingItem";
    /**
     * With several pricing items this path matches the rows of all of them; the price results test
     * indexes ITEM and appends the rest of this path.
     */
    private static final String ROW = ITEM + "/PriceInformation/PriceTable/TableData/Row";

    /**
     * Set by tab and read by event and col, so tab must run first.
     */
    private TestHost _host;
    private String _state;

    /** Opens the item's details and its pricing tab. */
    private TestHost tab(String objId, String type) throws Exception {
        _host = TestHost.login("admin").get("SDMItemDetailsPage", "EVENT=load&OBJID=" + objId + "&ITEM_TYPE=" + type
                + "&tabCode=PRICING&invokedComponent=SDMItemDetailsHeaderComponent");
        _state = _host.at("/PAGE/StateInfo/@stateId");
        // Loading the tab offers the price types but no table yet, so PriceInformation is null.
        return event("EVENT=load");
    }

    private TestHost event(String query) throws Exception {
        return _host.get("SDMItemDetailsPage", query + "&STATE=" + _state + TAB);
    }

    /**
     * row is the 1-based XPath position within the matched rows.
     */
    private String col(int row, String name) throws Exception {
        return _host.at(ROW + "[" + row + "]/Col[@name='" + name + "']");
    }

    @Test
    public void loadOffersThePriceTypesOfTheItemsLinksThenTheChosenTypesBreaks() throws Exception {
        tab("MI_21", "MI");
        assertEquals("listPrice", _host.at(ITEM + "/PriceTypes/PriceType[1]/@value"));
        assertEquals("Promotional Price", _host.at(ITEM + "/PriceTypes/PriceType[2]/@name"));
        assertEquals("LOWEST_PRICE_MI", _host.at(ITEM + "/PriceTypes/PriceType[4]/@value"));
        assertEquals("true", _host.at(ITEM + "/PriceInformation/@isnull"));
        // Choosing listPrice fills a table of three breaks for ACME-300; the second break starts
        // at 100 at 0.08.
        event("EVENT=changepricetype&PRICE_TYPE_VALUE=listPrice");
        assertEquals("true", _host.at(ITEM + "/PriceTypes/PriceType[@value='listPrice']/@selected"));
        assertEquals("ACME-300", _host.at(ITEM + "/PriceInformation/PriceTable/@MI"));
        assertEquals(3, _host.count(ROW));
        assertEquals("100", col(2, "minQty"));
        assertEquals("0.08", col(2, "price"));
        assertEquals("ORG_ACME", _host.at(ROW + "[1]/@shipFromObjID"));
        assertEquals("Unit Price", _host.at(ITEM + "//TableHeader/Col[@name='price']"));
    }

    @Test
    public void subtotalPricesEachQuantityAtItsBreakAndNormalizingConvertsAtTheExchangeRate() throws Exception {
        tab("MI_21", "MI");
        event("EVENT=changepricetype&PRICE_TYPE_VALUE=listPrice");
        // Only row 0 of item 0 is checked, and each row gets its own quantity. 150 falls at the
        // second break, 150 × 0.08 = 12. The other rows give 20 → 2 and 1000 → 50, that is 0.10
        // and 0.05 a unit.
        event("EVENT=subtotal&o_0_0_x=on&qty_0_0=150&qty_0_1=20&qty_0_2=1000");
        assertEquals("12", col(1, "subTotal"));
        assertEquals("2", col(2, "subTotal"));
        assertEquals("50", col(3, "subTotal"));
        assertEquals("true", _host.at(ROW + "[1]/@selected"));
        assertEquals("1", _host.at("/PAGE/PricingItems/@selectedItemCount"));
        // Normalizing needs the quantities sent again; EUR is the first currency, and the subtotal
        // of 12 shows as 11.1111 EUR.
        event("EVENT=displaynormalizecurrency&qty_0_0=150&qty_0_1=20&qty_0_2=1000");
        assertEquals("UOM_EUR", _host.at("//CurrencyList/Currency[1]/@value"));
        assertEquals("EUR", col(1, "normalizedCurrency"));
        assertEquals("11.1111", col(1, "normalizedSubTotal"));
        // An unknown currency makes the pricing service fail; the alert is shown and EUR stays
        // chosen.
        event("EVENT=normalizeCurrencyChange&SELECTED_CURRENCY_OBJID=UOM_GBP&qty_0_0=150");
        assertEquals("The pricing service failed: Unknown currency: UOM_GBP", _host.at("/PAGE/Alert"));
        assertEquals("EUR", col(1, "normalizedCurrency"));
        // Switching to USD gives back the plain subtotal of 12.
        event("EVENT=normalizeCurrencyChange&SELECTED_CURRENCY_OBJID=UOM_USD&qty_0_0=150");
        assertEquals("true", _host.at("//CurrencyList/Currency[@value='UOM_USD']/@selected"));
        assertEquals("12", col(1, "normalizedSubTotal"));
        // Removing normalization drops every normalized column and leaves the subtotal.
        event("EVENT=removenormalizecurrency&qty_0_0=150");
        assertEquals("false", _host.at("/PAGE/PricingItems/@normalizeChecked"));
        assertEquals(0, _host.count(ROW + "/Col[starts-with(@name,'normalized')]"));
        assertEquals("12", col(1, "subTotal"));
    }

    @Test
    public void lowestPriceComparesThePriceListsInOneCurrency() throws Exception {
        tab("SI_21", "SI");
        // The lowest supplier price gives a single row, PRC_9 in USD, with no manufacturer item
        // shown.
        event("EVENT=changepricetype&PRICE_TYPE_VALUE=LOWEST_PRICE_SI");
        assertEquals(1, _host.count(ROW));
        assertEquals("PRC_9", _host.at(ROW + "/@basePriceObjId"));
        assertEquals("USD", col(1, "currencyDisplaySymbol"));
        assertEquals("N/A", _host.at(ITEM + "/PriceInformation/PriceTable/@MI"));
        // All supplier prices give four rows, the last a contract price.
        event("EVENT=changepricetype&PRICE_TYPE_VALUE=ALL_PRICES_SI");
        assertEquals(4, _host.count(ROW));
        assertEquals("contractPrice", _host.at(ROW + "[4]/@priceType"));
        // The sort is kept in the state, so a later noop still shows the descending order over all
        // four rows.
        event("EVENT=sort&SORT_TABLE_ID=0&SORT_ORDER=descending&SORT_COLUMN=price&SORT_COLUMN_TYPE=FLOAT");
        event("EVENT=noop");
        assertEquals("descending", _host.at(ITEM + "/PriceInformation/PriceTable/@sortOrder"));
        assertEquals(4, _host.count(ROW));
    }

    @Test
    public void showPromotionListsThePromotionWithItsItemNumber() throws Exception {
        tab("MI_21", "MI");
        // showPromotion selects the promotional type and lists the promotion with the item number.
        event("EVENT=showPromotion");
        assertEquals("true", _host.at(ITEM + "/PriceTypes/PriceType[@value='promoPrice']/@selected"));
        assertEquals("Spring sale", col(1, "promotion"));
        assertEquals("ACME-300", col(1, "itemNumber"));
        tab("MI_22", "MI");
        event("EVENT=showPromotion");
        // MI_22 has no promotional price, so an alert is shown.
        assertEquals("The item has no promotional price.", _host.at("/PAGE/Alert"));
    }

    @Test
    public void anItemWithoutALinkToItsOrganizationHasNoPrices() throws Exception {
        // MI_1 has no link to its organization: no results and no price types, and choosing a type
        // names the state in an alert.
        tab("MI_1", "MI");
        assertEquals("true", _host.at(ITEM + "/PriceInformation/@noresults"));
        assertEquals(0, _host.count(ITEM + "/PriceTypes"));
        event("EVENT=changepricetype&PRICE_TYPE_VALUE=listPrice");
        assertEquals("No prices are loaded for the state " + _state, _host.at("/PAGE/Alert"));
    }

    @Test
    public void submitAddToListAndDetailsRedirectWithTheSelectedPrice() throws Exception {
        tab("MI_21", "MI");
        event("EVENT=changepricetype&PRICE_TYPE_VALUE=listPrice");
        // Submitting row 1 redirects to the submit JSP. The URL ends with fixed parameters: event
        // type 328, invoker page, state, component, ROW_COUNT=0 and CURRENT_SCREEN=22.
        event("EVENT=submittoexternal&o_0_1_x=on");
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, _host.status);
        assertTrue(_host.location, _host.location.contains("/csm_pricing_detail_submit.jsp?"));
        assertTrue(_host.location, _host.location.endsWith("&EVENT_TYPE=328&INVOKER_PAGE=SDMItemDetailsPage&STATE="
                + _state + "&INVOKER_COMPONENT=SDMPricingTabComponent&ROW_COUNT=0&CURRENT_SCREEN=22"));
        // Adding to a list redirects to the list JSP with event type 399.
        event("EVENT=addpricingtolist&o_0_1_x=on");
        assertTrue(_host.location, _host.location.contains("/csm_pricing_listdummy.jsp?"));
        assertTrue(_host.location, _host.location.contains("&EVENT_TYPE=399&"));
        // The details event redirects to PriceDetailsPage with the chosen base price, its type and
        // the state.
        event("EVENT=onpricingdetails&SELECTED_MODEL_ID=0&SELECTED_ROW_ID=1&SELECTED_BASEPRICE_OBJID=PRC_2"
                + "&SELECTED_PRICE_TYPE_DD=listPrice");
        assertTrue(_host.location, _host.location.endsWith("/PriceDetailsPage?EVENT=load&invokerPage=SDMItemDetailsPage"
                + "&BASEPRICE_OBJID=PRC_2&PRICE_TYPE_DD=listPrice&STATE=" + _state
                + "&INVOKER_COMPONENT=SDMPricingTabComponent"));
    }

    @Test
    public void priceResultsPriceTheItemsCheckedOnAResultsPageAtTheirQuantities() throws Exception {
        TestHost host = TestHost.login("buyer");
        // Without items checked on a results page, the load alerts that screen 24 has no
        // selection.
        host.get("PriceResultsPage", "EVENT=load&page=PriceResultsPage&invokedComponent=SDMPricingTabComponent");
        assertEquals("No items were selected for the screen 24", host.at("/PAGE/Alert"));
        // MI_21 and MI_22 are now checked in this session; QTY_0 and QTY_1 give their quantities
        // by item index.
        String[] rows = CheckPricesRows.check(host);
        host.get("PriceResultsPage", "EVENT=load&page=PriceResultsPage&invokedComponent=SDMPricingTabComponent"
                + "&SELECTED_PRICING_OPTION=listPrice&QTY_0=150&QTY_1=60");
        assertEquals("2", host.at("/PAGE/PricingItems/@itemCount"));
        // ROW.substring(ITEM.length()) is the path below one PricingItem, so ITEM[1] plus it reads
        // only the first item's rows.
        assertEquals("PRC_2", host.at(ITEM + "[1]" + ROW.substring(ITEM.length()) + "/@basePriceObjId"));
        assertEquals("150.0", host.at(ITEM + "[1]//Row/Col[@name='orderQty']"));
        assertEquals("PRC_6", host.at(ITEM + "[2]" + ROW.substring(ITEM.length()) + "/@basePriceObjId"));
        host.get("PriceResultsPage", "EVENT=load&page=PriceResultsPage&invokedComponent=SDMPricingTabComponent"
                + "&SELECTED_PRICING_OPTION=listPrice&QTY_0=many&QTY_1=60");
        // A quantity that is not a number fails only for that item, with the alert inside its
        // PricingItem.
        assertEquals("The pricing service failed: Invalid order quantity: many", host.at(ITEM + "[1]//Alert"));
        // Each ROW_IDS entry ends with a quantity after the object id. MI_21 gets 1200; MI_22's x
        // leaves it at an order quantity of 1.0.
        host.get("PriceResultsPage", "EVENT=SDM_LOAD&page=PriceResultsPage&STATE=" + rows[0]
                + "&invokerComponent=SDMResultsComponent&SELECTED_PRICING_OPTION=LOWEST_PRICE_MI&ROW_IDS=o_" + rows[1]
                + "_MI_21_1200|o_" + rows[2] + "_MI_22_x");
        assertEquals("PRC_3", host.at(ITEM + "[1]" + ROW.substring(ITEM.length()) + "/@basePriceObjId"));
        assertEquals("1.0", host.at(ITEM + "[2]//Row/Col[@name='orderQty']"));
        assertEquals("PRC_5", host.at(ITEM + "[2]" + ROW.substring(ITEM.length()) + "/@basePriceObjId"));
    }
}
