/*
 * Builds the XML reply for the save-search screen, choosing the content from the request's EVENT
 * parameter. The "load" event emits the current search criteria held by the session's
 * ModelManager. The pattern, user-group, share and delete events emit data or status strings read
 * from SDMSaveSearchModel. Every call ends by appending session info, so the client always gets
 * the state id and a return page even when the event is missing or unknown.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

/**
  * This class implements ExcaliburXMLData interface to generate XML  for Save Search UI
  *
  */

public class SDMSaveSearchXMLData extends ExcaliburXMLData
{

    private XMLData _data                      = null;
    private SDMSaveSearchModel _model          = null;
    /**
     * State id echoed back to the client through the SessionInfo that toXML appends.
     */
    private String _stateId                    = null;
    /**
     * Set from the component's name when the object is built.
     */
    private String _handlerName                = null;

    /**
     * Public constructor
     *
     * @param data              wrapper for xml to be created
     * @param model             save search model
     * @param curStateId        current state id
     * @param component         save search component
     * @param request           PageRequest object
     */

    public SDMSaveSearchXMLData(XMLData data,  SDMSaveSearchModel model, String curStateId, SDMSaveSearchComponent component,
            PageRequest request) throws XDException
    {
        super(component, request);
        _handlerName = component.getComponentName();
        _stateId  = curStateId;
        _model = model;
        _data = data;
    }

    /**
     * Generates XML into the given XMLData wrapper from model.
     *
     * @param data XMLData into which the XML is generated.
     */
    @Override
    public void toXML(XMLData data) throws Exception
    {
        Output.write(" in SDMSaveSearchXMLData toXML", 5);
        // The criteria for the "load" event come from the session-wide ModelManager, not from
        // _model, so they reflect whatever search was last stored there.
        ModelManager mm  = SessionUtils.getModelManager( _request.getServletRequest());
        Output.write(" mm : "+ mm, 5);
        SavePatternCriteria searchInfo = mm.getSavePatternCrit();
        Output.write(" searchInfo :"+ searchInfo, 5);
        String event  = _request.getParameter("EVENT");
        Output.write(" event "+event, 5);
        // Each branch writes a different root element; a null or unrecognised event writes none of
        // them and falls through to the session info only.
        if(event != null && event.equals("load"))
        {
            Hashtable tag = new Hashtable();
            // The category and form labels become attributes of the SaveSearchCriteria element,
            // and the individual properties are nested inside it.
            tag.put("category", (searchInfo._class).getLabel());
            tag.put("formname", (searchInfo._xdForm).getLabel());
            data.addStartTag("SaveSearchCriteria", tag);
            addSearchCriteriaInfo(data, searchInfo);
            data.addEndTag("SaveSearchCriteria");
        }
        else if(event != null && event.equals("loadpatterns"))
        {
            addPatterns(data, _model);
        }
        else if(event != null && event.equals("loadusergroups"))
        {
            addGroups(data, _model);
        }
        else if(event != null && event.equals("sharepattern"))
        {
            // Share and delete only report a status string the model already holds, as an empty
            // element carrying a status attribute.
            String status  = _model.getSharedStatus();
            Hashtable tag = new Hashtable();
            tag.put("status", status);
            data.addStartTag("SharedPattern", tag);
            data.addEndTag("SharedPattern");
        }
        else if(event != null && event.equals("deletepattern"))
        {
            String status  = _model.getDeleteStatus();
            Hashtable tag = new Hashtable();
            tag.put("status", status);
            data.addStartTag("DeletePattern", tag);
            data.addEndTag("DeletePattern");
        }
        // The model's return handler takes priority; only when it is null is the page taken from
        // the handler for this request.
        String invokedPage = _model.getReturnHandler();
        if(invokedPage == null)
        {
            invokedPage = _handler.getInvokedPage(_request);
        }
        addSessionInfo(data, new SessionInfo(_stateId, invokedPage));
    }

