package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * The XML of a CSM search page: the keyword search, or the advanced
 * (parametric) search followed by the properties of the search form the
 * results can be sorted by.
 */
public abstract class CSMExSearchXMLData extends ExcaliburXMLData {

    protected PageRequest request;
    protected CSMExSearchModel searchModel;
    protected ModelManager modelManager;
    protected LocaleBuiltin i2Locale;
    protected String _sourceType;
    protected String T_PROPERTY = "DBProperty";
    protected boolean xmlSuccess = true;

    public CSMExSearchXMLData(CSMExSearchComponent comp, PageRequest request, CSMExSearchModel searchModel) {
        super(comp, request);
        this.request = request;
        this.searchModel = searchModel;
        modelManager = SessionUtils.getModelManager(request.getServletRequest());
        i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
        // A null source type falls back to the default source type.
        _sourceType = modelManager.getSourceType() == null ? DiscoveryConstants.DEFAULT_SOURCE_TYPE
                : modelManager.getSourceType();
    }

    public void toXML(XMLData xml) throws Exception {
        // Keyword mode writes only the keyword search, with no sort properties.
        if (!searchModel.isAdvancedMode()) {
            buildKeywordSearchXMLData(xml);
            return;
        }
        buildParametricSearchXMLData(xml);
        SearchForm searchForm = modelManager.getSearchResultsData().getSearchForm();
        // Sort properties are written only when a search form with a form exists.
        if (searchForm != null && searchForm.getXDForm() != null) {
            addResultFormProperties(searchForm.getXDForm(), xml);
        }
    }

    public abstract void buildParametricSearchXMLData(XMLData xml) throws Exception;

    public abstract void buildKeywordSearchXMLData(XMLData xml) throws Exception;

    protected abstract void addResultFormProperties(XDForm form, XMLData xml);

    /**
     * A pointer is searched by the keys of the object it points at, which
     * the expanded properties of the form list after it; it writes nothing
     * of its own.
     */
    public void addPointer(XMLData xml, XDFormProperty prop) throws Exception {
    }

    /**
     * The number of the properties that are shown.
     */
    public int getDisplayPropertiesSize(XDFormProperty[] props) throws XDException {
        int size = 0;
        for (int i = 0; i < props.length; i++) {
            // A property counts only if it is neither hidden nor hidden from display. For example,
            // 5 properties with one hidden and one hidden from display give 3.
            if (!props[i].isHidden() && !props[i].isHiddenFromDisplay()) {
                size++;
            }
        }
        return size;
    }
}
