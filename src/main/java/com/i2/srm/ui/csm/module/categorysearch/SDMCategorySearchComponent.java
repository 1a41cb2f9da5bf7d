/*
 * Wires a category search page into the eXcalibur component framework. The event handler it
 * returns builds an SDMCategorySearchModel holding a queried class-parameter item set and the
 * class labels under a root class. The XML source it returns renders that model. Config data is
 * created once and cached in the inherited _configData field.
 */
package com.i2.srm.ui.csm.module.categorysearch;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMCategorySearchComponent extends DefaultExcaliburComponent {

	/**
	 * @see com.i2.ui.excalibur.ExcaliburComponent#createModel(XDConnection,
	 *      String, String)
	 */
	@Override
	public ExcaliburComponentModel createModel(XDConnection conn, String modelName, String className) throws ExcaliburException {
		// Returns no model here; the models this page renders are built by
		// SDMCategorySearchEventHandler.
		return null;
	}

	/**
	 * @see com.i2.ui.excalibur.ExcaliburComponent#getConfigDataSource()
	 */
	@Override
	public ExcaliburConfigData getConfigDataSource() {
		// Created lazily, so repeated calls on one component instance share a single
		// ExcaliburConfigData.
		if (_configData == null) {
			_configData = new ExcaliburConfigData(this);
		}
		return _configData;
	}

	/**
	 * @see com.i2.ui.excalibur.ExcaliburComponent#getEventHandler()
	 */
	@Override
	public ExcaliburEventHandler getEventHandler() {
		// A new handler is built on every call, so no handler state carries over between calls
		// made through this method.
		return new SDMCategorySearchEventHandler(this);
	}

	/**
	 * @see com.i2.ui.excalibur.ExcaliburComponent#getXMLDataSource(XMLData,
	 *      ExcaliburConfigData, ExcaliburComponentModel, String, PageRequest)
	 */
	@Override
	public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest pageRequest)
			throws ExcaliburException {
		try {
			// The model must be an SDMCategorySearchModel; a failed cast or any constructor
			// failure reaches callers wrapped in ExcaliburException.
			return new SDMCategorySearchXMLData(pageRequest, (SDMCategorySearchModel) model, this);
		} catch (Exception e) {
			throw new ExcaliburException(e);
		}
	}

	/**
	 * @see com.i2.ui.excalibur.DefaultExcaliburComponent#invoke(PageRequest)
	 */
	@Override
	public void invoke(PageRequest pageRequest) throws ExcaliburException {
		CommonFunc.debug("Inside invoke SDM Cross ref Component");
		// Logs entry, then leaves all request processing to the inherited invoke.
		super.invoke(pageRequest);
	}
}
