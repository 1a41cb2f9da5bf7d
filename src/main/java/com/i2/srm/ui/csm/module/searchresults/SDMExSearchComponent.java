/*
 * On each invoke, looks up the session's ModelManager before delegating to the parent.
 * getEventHandler hands that manager to a new SDMExSearchEventHandler, and getXMLDataSource builds
 * SDMExSearchXMLData as the XML source.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMExSearchComponent extends CSMExSearchComponent {

    /**
     * Assigned from the session in invoke and passed to each handler that getEventHandler creates.
     */
    ModelManager modelManager;

    public SDMExSearchComponent() {
        super();
    }

    public ExcaliburEventHandler getEventHandler() {
        return (new SDMExSearchEventHandler(this, this.modelManager));
    }

    public void invoke(PageRequest req) throws ExcaliburException {
        Output.write("In SDMExSearchComponent:invoke() ");
        try {
            modelManager = SessionUtils.getModelManager(req.getServletRequest());
        } catch (Exception e) {
            // Any failure in the lookup becomes an ExcaliburException, and the parent's invoke is
            // then not run.
            throw new ExcaliburException("In SDMExSearchComponent:invoke() - ModelManager Object is not found");
        }

        super.invoke(req);
        Output.write("In SDMExSearchComponent:invoke() done");
    }

    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData arg1,
            ExcaliburComponentModel model, String bean, PageRequest pageRequest)
            throws ExcaliburException {
        ExcaliburXMLData xmlData = null;
        try {
            // The model is cast to CSMExSearchModel; any failure, including a ClassCastException,
            // is rethrown wrapped in an ExcaliburException.
            xmlData = new SDMExSearchXMLData(this, pageRequest, (CSMExSearchModel) model);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
        return (xmlData);
    }

}
