package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClassUsageENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The XML of a CSM results list: the results, with the object a linked
 * column leads to, then the values searched for, the categories of the
 * search and the CSM settings of the page (addCSMConfigData).
 */
public abstract class CSMExResultsXMLData extends ResultsXMLData {

    protected ModelManager modelManager;
    protected boolean hasSearchValues = true;
    protected Map searchValues;

    public CSMExResultsXMLData(XMLData xml, ResultsModel model, String stateId, ResultsComponent comp,
            PageRequest req) throws XDException, Exception {
        super(xml, model, stateId, comp, req);
        // Every later method reads the model manager, so it is taken from the request's session
        // before anything is written.
        modelManager = SessionUtils.getModelManager(req.getServletRequest());
    }

    public void toXML(XMLData xml) throws Exception {
        super.toXML(xml);
        // A null map writes no SearchValues element at all, while an empty map writes an empty
        // one. The elements follow the map's iteration order.
        if (searchValues != null) {
            xml.addStartTag("SearchValues");
            for (Iterator it = searchValues.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Hashtable attrs = new Hashtable();
                // Hashtable refuses null keys and values, so a null label or value throws
                // NullPointerException here.
                attrs.put("label", e.getKey());
                attrs.put("value", e.getValue());
                xml.addStartTag("SearchValue", attrs);
                xml.addEndTag("SearchValue");
            }
            xml.addEndTag("SearchValues");
        }
        // The order of these calls fixes the element order: results, search values, category list,
        // then page settings.
        doBuildCategoryList(xml);
        addCSMConfigData(xml);
    }

    /**
     * The settings of the page: content type and the like.
     */
    protected abstract void addCSMConfigData(XMLData xml) throws Exception;

    /**
     * Writes the categories of the search: index, name, label and number of
     * results of each, and which is active.
     */
    public void doBuildCategoryList(XMLData xml) {
        CategoryListManager mgr = modelManager.getSearchResultsData().getCategoryListMgr();
        Hashtable attrs = new Hashtable();
        // activeIndex is written even when the list holds no categories.
        attrs.put("activeIndex", Integer.toString(mgr.getActiveCategoryIndex()));
        xml.addStartTag("CategoryList", attrs);
        // On an XDException the loop stops and the error is logged. The finally block still closes
        // CategoryList, so the XML keeps only the categories written before the error. No Category
        // tag is left open, because the failing calls run before addStartTag.
        try {
            for (int i = 0; i < mgr.size(); i++) {
                attrs = new Hashtable();
                attrs.put("index", Integer.toString(i));
                attrs.put("name", mgr.getCategory(i).getName());
                attrs.put("label", mgr.getCategory(i).getLabel());
                attrs.put("count", Integer.toString(mgr.getCount(i)));
                xml.addStartTag("Category", attrs);
                xml.addEndTag("Category");
            }
        } catch (XDException e) {
            Output.write(e);
        } finally {
            xml.addEndTag("CategoryList");
        }
    }

    /**
     * Writes the value of a property in a row, with the data of its link.
     */
    public void addColumn(XMLData xml, XDItemSet set, XDFormProperty prop, int row) throws Exception {
        Hashtable attrs = new Hashtable();
        attrs.put("alias", prop.getUniqueIdentificationString());
        attrs.put("dbname", prop.getDBName());
        // The link data must go into attrs before the Col element is written, since the element
        // takes these attributes.
        doBuildHyperLinkData(xml, set, prop, row, attrs);
        String value = set.getFormattedValue(row, prop);
        // A null value is written as an empty Col element, never left out.
        xml.addString("Col", value == null ? "" : value, attrs);
    }

    /**
     * Where the property is a link (an href identifier of the discovery
     * configuration), the object it leads to: PTROBJID.
     */
    protected void doBuildHyperLinkData(XMLData xml, XDItemSet set, XDFormProperty prop, int row,
            Hashtable attrs) throws Exception {
        XDForm form = set.getXDForm();
        // Only properties listed in the form's href collection get a PTROBJID.
        if (!modelManager.getHrefCollection().getValidHrefProperty(form).contains(prop)) {
            return;
        }
        XDItem item = set.getXDItem(row);
        XDObject target = item;
        // For a pointed primary key, the target is the object the pointer leads to. For a
        // cross-class property, it is the object reached through the relation pointer. Otherwise
        // it is the row's own item.
        if (prop.isPointedPrimaryKey()) {
            target = item.getPointerValue((XDFormProperty) prop.getPointerXDProperty());
        } else if (prop.isCrossClass()) {
            XDFormProperty related = form.getRelatedObjectPointer(prop.getXDRelationPath());
            // With no related pointer on the form, the target is null and no PTROBJID is written.
            target = related == null ? null : item.getPointerValue(related);
        }
        if (target != null) {
            attrs.put("PTROBJID", target.getObjectID());
        }
    }

    /**
     * Adds to the settings of the page the picture property of the results,
     * if any: imageProperty (its alias).
     */
    protected void addImageDisplayData(Hashtable attrs) throws Exception {
        XDItemSet set = _model.getXDItemSet();
        // A null item set leaves imageProperty unset. Only the first picture property in display
        // order is used.
        Vector props = set == null ? new Vector() : getDisplayedProperties(set.getXDForm());
        for (int i = 0; i < props.size(); i++) {
            XDFormProperty prop = (XDFormProperty) props.elementAt(i);
            if (prop.isPicture()) {
                attrs.put("imageProperty", prop.getUniqueIdentificationString());
                return;
            }
        }
    }

    /**
     * Whether the rows belong to classes that hold no objects of their own
     * (temporary classes), which have no notes or attachments.
     */
    public boolean isInRootlessClassHierarchy(XDItemSet set) throws XDException {
        // Every usage other than FACT counts as rootless.
        return set.getXDForm().getQueryXDClass().getUsage() != XDClassUsageENC.FACT;
    }

    /**
     * The currency the user chose for prices, or null.
     */
    public String getNormalizedCurrency() {
        return modelManager.getPersonalize().getCurrencyCode();
    }
}
