package com.i2.srm.ui.csm.module.validvalues;

import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ValidValuesEventHandler;
import com.i2.ui.excalibur.ValidValuesModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

public class SDMValidValuesEventHandler  extends ValidValuesEventHandler {

    public SDMValidValuesEventHandler(ExcaliburComponent aHandler) {
        super(aHandler);
    }

    public ExcaliburComponentModel handleEvent(String aEvent, String aState, PageRequest request)
            throws ExcaliburException {
        try {
            // check if current events targeted for this component
            if (!eventTargetedForThisComponent(request))
                return (ValidValuesModel)request.getSessionAttribute("VALID_VALUES_MODEL"); // not for current
                // component - do
                // nothing


	    /* old model data */
            ValidValuesModel model = (ValidValuesModel)request.getSessionAttribute("VALID_VALUES_MODEL");

	    /* if no event it is merely checking for refresh or render so we return the model ,
	       else we need to reset checkBoxes and get ready for a new set of selected vvs ,
	     * the old selected items are in the model and will be set in xmlData*/
            if(!aEvent.equals("noop")){
                // Any event other than "noop" replaces the previous selections with the
                // SELECTED_VVS values in this request. If the parameter is absent, the result is
                // an empty selection.
                Vector selected = model.getSelectedVVs();
                selected.clear(); //remove all previous selections
                String selected_vvs[] = ExcaliburUtil.getParameterValues(request,_handler, "SELECTED_VVS");
                if(selected_vvs != null)
                    for(int i=0; i<selected_vvs.length; i++){
                        selected.addElement(selected_vvs[i]);
                    }

            }

            if (aEvent.equals("jumpToNextItem")) { // event to jump to next page of items in the valid values component
                model = dojumptoNextItem(model,request);
            }

            return model;
        } catch (Exception excep) {
            throw new ExcaliburException(excep, "eXcalibur: " + excep.getMessage());
        }
    }


    public ValidValuesModel dojumptoNextItem(ValidValuesModel model, PageRequest request)
            throws Exception {
        XDEnumeratedVVSet enumVals = model.getXDEnumeratedVVSet();
        int relativeIndex = model.getRelativeStartingIndex();
        int batchSize = model.getBatchSize();

        int startingItem = 0, destItemNo = 0;

        // With no DESTINATION_ITEM_NUMBER the target is item 0. A non-numeric value throws
        // NumberFormatException, which handleEvent wraps in an ExcaliburException.
        String destNumber = ExcaliburUtil.getParameter(request,_handler,"DESTINATION_ITEM_NUMBER");
        if (destNumber != null) {
            destItemNo = Integer.parseInt(destNumber);
        }

        enumVals.getPageStartingAtItem(destItemNo);

        if (destItemNo < 1)
            destItemNo = 0;
        model.setRelativeStartingIndex(relativeIndex);
        // The page number is one-based, for example item 25 with a batch size of 10 gives page 3.
        // A batch size of 0 throws ArithmeticException.
        model.setCurrentPageNumber((destItemNo / batchSize) + 1);

        return model;
    }

}
