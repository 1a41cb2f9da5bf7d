/*
 * Holds the mutable, static defaults that the CSM screens share: the content type codes that
 * CommonUtils compares against, the source type a Configuration takes when its element has no
 * sourceType, query limits, pop-up sizes, page templates, element names and feature switches.
 * Every field is public, static and not final, so any code can reassign it at run time.
 * ConstantsFactory.load sets DEBUG to true only when the DEBUG constant's value is exactly "true".
 */
package com.i2.srm.ui.csm.common;

/**
 * Global switches and names of the CSM discovery UI. The defaults below
 * stand until ModelManager.initDiscoveryConsts reads the discovery
 * constants of the application root.
 */
public class DiscoveryConstants {

    public static boolean DEBUG = false;

    // content types of the search configurations
    public static String MANU_ITEM_WITH_SPEC = "MANU_ITEM_WITH_SPEC";
    /**
     * With MANU_ITEM_WITH_SPEC, this field and the next two are the item types of
     * CommonUtils.isItemContentType, and the last three are its company types. Those checks
     * compare by equals against these fields, so reassigning one changes which strings count,
     * including REF_-prefixed forms such as REF_SUPPLIER_COMPANY.
     */
    public static String SUPP_ITEM_WITH_SPEC = "SUPP_ITEM_WITH_SPEC";
    public static String INT_ITEM_WITH_SPEC = "INT_ITEM_WITH_SPEC";
    public static String MANUFACTURER_ITEM = "MANUFACTURER_ITEM";
    public static String MANUFACTURER_COMPANY = "MANUFACTURER_COMPANY";
    public static String SUPPLIER_COMPANY = "SUPPLIER_COMPANY";
    public static String INTERNAL_COMPANY = "INTERNAL_COMPANY";

    // source types
    public static String REFERENCE = "REFERENCE";
    /**
     * Configuration falls back to this value only when its config element has no sourceType
     * attribute; an empty attribute stays empty.
     */
    public static String DEFAULT_SOURCE_TYPE = "INTERNAL";

    // queries
    public static int MAX_BATCH_SIZE = 500;
    public static int PARAMETRIC_QUERY_TIME_OUT = -1;

    // pop-up windows
    public static int POPUP_REFINE_WIN_WIDTH = 600;
    public static int POPUP_REFINE_WIN_HEIGHT = 400;
    public static int POPUP_SEARCH_TIPS_WIN_WIDTH = 500;
    public static int POPUP_SEARCH_TIPS_WIN_HEIGHT = 400;
    public static int POPUP_PATTERN_MANAGER_WIN_WIDTH = 600;
    public static int POPUP_PATTERN_MANAGER_WIN_HEIGHT = 450;

    // pages
    public static String QUERYDUMMY_TEMPLATE = "csm_querydummy.jsp";
    public static String PROPERTY_SEARCH_TEMPLATE = "csm_property_search.jsp";
    public static String SAVE_PATTERN_MANAGER_TEMPLATE = "csm_save_pattern_manager.jsp";
    public static String SUPPLIER_TEMPLATE = "csm_supplier.jsp";
    public static String CHECK_PRICE_ITEMS_TEMPLATE = "csm_check_price_items.jsp";

    // elements of the search page
    public static String SEARCH_TYPE_SELECTOR_ELEM_NAME = "searchTypeSelector";
    public static String CONFIG_SELECTOR_ELEM_NAME = "configSelector";
    public static String SMART_SEARCH_TEXTFIELD_NAME = "SMART_SEARCH_TEXTFIELD";
    public static boolean SHOW_DISPLAY_LABEL = true;

    // features of the results page
    public static boolean ENABLE_CHECK_PRICING = true;
    public static boolean ENABLE_LISTS = true;
    public static boolean ENABLE_WORKFLOW = false;
    public static boolean ENABLE_EDIT = true;
    public static boolean ENABLE_EXPORT = true;
    public static boolean ENABLE_SAVED_SEARCHES = true;
    public static boolean SHOW_BROWSE = true;
    public static boolean ENABLE_ADVANCED_SEARCH = true;
    public static int RESULTS_QTY_COL_SIZE = 5;
    public static int RESULTS_QTY_COL_MAXLENGTH = 10;
}
