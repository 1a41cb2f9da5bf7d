package com.i2.srm.ui.csm.module.SDMFamilyParts;

import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectException;
import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectUtil;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Event handler of the part family synchronisation. A part family of the
 * PLM system is a specification class of the catalog (below
 * CDM_SUPPLEMENTAL_INFO), found by its class name. Each part of the family
 * is an internal item whose default specification is an object of that
 * class; its link to the PLM part (SDM_ITEM_TO_PLM_ITEM) keeps the design
 * table, the sync stamps, the CATIA type and who introduced it, and its
 * project links (PLM_LINK_TO_PLM_PROJECT) the approval status.
 *
 * The events give the valid values of the sync dialogs, the parts and
 * properties of a family, its place in the class hierarchy, the values of a
 * part to modify and whether a PLM part is in SDM; deletePartFamily deletes
 * the parts of a family and sync creates or updates them from the posted
 * INPUTXML, each in one transaction.
 */
public class SDMFamilyPartsEventHandler extends ExcaliburEventHandler {

    protected static final String LINK_CLASS = "SDM_ITEM_TO_PLM_ITEM";
    protected static final String PROJECT_LINK_CLASS = "PLM_LINK_TO_PLM_PROJECT";
    protected static final String ITEM_CLASS = "CDM_INTERNAL_ITEM";
    protected static final String CONSUMER_CLASS = "CDM_ITEM_TO_CONS_ORG";
    protected static final String ORG_CLASS = "CDM_ORGANIZATION";
    protected static final String DOMAIN_CLASS = "SDM_PROJECT_DOMAIN";
    protected static final String SPEC_ROOT_CLASS = "CDM_SUPPLEMENTAL_INFO";

    protected static final String SYNC_CREATE = "Create";
    protected static final String SYNC_UPDATE = "Update";
    protected static final String SDM_WINS = "SDM Wins";

    /** The PLM side that introduces the parts this handler creates. */
    protected String _introducedBy = "PF";

    public SDMFamilyPartsEventHandler(ExcaliburComponent component) {
        super(component);
    }