    /** Adds selected search properties and its value to XMLData to be sent to
     * client browser
     * @param data XMLData object
     * @param searchInfo SavePatternCriteria object
     * @throws Exception
     */
    public void addSearchCriteriaInfo (XMLData data, SavePatternCriteria searchInfo) throws Exception
    {
        if (Output.Debug)
          Output.writeWithSessionId(_request, "Start SDMSaveSearchXMLData->addSearchCriteriaInfo()", 5);
        long startTime = java.lang.System.currentTimeMillis();

        // Each entry is a String[] whose index 0 is written as the label and index 1 as the value;
        // every entry becomes one empty Property element.
        ArrayList _ht = searchInfo._ht;
        for(int i=0; i < _ht.size(); i++)
        {
            String[] value =(String[]) _ht.get(i);
            Hashtable   tag  =  new Hashtable();
                tag.put("label",value[0]);
                tag.put("value", value[1]);
                data.addStartTag("Property", tag);
                data.addEndTag("Property");

        }
    }

    /** Generates request  XML for search pattern information
    *
    * @param data wrapper for the xml to be generated
    * @param model SDMSaveSearchModel instance
    * @throws ExcaliburException on any failure
    */
    public void addPatterns( XMLData data, SDMSaveSearchModel model)
        throws ExcaliburException
    {
        if (Output.Debug)
          Output.writeWithSessionId(_request, "Start SDMSaveSearchXMLData->addPatterns", 5);

        try
        {
            // The three lists are emitted in a fixed order, personal, owned, then not owned, each
            // entry a String[] of display name, text key and pattern id.
            ArrayList personal =  model.getPersonalPatterns();
            ArrayList own = model.getOwnedPatterns();
            ArrayList notOwn = model.getNotOwnedPatterns();
            String selected = model.getSelectedPattern();
            String label   =  null;
            String value = null;
            LocaleBuiltin locale  = SessionUtils.getI2Locale(_request.getServletRequest());

            Hashtable tag  = new Hashtable();
            // The counts go on the Patterns element so the client can split the flat Pattern list
            // back into its three groups; for example sizes 2, 1 and 0 give attributes "2", "1"
            // and "0".
            tag.put("personalpatterns", personal.size()+ "");
            tag.put("iownpatterns",  own.size()+"");
            tag.put("idontownpatterns", notOwn.size() + "");
            data.addStartTag("Patterns", tag);
            for(int i=0; i <personal.size(); i++)
            {
                String[] Labels =(String[]) personal.get(i);
                value = Labels[1];
                // Labels[1] is looked up as a locale text key with an empty default, so a missing
                // key gives a display such as "Q1 ()".
                String vLabel = locale.Text().getString(Labels[1], "");
                label = Labels[0] + " ("+vLabel+")";
                Hashtable patTag  = new Hashtable();
                // Personal patterns keep the bare name in label and put the combined text in
                // displaylabel; the other two groups put the combined text straight into label.
                patTag.put("label", Labels[0]);
                patTag.put("displaylabel",label);
                patTag.put("value",Labels[2]);
                patTag.put("typelabel", locale.Text().getString("PATTERN_PERSONAL_TXT"));
                // typevalue is "-1" for personal and owned patterns and "-2" for patterns owned by
                // others.
                patTag.put("typevalue", "-1");
                // The selected attribute is added only when the pattern id equals the model's
                // selected pattern, so at most the matching entries carry it.
                if(   Labels[2] !=  null &&   Labels[2].equals(selected))
                {
                    patTag.put("selected", "true");
                }
                data.addStartTag("Pattern", patTag);
                data.addEndTag("Pattern");
            }
            for(int i=0; i <own.size(); i++)
            {
                String[] Labels =(String[]) own.get(i);
                String vLabel = locale.Text().getString(Labels[1], "");
                label = Labels[0] +  " ("+ vLabel+")";
                Hashtable patTag  = new Hashtable();
                patTag.put("label", label);
                patTag.put("value",Labels[2]);
                patTag.put("typelabel", locale.Text().getString("PATTERN_I_OWN_TXT"));
                patTag.put("typevalue", "-1");
                if(   Labels[2] !=  null &&   Labels[2].equals(selected))
                {
                    patTag.put("selected", "true");
                }
                data.addStartTag("Pattern", patTag);
                data.addEndTag("Pattern");
            }
            for(int i=0; i <notOwn.size(); i++)
            {
                String[] Labels =(String[]) notOwn.get(i);
                String vLabel = locale.Text().getString(Labels[1], "");
                label = Labels[0] +  " ("+ vLabel+")";
                Hashtable patTag  = new Hashtable();
                patTag.put("label", label);
                patTag.put("value",Labels[2]);
                patTag.put("typelabel", locale.Text().getString("PATTERN_OTHER_OWN_TXT"));
                patTag.put("typevalue", "-2");
                if(   Labels[2] !=  null &&   Labels[2].equals(selected))
                {
                    patTag.put("selected", "true");
                }
                data.addStartTag("Pattern", patTag);
                data.addEndTag("Pattern");
            }
            data.addEndTag("Patterns");
        }
        catch (Exception ex)
        {
            // Any failure, including a locale or model lookup error, is rethrown as
            // ExcaliburException with an "eXcalibur: " prefix on the message.
            throw new ExcaliburException(ex,"eXcalibur: " + ex.getMessage());
        }
    }

