/*
 * Decides which CheckPricesModel the check prices component works with on each request, and builds
 * one when needed. handleEvent dispatches on the event name. It either reuses the model saved for
 * the state or calls doInitModel. doInitModel parses the submitted row ids into SDMItems, stores
 * the new model under the state and component name, and registers a SelectedHTMLResults.
 * setSelectedRowsInHTMLResults then merges the rows checked on the visible page with those kept
 * from other pages, adding each as an item node with quantity 1.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMCheckPrices;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class CheckPricesEventHandler extends ExcaliburEventHandler
{

    public CheckPricesEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    /**
     * Handles Excalibur component events
     *
     */
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest req) throws ExcaliburException
    {

        ExcaliburComponentModel model = null;

        if (DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("Inside CheckPricesEventHandler.handleEvent curStateId=" + curStateId + " event=" + event);
        }

        try
        {

            // Events aimed at another component leave this one on its saved model, which may be
            // null.
            if (!eventTargetedForThisComponent(req)) //registered event is not current event
            {
                model = getModel(curStateId, req);
            } else if (event.equalsIgnoreCase("noop")) //no event was triggered
            {
                model = getModel(curStateId, req);
                if (model == null)
                //no state model in session yet
                {
                    model = doInitModel(curStateId, req);
                }
            } else if (event.equalsIgnoreCase("load")) {
                // load always rebuilds the model and replaces any saved one, whereas noop and
                // tabClicked build one only when none is saved yet.
                model = doInitModel(curStateId, req);
            } else if(event.equalsIgnoreCase("tabClicked"))
            {
                    model = doHandleTabClicked (curStateId,req);
            }
            else
            {
                if(DiscoveryConstants.DEBUG)
                {
                    CommonFunc.debug ("returning saved model for curStateId=" + curStateId);
                }
              model=getModel(curStateId,req);
            }


            return model;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any failure, including a ClassCastException when a saved model is of another type,
            // is rethrown as ExcaliburException after its stack trace is printed.
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    /**
     * Keys in the selection table have the form page_row, where row is an index into the model's
     * XDItemSet; entries for the visible page are rewritten and then every entry is copied into
     * the selected results.
     */
    private void setSelectedRowsInHTMLResults(CheckPricesModel sModel, PageRequest req, HTMLResults htmlResults, SelectedHTMLResults selectedHTMLResults, String curStateId) throws Exception
    {
        LocaleBuiltin i2Locale = SessionUtils.getI2Locale(req.getServletRequest());
        Hashtable previousRows = sModel.getSelectedRowIdsAndItems();
        String [] currentRows = req.getServletRequest().getParameterValues("row_selection");
        ResultsModel rModel=ExcaliburUtil.getResultsModel (curStateId,ExcaliburUtil.getParameter(req, _handler, "invokerComponent"), req);
          int start = this.getStartIndex(rModel);
          int end = this.getEndIndex(rModel);
        int pageNumber = sModel.getCurrentPageNumber ();
        String selectedRowId=null;
        XDItem selectedXdItem=null;

        // Removing every key in the visible range first means a row unchecked in this request
        // drops out, while rows picked on other pages stay.
        for (int i=start;i<end;i++)
        {

            selectedRowId = pageNumber+"_"+i;

            if(selectedRowId!=null)
            {
                if (previousRows.containsKey(selectedRowId))
                {
                    previousRows.remove (selectedRowId);
                }
            }
        }

          if (currentRows != null)
        {
            for (int i = 0; i < currentRows.length; i++)
            {

                String rowID = currentRows[i];

                // A value o_5_X gives temp 5_X and rowIndex 5, stored under key 3_5 when
                // pageNumber is 3; values without the o_ prefix are ignored.
                if (rowID.indexOf("o_") == 0)
                {

                    String temp = rowID.substring(2,rowID.length ());
                    String rowIndex = temp.substring( 0,temp.indexOf ("_"));

                    selectedXdItem=sModel.getXDItemSet ().getXDItem (Integer.parseInt (rowIndex));

                    previousRows.put(pageNumber+"_"+rowIndex,selectedXdItem);

                }
            }
        }
        int batchSize=sModel.getBatchSize ();

        ArrayList keyList=new ArrayList ();
      String absoluteRowNumber ="";
      // Hashtable iteration order is unspecified, so item nodes are not added in any fixed row
      // order.
      for(Object key:previousRows.keySet ())
      {

        Output.write("Selected Row ID in Result Model is "+key) ;
        String rowID =(String)key;
        int underScoreIndex = rowID.indexOf("_");
        String pageNumberConnected = rowID.substring(0,underScoreIndex);
        String rowNumber = rowID.substring(underScoreIndex+1,rowID.length ());
        Output.write ("===========>Selected pageNumber:pageNumber is "+pageNumberConnected+":"+rowNumber);


        int pNumber=Integer.parseInt (pageNumberConnected);
         absoluteRowNumber ="";
        // With batchSize 10, key 3_4 gives absolute row (3-1)*10+4 = 24, while key 1_4 keeps row 4
        // unchanged.
        if(pNumber>1)
        {
            // rows on later pages are offset by the preceding pages
            int rowNumberDigit=Integer.parseInt (rowNumber);

            absoluteRowNumber=((pNumber-1)*batchSize)+rowNumberDigit+"";

        }
        else
        {


            absoluteRowNumber=rowNumber;
        }
        Output.write ("===========>Selected Absolute row is : "+absoluteRowNumber);

        XDItem currentSelectedItem =(XDItem)previousRows.get(rowID);

        selectedHTMLResults.getHTMLResults ().addItemNode (i2Locale, absoluteRowNumber, currentSelectedItem);

        // Quantity 1 is set both in the selected results and in the results passed in, under the
        // same absolute row.
        selectedHTMLResults.getHTMLResults ().setQtyAtRow(absoluteRowNumber, "1");
        htmlResults.setQtyAtRow (absoluteRowNumber,"1");
      }

        selectedHTMLResults.getHTMLResults ().hideSelectedColumn (null);
        selectedHTMLResults.getHTMLResults ().hideQuantityColumn (null);




    }

    /**
     * Initializes the model
     */
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest req) throws Exception
    {
        // The results model of the invoker component supplies the XDItemSet that the submitted row
        // indexes point into.
        String invokerComponentName = ExcaliburUtil.getParameter(req, _handler, "invokerComponent");
        String invokerPageName = ExcaliburUtil.getParameter(req,  _handler, "invokerPage");

        XDItemSet xdItemSet = null;
        xdItemSet   = ExcaliburUtil.getResultsModel(curStateId, invokerComponentName, req).getXDItemSet();


        String selectedRows = req.getParameter("ROW_IDS");

          // ROW_IDS is split on |; a missing parameter becomes the single token null, and any
          // token that does not start with o_ leaves its array slot null.
          StringTokenizer tokenString   = new StringTokenizer((selectedRows+""), "|");
          int count = tokenString.countTokens();
          SDMItem[] sdmItem = new SDMItem[count];
        for(int i = 0; i < count; i++)
         {
        String rowID = tokenString.nextToken();
        if (rowID.indexOf("o_") == 0) // start with "o_" => rowID param is submitted
            {
                // Token o_7_ABC gives rowIndex 7 and datarowIdentity ABC; a token with no second
                // underscore makes indexOf return -1, and substring then throws.
                String temp = rowID.substring(2, rowID.length());
                int underScoreIndex = temp.indexOf("_");
                String rowIndex = temp.substring(0, underScoreIndex);
                String datarowIdentity = temp.substring(underScoreIndex +1, temp.length());
                sdmItem[i] = new SDMItem(getModelManager(req), req,xdItemSet, rowIndex, datarowIdentity);

            }
    }

        XDConnection xdConn = UIHelper.getSavedXDConnection(req);
        String pageNo=ExcaliburUtil.getParameter(req, _handler, "page");
        // The page parameter becomes the model's page name, and the model takes its item set from
        // the first SDMItem.
        CheckPricesModel model = new CheckPricesModel(xdConn, sdmItem, curStateId,pageNo,invokerPageName);
        model.setState(curStateId);

        // Saving under the state id lets getModel find this model on later requests for the same
        // state.
        ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), req, model);

        // the rows checked on the results page become the items of the check price items screen (24)
        SelectedHTMLResults selected = new SelectedHTMLResults();
        getModelManager(req).setSelectedHTMLResults(24, selected);
        // The new model's selection table and page number drive the rebuild of the selected rows
        // from the HTML results registered under 2.
        setSelectedRowsInHTMLResults(model, req, getModelManager(req).getHTMLResults(2), selected, curStateId);

        return model;
    }

    /**
     * Looks up by state id first, then by component name alone, so a model saved for another state
     * can be returned; returns null when neither lookup finds one.
     */
    private CheckPricesModel getModel(String curStateId, PageRequest req) throws ExcaliburException, XDException
    {
        CheckPricesModel model = null;

        model = (CheckPricesModel) ExcaliburUtil.getModel(curStateId, _handler.getComponentName(), req);
        if (model == null)
        {
            model = (CheckPricesModel) ExcaliburUtil.getModel(_handler.getComponentName(), req);
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Could not get CheckPricesModel for state=" + curStateId);
            if (model != null && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Retrieved CheckPricesModel from the session");
        }
        return model;
    }
    /**
     * Returns null, after printing the stack trace, when SessionUtils throws.
     */
    private ModelManager getModelManager(PageRequest req)
    {
        HttpServletRequest httpReq = req.getServletRequest();
        ModelManager modelManager = null;
        try
        {
            modelManager = SessionUtils.getModelManager(httpReq);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return modelManager;
    }

    /**
     * No event is handled as a redirect; the result is always false.
     */
    public boolean handlRedirectEvents(String curStateId, String event, PageRequest req) throws Exception
    {
        
        return false;
    }

    
    /**
     * Uses the same reuse-or-build rule as noop: the saved model wins, otherwise doInitModel
     * builds and stores a new one.
     */
    public CheckPricesModel doHandleTabClicked(String curStateId, PageRequest req)throws Exception
    {
        
        CheckPricesModel model = this.getModel(curStateId,req);
        if (model == null) //no state model in session yet
      {
          model = (CheckPricesModel) doInitModel(curStateId,req);
      }
      
        return model;
    }
   

  /**
  * Return end index
  */
  protected int getEndIndex (ResultsModel model) throws Exception
  {
    // Example: relative start 20 and batch size 10 give end 30 when the count is 40, but 25 when
    // the count is 25; the caller's loop treats end as exclusive.
    int end = 0;
    int numRows = model.getXDItemSet().getNumberOfRows();
    int pageSize = model.getBatchSize();
    int totalSize = model.getCount();
    end = model.getRelativeStartingIndex() + pageSize > totalSize ? totalSize : model.getRelativeStartingIndex() + pageSize;
    if (end < 0){ end = 0;}
    return end;
  }

  /**
  * Return start index
  */
  protected int getStartIndex (ResultsModel model) throws Exception
  {
    // A negative relative start is clamped to 0, so the row loop never starts below the first row.
    int start = 0;
    start = model.getRelativeStartingIndex();
    if(start < 0){ start = 0; }
    return start;
  }

}
