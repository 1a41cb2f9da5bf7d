package com.i2.srm.ui.csm.module.categorysearch;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The category search event handler.
 */

public class SDMCategorySearchEventHandler extends ExcaliburEventHandler {

	public SDMCategorySearchModel refModel = null;
    private ModelManager model = null;
    
	private XDConnection conn = null;

	/**
	 * Constructor.
	 * 
	 * @param component
	 */
	public SDMCategorySearchEventHandler(ExcaliburComponent component) {
		super(component);
	}

	/**
	 * Handle the event.
	 * 
	 * @param event
	 * @param curStateId
	 * @param pageRequest
	 * @return ExcaliburComponentModel
	 * @exception ExcaliburException
	 */
	@Override
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest pageRequest) throws ExcaliburException {

		// The model starts as null on every call, so any event other than "load" or
		// "SearchByAttributeNames" returns null.
		SDMCategorySearchModel model = null;
		// An exception from either search is printed and not rethrown, so the caller gets a null
		// model instead.
		try {

			if (event.equalsIgnoreCase("load")) {
				if (model == null)
					model = (SDMCategorySearchModel) doInitModel(curStateId, pageRequest);
			}
			if (event.equalsIgnoreCase("SearchByAttributeNames")) {
				if (model == null)
					model = (SDMCategorySearchModel) doSearchByAttributeNames(curStateId, pageRequest);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * init the model.
	 * 
	 * @param curStateId
	 * @param pageRequest
	 * @throws Exception
	 * @return The model
	 */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest pageRequest) throws Exception {

		// The connection is cached on this handler and read from the saved session connection only
		// while the cache is empty.
		if (conn == null)
			conn = UIHelper.getSavedXDConnection(pageRequest);

		refModel = new SDMCategorySearchModel(conn, "Category", "Classes");

		return doSearchByAttributeNames(curStateId, pageRequest);
	}

	/**
	 * Gets the search results based on the search values entered for the
	 * attribute name and the class name.
	 * 
	 * @param curStateId
	 * @param pageRequest
	 * @throws Exception
	 * @return Model
	 */
	public ExcaliburComponentModel doSearchByAttributeNames(String curStateId, PageRequest pageRequest) throws Exception {

		// A new model is built on every search, so results from an earlier search are never
		// carried over.
		refModel = new SDMCategorySearchModel(conn, "Category", "Classes");

		String searchString = pageRequest.getParameter("SearchStringForAttributeName");
		String classNameSearchString = pageRequest.getParameter("SearchStringForClassName");
		if (conn == null)
			conn = UIHelper.getSavedXDConnection(pageRequest);

		XDForm form = conn.getXDClassByDBName("S_CLP_TABLE").getDefaultXDForm();
		// Return all the class parameters whose label matches the search string and whose class label matches the class name search string
		XDFormProperty labelPrp = form.getXDFormPropertyByDBName("S_CLP_LABEL");
		XDFormProperty clpClsLabelPrp = (XDFormProperty) (form.getXDFormPropertyByDBName("S_CLP_CLS_ID").getPointedPrimaryKeyByDBName("S_CLS_LABEL"));

		// A missing or empty search string becomes "*", so an empty form searches on every label.
		// The class name filter below works the same way.
		if (searchString == null || searchString.equals(""))
			searchString = "*";
		if (classNameSearchString == null || classNameSearchString.equals(""))
			classNameSearchString = "*";
		// The values set on these form properties are the query criteria that executeQuery uses
		// below.
		clpClsLabelPrp.setStringValue(classNameSearchString);
		labelPrp.setStringValue(searchString);

		XDItemSet itemset = form.getXDItemSet();
		itemset.setBatchSize(-1);
		itemset.executeQuery();

		if (conn == null)
			conn = UIHelper.getSavedXDConnection(pageRequest);
		// The classes found from CDM_SUPPLEMENTAL_INFO give the allowed class labels.
		// SDMCategorySearchXMLData drops any result whose class label is not in this list.
		XDClassSearchOptions options = conn.getXDClassSearchOptions();
		options.setStartingXDClass(conn.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO"));
		
		XDClass[] xDClss = conn.getXDClasses(options);
		Vector allClsUnderCSMRootCls = new Vector();
		for (XDClass xcls : xDClss) {
			// Labels are stored rather than XDClass objects, because the XML data compares them
			// with class label string values.
			allClsUnderCSMRootCls.addElement(xcls.getLabel());
		}
		refModel.setAllClassesUnderCSMRootClass(allClsUnderCSMRootCls);
		refModel.setCategoryItemSet(itemset);

		return refModel;
	}

	/**
	 * Handle Redirect event.
	 * 
	 * @param event
	 * @param curStateId
	 * @param pageRequest
	 * @throws Exception
	 * @return boolean
	 */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest pageRequest) throws Exception {

		return false;
	}
	
	/**
	 * Gets a model manager.
	 * 
	 * @param pageRequest page request
	 * @return ModelManager
	 */
	private ModelManager getModelManager(PageRequest pageRequest) {
        
        HttpServletRequest request = pageRequest.getServletRequest();
        ModelManager _modelManager=null;
        try{
            _modelManager = SessionUtils.getModelManager(request);
        }catch(Exception exc) {
            exc.printStackTrace();
        }
        return _modelManager;
    }


}