    /** Generates request  XML for usergroup information
    *
    * @param data wrapper for the xml to be generated
    * @param model SDMSaveSearchModel instance
    * @throws ExcaliburException on any failure
    */
    public void addGroups( XMLData data, SDMSaveSearchModel model)
        throws ExcaliburException
    {
        if (Output.Debug)
          Output.writeWithSessionId(_request, "Start SDMSaveSearchXMLData->addGroups", 5);
        try
        {
            XDGroup[] allGroups =  model.getAllGroups();
            Hashtable tag  = new Hashtable();
            // The size attribute lets the client size its lists before reading the nested
            // UserGroup elements.
            tag.put("size", allGroups.length + "");
            data.addStartTag("AllGroups", tag);
            for(int i=0; i <allGroups.length; i++)
            {
                Hashtable patTag  = new Hashtable();
                patTag.put("label",allGroups[i].getLabel());
                patTag.put("objid",allGroups[i].getObjectID());
                data.addStartTag("UserGroup", patTag);
                data.addEndTag("UserGroup");

            }
            data.addEndTag("AllGroups");
            // Shared groups are held as labels only; each object id is recovered by matching the
            // label against the full group list.
            ArrayList sharedStr = model.getSharedGroups();
            tag  = new Hashtable();
            tag.put("size", sharedStr.size() + "");
            data.addStartTag("SharedGroups", tag);
            for(int i=0; i < sharedStr.size(); i++)
            {
                Hashtable patTag  = new Hashtable();
                patTag.put("label",sharedStr.get(i)+"");
                // Hashtable rejects null values, so a shared label with no match in allGroups
                // makes this put throw, and the catch below wraps that as ExcaliburException.
                patTag.put("objid",getObjectIDForGroup(allGroups, (String)sharedStr.get(i)));
                data.addStartTag("UserGroup", patTag);
                data.addEndTag("UserGroup");
            }
            data.addEndTag("SharedGroups");
        }
        catch (Exception ex)
        {
            throw new ExcaliburException(ex,"eXcalibur: " + ex.getMessage());
        }
    }

    /** Method to return the string representation of usergroup objid
    *
    * @param allGroups array of XDGroup instances
    * @param xdGroup   usergroup label for which objid is required
    *
    * @return the string representation of usergroup objid
    */
    private String getObjectIDForGroup(XDGroup[] allGroups, String xdGroup) throws XDException
    {
        // Linear scan that returns the object id of the first group whose label equals xdGroup
        // exactly, or null when none match.
        for(int i=0 ; i < allGroups.length; i++)
        {
            if(allGroups[i].getLabel().equals(xdGroup))
                return allGroups[i].getObjectID();
        }
        return null;
    }
}
