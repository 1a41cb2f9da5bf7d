package com.i2.srm.ui.csm.module.pricing;

import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;

import javax.servlet.http.HttpServletRequest;

/**
 * The event handler of a pricing tab. It saves a model per priced item in
 * the state, as &lt;component&gt;_&lt;i&gt; for i below the state attribute
 * &lt;component&gt;_ITEM_COUNT, and keeps there the currency list and the
 * alert of a failed event, which the pricing tab's XML data writes.
 */
public abstract class CSMPricingTabEventHandler extends ExcaliburEventHandler {

    /** The session's model manager. */
    protected ModelManager _mm = null;

    /** The HTTP request, for the localized labels. */
    protected HttpServletRequest _httpReq = null;

    /**
     * _mm and _httpReq stay null until a subclass sets them, so code reading them must run after
     * that.
     */
    public CSMPricingTabEventHandler(ExcaliburComponent comp) {
        super(comp);
    }
}