    /**
     * Builds the model of the event; the XML data answers from the event
     * name the model keeps.
     */
    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
            throws ExcaliburException {
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("Inside SDMFamilyPartsEventHandler.handleEvent curStateId=" + stateId + " event=" + event);
        }
        SDMFamilyPartsModel model = null;
        try {
            model = (SDMFamilyPartsModel) doInitModel(stateId, request);
            model.clearSyncMessage();
            model.setCurrentEventToConstructXML(event);
            XDConnection conn = model.getXDConnection();
            String pfName = ExcaliburUtil.getParameter(request, _handler, "PFNAME");

            if (event.equalsIgnoreCase("getallvvs")) {
                model.setApprovalStatusVVs(getValidValues(conn, PROJECT_LINK_CLASS, "SDM_APPROVAL_STATUS"));
                model.setResolutionModeVVs(getValidValues(conn, LINK_CLASS, "SDM_PF_RESOLUTION_MODE"));
                model.setSyncModeVVs(getValidValues(conn, LINK_CLASS, "SDM_PF_SYNC_MODE"));
            } else if (event.equalsIgnoreCase("getressyncmodevvs")) {
                model.setResolutionModeVVs(getValidValues(conn, LINK_CLASS, "SDM_PF_RESOLUTION_MODE"));
                model.setSyncModeVVs(getValidValues(conn, LINK_CLASS, "SDM_PF_SYNC_MODE"));
            } else if (event.equalsIgnoreCase("getlistofexistingpartsforsync")) {
                model.setExistingPFInfo(getExistingParts(conn, findPartFamily(conn, pfName)));
            } else if (event.equalsIgnoreCase("getpropdbnames")) {
                model.setClassDBNames(getClassDBNames(conn,
                        ExcaliburUtil.getParameterValues(request, _handler, "CLSDBNAME")));
            } else if (event.equalsIgnoreCase("getpartfamilyhierarchy")) {
                setPartFamily(model, conn, findPartFamily(conn, pfName), pfName);
            } else if (event.equalsIgnoreCase("gethierarchyfromlinkcls")) {
                XDItem link = findPart(conn, request);
                setPartFamily(model, conn, link == null ? null : getSpecClass(conn, getPartItem(conn, link)), null);
            } else if (event.equalsIgnoreCase("getselvalsformodifyoperation")) {
                loadPartValues(model, conn, request);
            } else if (event.equalsIgnoreCase("ispartnew")) {
                model.setPLMItemExist(findPart(conn, request) != null);
            } else if (event.equalsIgnoreCase("deletePartFamily")) {
                deletePartFamily(model, conn, pfName);
            } else if (event.equalsIgnoreCase("sync")) {
                sync(model, conn, ExcaliburUtil.getParameter(request, _handler, "INPUTXML"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
        return model;
    }

    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
        return false;
    }

    /**
     * A new model of the state, saved for the component.
     */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
        SDMFamilyPartsModel model = new SDMFamilyPartsModel(UIHelper.getSavedXDConnection(request),
                _handler.getComponentName(), ExcaliburUtil.getParameter(request, _handler, "page"));
        model.setState(stateId);
        ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
        return model;
    }

    /**
     * The valid values of a property of a class.
     */
    protected String[] getValidValues(XDConnection conn, String classDBName, String propDBName) throws XDException {
        XDFormProperty prop = conn.getXDClassByDBName(classDBName).getDetailXDForm()
                .getXDFormPropertyByDBName(propDBName);
        XDEnumeratedVVSet vvSet = prop.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, false, false);
        Vector values = new Vector();
        vvSet.executeQuery();
        do {
            for (int i = 0; i < vvSet.getNumberOfRows(); i++) {
                values.addElement(String.valueOf(vvSet.getValue(i)));
            }
        } while (vvSet.getNextPage() > 0);
        return (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * The specification class a part family name names, or null.
     */
    protected XDClass findPartFamily(XDConnection conn, String pfName) throws XDException {
        XDClass cls = pfName == null ? null : conn.getXDClassByName(pfName);
        if (cls == null || !cls.isSubclassOf(conn.getXDClassByDBName(SPEC_ROOT_CLASS))) {
            return null;
        }
        return cls;
    }

    /**
     * Puts the name, class and hierarchy of a part family into the model;
     * the hierarchy is empty where there is no such family.
     */
    protected void setPartFamily(SDMFamilyPartsModel model, XDConnection conn, XDClass family, String pfName)
            throws XDException {
        if (family == null) {
            model.setPFName(pfName == null ? "" : pfName);
            model.setPFClassDBName("");
            model.setPFHierarchy("");
            return;
        }
        XDClass[] path = family.getParentPath(conn.getXDClassByDBName(SPEC_ROOT_CLASS));
        StringBuffer hierarchy = new StringBuffer();
        for (int i = 0; i < path.length; i++) {
            hierarchy.append(i == 0 ? "" : "/").append(path[i].getLabel());
        }
        model.setPFName(family.getName());
        model.setPFClassDBName(family.getDBName());
        model.setPFHierarchy(hierarchy.toString());
    }

    /**
     * The rows of the form's query, all of them.
     */
    protected XDItemSet query(XDForm form) throws XDException {
        XDItemSet set = form.getXDItemSet();
        set.setBatchSize(-1);
        set.executeQuery();
        return set;
    }

    /**
     * The object ids of the form's rows joined by "|", or null where there are none.
     */
    protected String getObjectIds(XDForm form) throws XDException {
        XDItemSet set = query(form);
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < set.getNumberOfRows(); i++) {
            ids.append(i == 0 ? "" : "|").append(set.getXDItem(i).getObjectID());
        }
        return ids.length() == 0 ? null : ids.toString();
    }

    /**
     * The one object of a class with this object id, or null.
     */
    protected XDItem getObject(XDConnection conn, String classDBName, String objectId) throws XDException {
        if (objectId == null) {
            return null;
        }
        XDForm form = conn.getXDClassByDBName(classDBName).getDetailXDForm();
        form.setObjectIDProperty(objectId);
        XDItemSet set = query(form);
        return set.getNumberOfRows() > 0 ? set.getXDItem(0) : null;
    }

    /**
     * The objects of a class whose property has the value, in a detail form.
     */
    protected XDItemSet getObjects(XDConnection conn, String classDBName, String propDBName, String value)
            throws XDException {
        XDForm form = conn.getXDClassByDBName(classDBName).getDetailXDForm();
        form.getXDFormPropertyByDBName(propDBName).setStringValue(value);
        return query(form);
    }

    /**
     * The PLM links of the parts of a family: the links of the internal items
     * whose default specification is an object of the family's class.
     */
    protected XDItemSet getPartLinks(XDConnection conn, XDClass family) throws XDException {
        String specIds = getObjectIds(family.getDefaultXDForm());
        String itemIds = specIds == null ? null
                : getObjectIds(getObjects(conn, ITEM_CLASS, "CDM_DEF_SPEC_PTR", specIds).getXDForm());
        return itemIds == null ? null : getObjects(conn, LINK_CLASS, "SDM_ITEM_PTR", itemIds);
    }

    /**
     * The parts of a family: part number, design table, sync stamp, generic
     * part sync stamp, CATIA type and who introduced it.
     */
    protected ArrayList getExistingParts(XDConnection conn, XDClass family) throws XDException {
        ArrayList parts = new ArrayList();
        XDItemSet links = family == null ? null : getPartLinks(conn, family);
        String[] props = {"SDM_PLM_ITEM_ID", "SDM_PF_DT_NAME", "SDM_PF_SYNC_STAMP", "SDM_PF_GP_SYNC_STAMP",
            "SDM_PF_CATIA_TYPE", "SDM_PLM_INTRODUCED_BY"};
        for (int i = 0; links != null && i < links.getNumberOfRows(); i++) {
            ArrayList part = new ArrayList();
            for (int p = 0; p < props.length; p++) {
                String value = links.getXDItem(i).getStringValue(links.getXDForm().getXDFormPropertyByDBName(props[p]));
                part.add(value == null ? "" : value);
            }
            parts.add(part);
        }
        return parts;
    }

    /**
     * The item class and the classes named that exist.
     */
    protected String[] getClassDBNames(XDConnection conn, String[] names) throws XDException {
        Vector classes = new Vector();
        classes.addElement(ITEM_CLASS);
        for (int i = 0; names != null && i < names.length; i++) {
            if (conn.getXDClassByDBName(names[i]) != null && !classes.contains(names[i])) {
                classes.addElement(names[i]);
            }
        }
        return (String[]) classes.toArray(new String[classes.size()]);
    }

    /**
     * The PLM link of the part the request names (PLMITEMID and, where
     * given, PLMREVISION), or null.
     */
    protected XDItem findPart(XDConnection conn, PageRequest request) throws Exception {
        String plmItemId = ExcaliburUtil.getParameter(request, _handler, "PLMITEMID");
        if (plmItemId == null || plmItemId.length() == 0) {
            throw new Exception("No PLM item given (PLMITEMID).");
        }
        return findPart(conn, plmItemId, ExcaliburUtil.getParameter(request, _handler, "PLMREVISION"));
    }

    protected XDItem findPart(XDConnection conn, String plmItemId, String revision) throws XDException {
        XDForm form = conn.getXDClassByDBName(LINK_CLASS).getDetailXDForm();
        form.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID").setLiteralStringValue(plmItemId);
        if (revision != null && revision.length() > 0) {
            form.getXDFormPropertyByDBName("SDM_PLM_REV").setLiteralStringValue(revision);
        }
        XDItemSet set = query(form);
        return set.getNumberOfRows() > 0 ? set.getXDItem(0) : null;
    }

    /**
     * The value of a property of a row of a detail form.
     */
    protected String getValue(XDItem row, String propDBName) throws XDException {
        return row.getStringValue(row.getXDForm().getXDFormPropertyByDBName(propDBName));
    }

    /**
     * The internal item of a part's PLM link.
     */
    protected XDItem getPartItem(XDConnection conn, XDItem link) throws XDException {
        return getObject(conn, ITEM_CLASS, getValue(link, "SDM_ITEM_PTR"));
    }

    /**
     * The specification class of an item: the class of its default specification.
     */
    protected XDClass getSpecClass(XDConnection conn, XDItem item) throws XDException {
        XDObject spec = item == null ? null : item.getPointerValue(item.getXDForm()
                .getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR"));
        return spec == null || spec.getBottomXDClass() == null ? null
                : findPartFamily(conn, spec.getBottomXDClass().getName());
    }

    /**
     * The values of a part for the modify dialog: its creator and consumer
     * organizations, its approval status, the projects of its PLM domain,
     * the approval states and its part family.
     */
    protected void loadPartValues(SDMFamilyPartsModel model, XDConnection conn, PageRequest request)
            throws Exception {
        XDItem link = findPart(conn, request);
        if (link == null) {
            throw new Exception("The PLM item " + ExcaliburUtil.getParameter(request, _handler, "PLMITEMID")
                    + " is no part in SDM.");
        }
        XDItem item = getPartItem(conn, link);
        XDItem creator = getObject(conn, ORG_CLASS, getValue(item, "CDM_CREATOR_PTR"));
        if (creator != null) {
            model.setItemCreatorOrgName(getValue(creator, "CDM_NAME"));
            model.setItemCreatorOrgObjID(creator.getObjectID());
        }
        XDItemSet consumers = getObjects(conn, CONSUMER_CLASS, "CDM_ITEM_PTR", item.getObjectID());
        String[] names = new String[consumers.getNumberOfRows()];
        String[] objIds = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            objIds[i] = getValue(consumers.getXDItem(i), "CDM_CONSUMER_PTR");
            XDItem org = getObject(conn, ORG_CLASS, objIds[i]);
            names[i] = org == null ? "" : getValue(org, "CDM_NAME");
        }
        model.setItemConsumerOrgNames(names);
        model.setItemConsumerOrgObjIDs(objIds);

        XDItemSet projectLinks = getObjects(conn, PROJECT_LINK_CLASS, "PLM_LINK_PTR", link.getObjectID());
        String status = projectLinks.getNumberOfRows() == 0 ? null
                : getValue(projectLinks.getXDItem(0), "SDM_APPROVAL_STATUS");
        model.setPFApprovalStatus(status == null ? "" : status);

        XDItem domain = getObject(conn, DOMAIN_CLASS, getValue(link, "SDM_PLM_PROJ_DOMAIN"));
        if (domain != null) {
            model.setPFProjectDomainPointer(domain.getObjectID());
            model.setPFProjectDomainName(getValue(domain, "SDM_DOMAIN_NAME"));
            model.setSelectedProjectNames(new PLMProjectUtil().getProjectsDescribedByDomain(conn,
                    model.getPFProjectDomainName()));
        }
        model.setApprovalStatusVVs(getValidValues(conn, PROJECT_LINK_CLASS, "SDM_APPROVAL_STATUS"));
        setPartFamily(model, conn, getSpecClass(conn, item), null);
    }

    /**
     * Edits the row; where it fails, its message goes into the model.
     */
    protected boolean edit(SDMFamilyPartsModel model, XDItem row, XDEditOperationENC op) throws XDException {
        row.setEditOperation(op);
        boolean done = row.executeEdit();
        if (!done) {
            model.setSyncMessage(row.getEditMessage());
        }
        return done;
    }

    /**
     * Deletes every object of the item set; false where one fails.
     */
    protected boolean delete(SDMFamilyPartsModel model, XDItemSet set) throws XDException {
        for (int i = 0; set != null && i < set.getNumberOfRows(); i++) {
            if (!edit(model, set.getXDItem(i), XDEditOperationENC.DELETE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the parts of a family: their project links, PLM links,
     * consumer links, internal items and specifications, in one transaction.
     */
    protected void deletePartFamily(SDMFamilyPartsModel model, XDConnection conn, String pfName) throws Exception {
        XDClass family = findPartFamily(conn, pfName);
        if (family == null) {
            model.setSyncMessage("The part family " + pfName + " does not exist.");
            return;
        }
        XDItemSet links = getPartLinks(conn, family);
        int count = links == null ? 0 : links.getNumberOfRows();
        boolean done = true;
        conn.setCommitMode(XDCommitModeENC.MANUAL);
        try {
            for (int i = 0; i < count && done; i++) {
                XDItem link = links.getXDItem(i);
                XDItem item = getPartItem(conn, link);
                XDItem spec = getObject(conn, family.getDBName(), getValue(item, "CDM_DEF_SPEC_PTR"));
                done = delete(model, getObjects(conn, PROJECT_LINK_CLASS, "PLM_LINK_PTR", link.getObjectID()))
                        && edit(model, link, XDEditOperationENC.DELETE)
                        && delete(model, getObjects(conn, CONSUMER_CLASS, "CDM_ITEM_PTR", item.getObjectID()))
                        && edit(model, item, XDEditOperationENC.DELETE)
                        && edit(model, spec, XDEditOperationENC.DELETE);
            }
            if (done) {
                conn.commit();
                model.setSyncMessage("The " + count + " parts of the part family " + family.getName()
                        + " were deleted.");
            } else {
                conn.rollback();
                model.setRollback(true);
            }
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.setCommitMode(XDCommitModeENC.AUTO);
        }
    }

    /**
     * Creates or updates the parts of the family the posted XML describes:
     * &lt;PartFamily name creatorOrg approvalStatus syncMode resolutionMode
     * dtName&gt; with &lt;ConsumerOrg objid/&gt;, &lt;Project name/&gt; and
     * &lt;Part partNo revision type description syncStamp gpsyncStamp
     * catiatype&gt;&lt;Attribute name value/&gt;&lt;/Part&gt;. One
     * transaction: a failed edit rolls every part back.
     */
    protected void sync(SDMFamilyPartsModel model, XDConnection conn, String inputXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(inputXml)))
                .getDocumentElement();
        XDClass family = findPartFamily(conn, root.getAttribute("name"));
        if (family == null) {
            model.setSyncMessage("The part family " + root.getAttribute("name") + " does not exist.");
            return;
        }
        Hashtable settings = new Hashtable();
        settings.put("SDM_PF_SYNC_MODE", attribute(root, "syncMode", "Create and Update"));
        settings.put("SDM_PF_RESOLUTION_MODE", attribute(root, "resolutionMode", "PLM Wins"));
        String[][] allowed = {getValidValues(conn, LINK_CLASS, "SDM_PF_SYNC_MODE"),
            getValidValues(conn, LINK_CLASS, "SDM_PF_RESOLUTION_MODE")};
        String[] keys = {"SDM_PF_SYNC_MODE", "SDM_PF_RESOLUTION_MODE"};
        for (int k = 0; k < keys.length; k++) {
            if (!Arrays.asList(allowed[k]).contains(settings.get(keys[k]))) {
                model.setSyncMessage("Unknown mode " + settings.get(keys[k]) + ".");
                return;
            }
        }
        settings.put("SDM_PF_DT_NAME", attribute(root, "dtName", ""));

        NodeList projectNodes = root.getElementsByTagName("Project");
        String[] projects = projectNodes.getLength() == 0 ? null : new String[projectNodes.getLength()];
        for (int i = 0; projects != null && i < projects.length; i++) {
            projects[i] = ((Element) projectNodes.item(i)).getAttribute("name");
        }
        PLMProjectUtil projectUtil = new PLMProjectUtil();
        Hashtable projectIds = projectUtil.getAllProjectsAndObjIds(conn);
        String domainId = null;
        try {
            XDForm domainForm = conn.getXDClassByDBName(DOMAIN_CLASS).getDetailXDForm();
            domainForm.getXDFormPropertyByDBName("SDM_DOMAIN_NAME").setLiteralStringValue(
                    projectUtil.getDomainDescribingProjects(conn, projects));
            domainId = getObjectIds(domainForm);
        } catch (PLMProjectException e) {
            model.setSyncMessage(e.getMessage());
            return;
        }

        NodeList consumers = root.getElementsByTagName("ConsumerOrg");
        NodeList parts = root.getElementsByTagName("Part");
        Vector inserted = new Vector();
        boolean done = true;
        conn.setCommitMode(XDCommitModeENC.MANUAL);
        try {
            for (int i = 0; i < parts.getLength() && done; i++) {
                Element part = (Element) parts.item(i);
                XDItem link = findPart(conn, part.getAttribute("partNo"), part.getAttribute("revision"));
                settings.put("SDM_PF_SYNC_STAMP", attribute(part, "syncStamp", ""));
                settings.put("SDM_PF_GP_SYNC_STAMP", attribute(part, "gpsyncStamp", ""));
                settings.put("SDM_PF_CATIA_TYPE", attribute(part, "catiatype", ""));
                if (link == null) {
                    done = createPart(model, conn, family, root, part, settings, consumers, projects, projectIds,
                            domainId, inserted);
                } else {
                    done = updatePart(model, conn, link, part, settings);
                }
            }
            if (done) {
                conn.commit();
            } else {
                // rolled back: only the failure is told, no part was created or updated
                String failure = (String) model.getSyncMessage().lastElement();
                conn.rollback();
                model.setRollback(true);
                model.clearSyncMessage();
                model.setSyncMessage(failure);
                inserted.clear();
            }
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.setCommitMode(XDCommitModeENC.AUTO);
        }
        model.setInsertedInternalItemObjIDs((String[]) inserted.toArray(new String[inserted.size()]));
    }

    private static String attribute(Element e, String name, String deflt) {
        return e.hasAttribute(name) ? e.getAttribute(name) : deflt;
    }

    /**
     * A new row of the class's detail edit form with the values (DB name to
     * value, pointers by object id); null where the class lacks one of them.
     */
    protected XDItem newRow(SDMFamilyPartsModel model, XDConnection conn, String classDBName, Hashtable values)
            throws XDException {
        XDForm form = conn.getXDClassByDBName(classDBName).getDetailEditXDForm();
        XDItemSet set = form.getXDItemSet();
        XDItem row = set.getXDItem(set.insertRowAtEnd());
        return setValues(model, row, values) ? row : null;
    }

    /**
     * Sets the values on the row; false, with a message, for a property its form lacks.
     */
    protected boolean setValues(SDMFamilyPartsModel model, XDItem row, Hashtable values) throws XDException {
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            XDFormProperty prop = row.getXDForm().getXDFormPropertyByDBName(name);
            if (prop == null) {
                model.setSyncMessage("The class " + row.getXDForm().getBaseXDClass().getLabel()
                        + " has no property " + name + ".");
                return false;
            }
            row.setStringValue(prop, (String) values.get(name));
        }
        return true;
    }

    /**
     * The values of the part's Attribute elements, by property DB name.
     */
    protected Hashtable getAttributes(Element part) {
        Hashtable values = new Hashtable();
        NodeList attributes = part.getElementsByTagName("Attribute");
        for (int i = 0; i < attributes.getLength(); i++) {
            Element a = (Element) attributes.item(i);
            values.put(a.getAttribute("name"), a.getAttribute("value"));
        }
        return values;
    }

    /**
     * Inserts the row; its object id, or null where the edit failed.
     */
    protected String insert(SDMFamilyPartsModel model, XDItem row) throws XDException {
        return row != null && edit(model, row, XDEditOperationENC.INSERT) ? row.getObjectID() : null;
    }

    /**
     * Creates a part that SDM lacks: its specification, its internal item,
     * its consumer links, its PLM link and its project links.
     */
    protected boolean createPart(SDMFamilyPartsModel model, XDConnection conn, XDClass family, Element root,
            Element part, Hashtable settings, NodeList consumers, String[] projects, Hashtable projectIds,
            String domainId, Vector inserted) throws XDException {
        String partNo = part.getAttribute("partNo");
        if (SYNC_UPDATE.equals(settings.get("SDM_PF_SYNC_MODE"))) {
            model.setSyncMessage("The part " + partNo + " is not in SDM; the sync mode " + SYNC_UPDATE
                    + " creates no part.");
            return true;
        }
        String specId = insert(model, newRow(model, conn, family.getDBName(), getAttributes(part)));
        if (specId == null) {
            return false;
        }
        Hashtable values = new Hashtable();
        values.put("CDM_ITEM_ID", partNo);
        values.put("CDM_REVISION", part.getAttribute("revision"));
        values.put("CDM_ITEM_TYPE", "I");
        values.put("CDM_DESCRIPTION", part.getAttribute("description"));
        values.put("CDM_CREATOR_PTR", root.getAttribute("creatorOrg"));
        values.put("CDM_DEF_SPEC_PTR", specId);
        String itemId = insert(model, newRow(model, conn, ITEM_CLASS, values));
        if (itemId == null) {
            return false;
        }
        for (int i = 0; i < consumers.getLength(); i++) {
            values = new Hashtable();
            values.put("CDM_ITEM_PTR", itemId);
            values.put("CDM_CONSUMER_PTR", ((Element) consumers.item(i)).getAttribute("objid"));
            if (insert(model, newRow(model, conn, CONSUMER_CLASS, values)) == null) {
                return false;
            }
        }
        values = new Hashtable(settings);
        values.put("SDM_ITEM_PTR", itemId);
        values.put("SDM_PLM_ITEM_ID", partNo);
        values.put("SDM_PLM_REV", part.getAttribute("revision"));
        values.put("SDM_PLM_ITEM_TYPE", attribute(part, "type", "Part"));
        values.put("ISCURRENTREVISION", conn.getXDLocaleInfo().getTrueWord());
        values.put("SDM_PLM_PROJ_DOMAIN", domainId);
        values.put("SDM_PLM_INTRODUCED_BY", _introducedBy);
        String linkId = insert(model, newRow(model, conn, LINK_CLASS, values));
        if (linkId == null) {
            return false;
        }
        for (int i = 0; projects != null && i < projects.length; i++) {
            values = new Hashtable();
            values.put("PLM_LINK_PTR", linkId);
            values.put("PLM_PROJECT_PTR", projectIds.get(projects[i]));
            values.put("SDM_APPROVAL_STATUS", root.getAttribute("approvalStatus"));
            if (insert(model, newRow(model, conn, PROJECT_LINK_CLASS, values)) == null) {
                return false;
            }
        }
        inserted.addElement(itemId);
        model.setSyncMessage("The part " + partNo + " was created.");
        return true;
    }

    /**
     * Updates a part SDM has: the sync values of its PLM link and the
     * attributes of its specification (those SDM holds stay where SDM wins).
     */
    protected boolean updatePart(SDMFamilyPartsModel model, XDConnection conn, XDItem link, Element part,
            Hashtable settings) throws XDException {
        String partNo = part.getAttribute("partNo");
        if (SYNC_CREATE.equals(settings.get("SDM_PF_SYNC_MODE"))) {
            model.setSyncMessage("The part " + partNo + " is already in SDM; the sync mode " + SYNC_CREATE
                    + " leaves it.");
            return true;
        }
        if (!setValues(model, link, settings) || !edit(model, link, XDEditOperationENC.MODIFY)) {
            return false;
        }
        XDItem item = getPartItem(conn, link);
        XDClass specClass = getSpecClass(conn, item);
        XDItem spec = specClass == null ? null
                : getObject(conn, specClass.getDBName(), getValue(item, "CDM_DEF_SPEC_PTR"));
        Hashtable attributes = getAttributes(part);
        if (spec != null && !attributes.isEmpty()) {
            for (Enumeration e = new Hashtable(attributes).keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                XDFormProperty prop = spec.getXDForm().getXDFormPropertyByDBName(name);
                String held = prop == null ? null : spec.getStringValue(prop);
                if (SDM_WINS.equals(settings.get("SDM_PF_RESOLUTION_MODE")) && held != null && held.length() > 0) {
                    attributes.remove(name);
                }
            }
            if (!setValues(model, spec, attributes) || !edit(model, spec, XDEditOperationENC.MODIFY)) {
                return false;
            }
        }
        model.setSyncMessage("The part " + partNo + " was updated.");
        return true;
    }
}
