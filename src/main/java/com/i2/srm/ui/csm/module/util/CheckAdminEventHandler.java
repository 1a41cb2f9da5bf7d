/*
 * Answers page events that ask whether the current user belongs to the admin or design-admin
 * group, or that ask for every user group name, and returns a CheckAdminModel with the answer.
 * handleEvent dispatches on the event name. Each of the three actions first calls doInitModel,
 * which builds a fresh model on the saved XDConnection and stores it under the current state and
 * component name, then fills in flags or the group list. Events aimed at another component, or
 * with other names, get the stored model back through getModel.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

public class CheckAdminEventHandler extends ExcaliburEventHandler {

	/**
	 * These are alias keys, not group labels: the label to match is looked up per request through
	 * CESUserSettings.getAliasValue.
	 */
	private static String ADMIN_ALIAS_NAME = "ADMIN";
	private static String DESIGN_ALIAS_NAME = "DESIGN_ADMIN";
	
	public CheckAdminEventHandler(ExcaliburComponent handler) {
		super(handler);
	}


	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
																	throws ExcaliburException {
		ExcaliburComponentModel model = null;
		
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Inside CheckAdminEventHandler.handleEvent curStateId=" + curStateId + " event=" + event);

		try {
			// A request meant for another component on the same page skips every check and only
			// returns the model already stored.
			if (!eventTargetedForThisComponent(request)){
				model = getModel(curStateId, request);
				return  model;
			}

			// Event names match case-insensitively, so checkAdmin and CHECKADMIN both run the
			// group test.
			if (event.equalsIgnoreCase("checkAdmin"))
				model = checkAdmin(curStateId, request);

			if (event.equalsIgnoreCase("checkDesignAdmin"))
				model = checkDesignAdmin(curStateId, request);

			if (event.equalsIgnoreCase("getGroups"))
				model = getAllUserGroups(curStateId, request);
			else {
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("returning saved model for curStateId=" + curStateId);
				model = getModel(curStateId, request);
			}
		} catch (Exception e) {
			// Rethrow the exception as ExcaliburException
			throw new ExcaliburException (e, "eXcalibur: " + e.getMessage());
		}
		return model;
	}

	/**
	 * Each call starts over: the new model has admin and design-admin set to "false" and no group
	 * list, and is stored under curStateId and the component name.
	 */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		CheckAdminModel model;

		String page = ExcaliburUtil.getParameter(request, _handler, "page");
		XDConnection connection = UIHelper.getSavedXDConnection(request);
		model = new CheckAdminModel(connection, null, page);
		model.setState (curStateId);

		ExcaliburUtil.setModel (curStateId, this._handler.getComponentName(), request, model);
		return model;
	}

	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request)
																	throws Exception {
		return false;
	}

	public CheckAdminModel checkAdmin(String curStateId, PageRequest request)
			throws Exception {

		CheckAdminModel model = (CheckAdminModel)doInitModel(curStateId, request);
		String adminString = null;

		XDGroup [] groupArr = model.getXDConnection().getXDUser().getXDGroups();

		// If the alias resolves to null, equals never matches and the flag stays "false"; groups
		// with a null label are skipped before the comparison.
		adminString = CESUserSettings.getAliasValue(request, ADMIN_ALIAS_NAME);

		// The loop does not stop at the first match; one matching group is enough, and later
		// matches set the same value again.
		for(int i = 0 ; i<groupArr.length; i++){
			if (groupArr[i].getLabel() != null && groupArr[i].getLabel().equals(adminString))
				model.setAdmin("true");
		}
		return model;
	}

	public CheckAdminModel checkDesignAdmin(String curStateId, PageRequest request)
			throws Exception {

		CheckAdminModel model = (CheckAdminModel)doInitModel(curStateId, request);
		String designAdminString = null;

		XDGroup [] groupArr = model.getXDConnection().getXDUser().getXDGroups();

		// Same test as checkAdmin but against the DESIGN_ADMIN alias, and it sets only the
		// design-admin flag.
		designAdminString = CESUserSettings.getAliasValue(request, DESIGN_ALIAS_NAME);

		for(int i = 0 ; i<groupArr.length; i++){
			if (groupArr[i].getLabel() != null && groupArr[i].getLabel().equals(designAdminString))
				model.setDesignAdmin("true");
		}
		return model;
	}

	public CheckAdminModel getAllUserGroups(String curState, PageRequest request)
			throws Exception {

		CheckAdminModel model = (CheckAdminModel)doInitModel(curState, request);
		XDConnection connection= model.getXDConnection();
		// Reads the S_PMG_NAME column of every row of S_PMG_CLASS through its default form, with
		// no filter value set.
		XDClass grpClass = connection.getXDClassByDBName("S_PMG_CLASS");
		XDForm grpForm = grpClass.getDefaultXDForm();
		XDFormProperty prop1 = grpForm.getXDFormPropertyByDBName("S_PMG_NAME");
		XDItemSet itemSet  = grpForm.getXDItemSet();
		itemSet.executeQuery();
		Vector tempVector = new Vector();
		// Results come in pages: each pass copies the rows of the current page, and the loop goes
		// on while getNextPage returns a positive value, so a result of three pages takes three
		// passes.
		do{
			for(int i=0; i<itemSet.getNumberOfRows(); i++)
				tempVector.addElement(itemSet.getStringValue(i,prop1));
		}while(itemSet.getNextPage() > 0);
		model.setGroupNames(tempVector);
		// This flag makes CheckAdminXMLData write the group list; the other actions leave it
		// false.
		model.setUGReqd(true);

		return model;
	}

	private CheckAdminModel getModel (String curState, PageRequest request)
			throws ExcaliburException, XDException
	{
		CheckAdminModel model = null;
		// First looks for a model stored for this state; if there is none, it tries the lookup
		// keyed only by component name, which may still give null.
		model = (CheckAdminModel)_util.getModel(curState, this._handler.getComponentName(), request);
		if (model == null) {
			model = (CheckAdminModel)_util.getModel(this._handler.getComponentName(), request);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Could not get CheckAdminModel for state=" + curState);

			if (model != null){
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("Retrieved CheckAdminModel from the session");
			}
		}
		return model;
	}

}
