/*
 * Decides whether a page request is aimed at the family-parts component and, only then, passes it
 * on to the default Excalibur handling. The request's invoked-component list is matched by name;
 * when there is no list, the STATE parameter decides. Each call for event handling gets a new
 * SDMFamilyPartsEventHandler. XML output goes to SDMFamilyPartsXMLData, built on the model cast to
 * SDMFamilyPartsModel.
 */
package com.i2.srm.ui.csm.module.SDMFamilyParts;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.StringTokenizer;

public class SDMFamilyPartsComponent extends DefaultExcaliburComponent
{
    @Override
    public ExcaliburComponentModel createModel(XDConnection conn, String sQueryType, String screenName) throws ExcaliburException
    {
        return null;
    }

    @Override
    public  ExcaliburConfigData getConfigDataSource()
    {
        // The config data is built once and cached in the inherited _configData field, so later
        // calls return the same instance.
        if (_configData == null)
            _configData = new ExcaliburConfigData(this);
        return _configData;
    }


    @Override
    public ExcaliburEventHandler getEventHandler()
    {
        return new SDMFamilyPartsEventHandler(this);
    }

    @Override
    public ExcaliburXMLData getXMLDataSource(XMLData oXMLData, ExcaliburConfigData config, ExcaliburComponentModel model, String sPageName, PageRequest req)
            throws ExcaliburException
    {
        try
        {
            // Any failure while building the XML source is rethrown wrapped in ExcaliburException,
            // including a model of another type that fails the cast.
            return new SDMFamilyPartsXMLData(req, (SDMFamilyPartsModel) model, this);
        }
        catch (Exception ex)
        {
            throw  new ExcaliburException (ex);
        }
    }

    @Override
    public void invoke(PageRequest req) throws ExcaliburException
    {
        // For requests aimed at other components, the only action is a log line when debug is on.
        if (eventTargetedForThisComponent(req))
        {
            if (Output.Debug)
                Output.write("\n\n ********** Inside SDMFamilyPartsComponent.invoke, this component is INVOKED...");

            super.invoke(req);
        }
        else
        {
            if (Output.Debug)
                Output.write("\n\n ********** Inside SDMFamilyPartsComponent.invoke, this component is NOT INVOKED");
        }
    }

    @Override
    public boolean eventTargetedForThisComponent(PageRequest req)
    {
        String componentNames = getInvokedComponent(req);

        // When the request names no component, this component handles it if STATE is absent or
        // exactly "1" and ignores any other STATE value.
        if (componentNames == null)
        {
            String state = req.getParameter("STATE");
            if (state == null || state.equals("1"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            String compName = getComponentName();
            // Names may be separated by ':', '|' or ','. A match needs one token equal to this
            // component's name, case-sensitive, so "Hdr|Parts,List" targets a component named
            // Parts but not one named parts.
            StringTokenizer st = new StringTokenizer(componentNames, ":|,");

            if (Output.Debug)
            {
                Output.write("Target Components =>  " + componentNames, 1);
                Output.write("Current Component =>  " + compName, 1);
            }

            while (st.hasMoreTokens())
            {
                String comp = st.nextToken();
                if (comp.equals(compName))
                {
                    if (Output.Debug)
                        Output.write("Current Target Component =>  " + compName + " , Event needs to be handled", 1);
                    return true;
                }
            }
        }
        return false;
    }
}
