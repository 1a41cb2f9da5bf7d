/*
 * Search results component that takes the session's ModelManager on each invoke, hands it to its
 * event handler, and builds SDMResultsXMLData for rendering. invoke stores the manager in a field
 * before delegating to the parent, and getEventHandler reads that field when it creates a handler,
 * so a handler gets the manager from the latest invoke.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMResultsComponent extends CSMExResultsComponent
{


    /**
     * @return SDMResultsComponents event handler
     */
    public ExcaliburEventHandler getEventHandler()
    {
       if(Output.Debug) Output.write("Inside SDMResultsComponents event handler:");
        // A new handler is made on every call; before any invoke has run, the modelManager field
        // is still null and the handler receives null.
        return  new SDMResultsEventHandler(this,modelManager);
    }

    /**
     * get the xml data
     *
     * @param currentSchema
     * @param configData
     * @param model
     * @param modelName
     * @param query
     * @return
     * @throws ExcaliburException
     */
    public ExcaliburXMLData getXMLDataSource(
            XMLData currentSchema,
            ExcaliburConfigData configData,
            ExcaliburComponentModel model,
            String modelName,
            PageRequest query)
            throws ExcaliburException
    {
        try
        {
              // The model is cast to ResultsModel, so a model of another type fails here with
              // ClassCastException, which the catch below logs and wraps.
              return new SDMResultsXMLData(currentSchema,(ResultsModel) model, modelName, this,query);

        }
        catch (Exception e)
        {
            Output.write(e);
            throw new ExcaliburException(e);
        }
    }
    public void invoke(PageRequest request) throws ExcaliburException
   {

      String isCOL = request.getParameter("PLM_MODE");
      if(isCOL != null && isCOL.equals("SourcingInfo")){

      }

      if(Output.Debug) Output.write("Inside SDM Invoke");
      try
      {
         // Read again on every request, so the field follows the manager of the session that is
         // being served.
         modelManager = SessionUtils.getModelManager(request.getServletRequest());
      }
      catch (Exception e)
      {
         // Any failure of the lookup becomes an ExcaliburException carrying only this message.
         throw new ExcaliburException("In CSMExResultsComponent:invoke() - ModelManager Object is not found");
      }
    super.invoke(request);
    }

    // model manager taken from the session, handed to the event handler
    ModelManager modelManager;
}
