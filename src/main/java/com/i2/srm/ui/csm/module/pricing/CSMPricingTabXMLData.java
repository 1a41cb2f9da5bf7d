package com.i2.srm.ui.csm.module.pricing;

import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Writes the pricing tab: the alert of a failed event (once), then
 * &lt;PricingItems itemCount normalizeChecked selectedItemCount&gt; with the
 * currency list and, for each priced item saved in the state (else for the
 * model the event gave), &lt;PricingItem modelId&gt; with what
 * toXML(XMLData, CSMPricingTabModel) writes of its model.
 */
public abstract class CSMPricingTabXMLData extends ExcaliburXMLData {

    /**
     * Null until setResult; toXML reads the state through it, so setResult must be called first.
     */
    private String _stateId = null;
    private ExcaliburComponentModel _eventModel = null;

    public CSMPricingTabXMLData(PageRequest request, CSMPricingTabComponent component) {
        super(component, request);
    }

    /** The state whose pricing models are written, and the model the event gave. */
    void setResult(String stateId, ExcaliburComponentModel eventModel) {
        _stateId = stateId;
        _eventModel = eventModel;
    }

    /**
     * Writes the prices of one item.
     */
    public abstract void toXML(XMLData xml, CSMPricingTabModel model) throws Exception;

    public void toXML(XMLData xml) throws Exception {
        String comp = _handler.getComponentName();
        // The alert is shown once: it and the stored exception are removed from the state after it
        // is added, so a reload does not show it again.
        String alert = (String) state(comp + "_GLOBAL_ALERT");
        if (alert != null) {
            UIHelper.addAlert(_request, alert, true);
            ExcaliburUtil.removeStateAttribute(_stateId, _request, comp + "_GLOBAL_ALERT");
            ExcaliburUtil.removeStateAttribute(_stateId, _request, comp + "_GLOBAL_EXCEPTION");
        }
        Integer itemCount = (Integer) state(comp + "_ITEM_COUNT");
        ArrayList models = new ArrayList();
        // An ITEM_COUNT of 3 reads the models comp_0, comp_1 and comp_2.
        for (int i = 0; itemCount != null && i < itemCount.intValue(); i++) {
            models.add(ExcaliburUtil.getModel(_stateId, comp + "_" + i, _request));
        }
        // The event's model is written only where no item count is stored, and only if it is a
        // pricing model.
        if (itemCount == null && _eventModel instanceof CSMPricingTabModel) {
            models.add(_eventModel);
        }
        Boolean normalize = (Boolean) state(comp + "_NORMALIZE_CHECKED");
        Integer selected = (Integer) state(comp + "_SELECTED_ITEM_COUNT");
        Hashtable attrs = new Hashtable();
        // Counts null models too: 3 saved with comp_1 missing gives itemCount 3 and two
        // PricingItem elements, with modelId 0 and 2.
        attrs.put("itemCount", String.valueOf(models.size()));
        // A missing flag or count is written as "false" and "0".
        attrs.put("normalizeChecked", String.valueOf(normalize != null && normalize.booleanValue()));
        attrs.put("selectedItemCount", selected == null ? "0" : selected.toString());
        xml.addStartTag("PricingItems", attrs);
        // The currency list comes inside PricingItems, before the items.
        createCurrencyList(xml, (ArrayList) state(comp + "_CURRENCY_LIST"));
        for (int i = 0; i < models.size(); i++) {
            CSMPricingTabModel model = (CSMPricingTabModel) models.get(i);
            if (model != null) {
                Hashtable item = new Hashtable();
                item.put("modelId", String.valueOf(i));
                xml.addStartTag("PricingItem", item);
                toXML(xml, model);
                xml.addEndTag("PricingItem");
            }
        }
        xml.addEndTag("PricingItems");
    }

    private Object state(String key) {
        return ExcaliburUtil.getStateAttribute(_stateId, _request, key);
    }

    /**
     * Writes the currencies to normalize prices to (DropDownItem) as
     * &lt;CurrencyList&gt;&lt;Currency name value [selected]/&gt;...
     */
    public static void createCurrencyList(XMLData xml, ArrayList currencies) {
        // No currencies writes no CurrencyList element at all, not an empty one.
        if (currencies == null || currencies.isEmpty()) {
            return;
        }
        xml.addStartTag("CurrencyList");
        for (int i = 0; i < currencies.size(); i++) {
            DropDownItem currency = (DropDownItem) currencies.get(i);
            Hashtable attrs = new Hashtable();
            attrs.put("name", currency.getName());
            attrs.put("value", currency.getValue());
            // The attribute is absent for currencies not selected.
            if (currency.isSelected()) {
                attrs.put("selected", "true");
            }
            xml.addStartTag("Currency", attrs);
            xml.addEndTag("Currency");
        }
        xml.addEndTag("CurrencyList");
    }
}
