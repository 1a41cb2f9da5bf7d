/*
 * Copies related records from old items to new items. The request's INPUTXML holds SDMITEM blocks,
 * and each block pairs an OLD_ITEM with a NEW_ITEM. The new item's object IDs are taken from
 * attributes or found by query. For each category named in COPYITEMSFROM, rows that point at the
 * old item, or at its item-to-consumer-org record, are re-inserted pointing at the new one. All
 * inserts run in one manual-commit transaction, and the _commited flag decides between commit and
 * rollback. The outcome is stored on the model as "true" or "false".
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.Reader;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CopyRevisionInfoEventHandler extends ExcaliburEventHandler {

    /**
     * Set from the session in handleEvent before any copy step runs. Every helper below queries
     * through this field rather than taking a connection argument.
     */
    private XDConnection _conn;

    private CopyRevisionInfoModel _model;

    /**
     * Starts true. copyInfo and copyQxL2 set it false when an edit batch reports failure, and
     * copyItemRevisionInfo reads it to choose commit or rollback.
     */
    private boolean _commited = true;

    /**
     * Kept so copyItemRevisionInfo can read the INPUTXML and COPYITEMSFROM parameters without a
     * request argument.
     */
    private PageRequest _req;

    public CopyRevisionInfoEventHandler(ExcaliburComponent component) {
        super(component);
    }

    /**
     * Fills the request, connection and model fields first, because the copy helpers read them. It
     * then runs the copy only for the event "copyItemRevisionInfo". A new model is returned for
     * every event; if no copy finished, its commited value is not set.
     */
    public ExcaliburComponentModel handleEvent(String eventName, String compName, PageRequest req)
    throws ExcaliburException {
        if (Output.Debug) {
            Output.writeWithSessionId(req,"Inside the handleEvent: " + eventName,5);
        }
        try {

            _req = req;

            _conn = UIHelper.getSavedXDConnection(req);

            // The page name comes from the "page" request parameter.
            _model = new CopyRevisionInfoModel(_conn, compName, req.getParameter("page"));


            if (eventName.equals("copyItemRevisionInfo")) {
                if (Output.Debug) {
                    Output.writeWithSessionId(req, "Inside the copyItemRevisionInfo",5);
                }
                try {
                    copyItemRevisionInfo();
                } catch (XDException ex) {
                    // copyItemRevisionInfo switched to manual commit and never reached its own
                    // reset. So the partial inserts are rolled back, auto-commit is restored and
                    // "false" is recorded before the exception goes to the outer catch. That catch
                    // only prints it, so the model is still returned.
                    _conn.rollback();
                    _conn.setCommitMode(XDCommitModeENC.AUTO);
                    _model.setCommited("false");
                    throw ex;
                }
            }

        } catch (UtilityException ex) {

            ex.printStackTrace();

        } catch (XDException ex) {

            ex.printStackTrace();
        }
        return _model;
    }



    /**
     * Runs the whole copy for every SDMITEM block in one transaction, then commits or rolls back
     * once at the end. A block is skipped, with only a debug message, when any of its four object
     * IDs is missing. The ID variables are declared outside the loop, so each block overwrites the
     * previous block's values.
     */
    private void  copyItemRevisionInfo() throws XDException {
        String inputXml = _req.getParameter("INPUTXML");
        Document doc = parseXml(inputXml);
        // Each SDMITEM element is one old/new item pair.
        NodeList list = doc.getElementsByTagName("SDMITEM");
        XDConnection conn = null;
        XDClass ei_to_mi_class = null;
        XDClass ei_to_si_class = null;
        XDClass alt_class = null;
        XDClass old_item_class = null;
        XDClass new_item_class = null;
        XDClass consumer_org_class;
        XDClass old_con_org_class = null;
        XDClass new_con_org_class = null;
        String new_item_obj_id = null;
        String new_item_to_con_obj_id = null;
        String old_item_obj_id = null;
        String old_item_to_con_obj_id = null;
        String copyItemsFrom = _req.getParameter("COPYITEMSFROM");

        // With manual commit, inserts for every pair and category stay pending until the single
        // commit or rollback below.
        _conn.setCommitMode(XDCommitModeENC.MANUAL);

        XDForm form = null;
        //1. iterate through all entries
        for (int i = 0; i < list.getLength(); i++) {
            Element ele = (Element) list.item(i);
            //2. Get new Item and old Item from each block
            Node node = list.item(i);
            // Only the first OLD_ITEM element of the block is read. Its item_obj_id and
            // item_to_con_obj_id attributes identify the old item and its item-to-consumer-org
            // record.
            Element attrbEle = (Element) (ele.getElementsByTagName("OLD_ITEM").item(0));
            //3. Get Item and Item to consum org object id's
            old_item_obj_id = attrbEle.getAttribute("item_obj_id");
            old_item_to_con_obj_id = attrbEle.getAttribute("item_to_con_obj_id");

            //4. Get New Item from attribute and subelement
            NodeList elList = ele.getElementsByTagName("NEW_ITEM");
            Element eleItemEle = (Element) elList.item(0);
            Node attbNode = elList.item(0);
            if (Output.Debug) {
                Output.write("attbEle.getAttributes() " + eleItemEle.getAttributes().getLength());
            }
            if (Output.Debug) {
                Output.write("attbNode.getChildNodes() " + attbNode.getChildNodes());
            }

            // If NEW_ITEM carries any attribute at all, both new IDs are read from attributes.
            // Otherwise they are found by query from the child elements.
            if (eleItemEle.getAttributes().getLength() > 0 ) {
                //4.a. Get new Item  and consumer org object id's from attributes
                new_item_obj_id = eleItemEle.getAttribute("item_obj_id");
                new_item_to_con_obj_id = eleItemEle.getAttribute("item_to_con_obj_id");
            } else {
                //if no attributes then check subtags
                if (attbNode.getChildNodes() != null) {

                    if (Output.Debug) {
                        Output.write("Has child nodes ");
                    }

                    NodeList newItmNodeList = attbNode.getChildNodes();
                    Node nd = null;
                    Node elementNode = null;

                    String new_item_id = null;
                    String new_item_rev = null;
                    String new_creator_org_id = null;
                    String new_consumer_org_id = null;
                    String nodeName;

                    // Each child element is a name/value pair. For example, an element with
                    // name="CDM_REVISION" and value="B" sets new_item_rev to "B". Text nodes such
                    // as whitespace are skipped, unknown names are ignored, and a repeated name
                    // keeps the last value.
                    for (int j = 0; j < newItmNodeList.getLength(); j++) {
                        if (newItmNodeList.item(j).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element elem = (Element) newItmNodeList.item(j);

                        nodeName = elem.getAttribute("name");

                        if (nodeName.equals("CDM_ITEM_ID")) {
                            new_item_id = elem.getAttribute("value");
                        } else if (nodeName.equals("CDM_REVISION")) {
                            new_item_rev = elem.getAttribute("value");
                        } else if (nodeName.equals("CDM_CREATOR_ORG_OBJID")) {
                            new_creator_org_id = elem.getAttribute("value");
                        } else if (nodeName.equals("CDM_CONSUMER_ORG_OBJID")) {
                            new_consumer_org_id =  elem.getAttribute("value");
                        }

                    }
                    //4.a.Get new item object id and item to con object id
                    Properties props = getnew_item_obj_ids(new_item_id, new_item_rev, new_creator_org_id, new_consumer_org_id);

                    new_item_obj_id = (String)props.get("new_item");
                    new_item_to_con_obj_id = (String)props.get("new_item_to_con_objid");

                }
            }
            if (Output.Debug) {
                Output.write("new_item_obj_id " + new_item_obj_id);
            }
            if (Output.Debug) {
                Output.write("new_item_to_con_obj_id " + new_item_to_con_obj_id);
            }
            if (Output.Debug) {
                Output.write("old_item_obj_id " + old_item_obj_id);
            }
            if (Output.Debug) {
                Output.write("old_item_to_con_obj_id " + old_item_to_con_obj_id);
            }

            // All four IDs must be present before anything is copied for this pair.
            if ((new_item_obj_id != null) && (new_item_to_con_obj_id != null) && (old_item_obj_id != null) && (old_item_to_con_obj_id != null)) {
                String revInfoToCopy = null;

                // Categories are matched by substring in COPYITEMSFROM, so "MI,AL" runs the MI and
                // AL steps and skips SI and PRAV. The steps always run in the order MI, SI, AL,
                // PRAV, whatever order the parameter lists them in.
                if (copyItemsFrom.indexOf("MI") != -1) {
                    //QML3 - start
                    copyInfo("CDM_QUALIFIER_PTR", old_item_to_con_obj_id, new_item_to_con_obj_id, "CDM_QML3", "CDM_ITEM_TO_CONS_ORG");
                    if (Output.Debug) {
                        Output.write("done QML3");
                    }

                    //QML2 - start
                    copyInfo("CDM_EI_PTR", old_item_obj_id, new_item_obj_id, "CDM_EI_TO_MI", "CDM_ITEM");
                    if (Output.Debug) {
                        Output.write("done EI TO MI");
                    }

                    // Copies the level-two CDM_QML2 rows, re-pointing each both to the new
                    // item-to-consumer-org record and to the new item's matching EI-to-MI link.
                    copyQxL2("CDM_QML2", "CDM_EI_TO_MI", "CDM_MI_PTR", old_item_to_con_obj_id, new_item_obj_id, new_item_to_con_obj_id);

                    if (Output.Debug) {
                        Output.write("done QML2");
                    }
                }
                if (copyItemsFrom.indexOf("SI") != -1) {
                    //QSL3 - start
                    copyInfo("CDM_QUALIFIER_PTR", old_item_to_con_obj_id, new_item_to_con_obj_id, "CDM_QSL3", "CDM_ITEM_TO_CONS_ORG");
                    if (Output.Debug) {
                        Output.write("done QSL3");
                    }
                    //QSL2 - start
                    copyInfo("CDM_EI_PTR", old_item_obj_id, new_item_obj_id, "CDM_EI_TO_SI", "CDM_ITEM");
                    if (Output.Debug) {
                        Output.write("done EI TO SI");
                    }

                    copyQxL2("CDM_QSL2", "CDM_EI_TO_SI", "CDM_SI_PTR", old_item_to_con_obj_id, new_item_obj_id, new_item_to_con_obj_id);

                    if (Output.Debug) {
                        Output.write("done QSL2");
                    }

                }
                if (copyItemsFrom.indexOf("AL") != -1) {
                    //IRA  - start
                    copyInfo("CDM_INT_ITEM_PTR", old_item_obj_id, new_item_obj_id, "CDM_IRA", "CDM_INTERNAL_ITEM");

                    if (Output.Debug) {
                        Output.write("done Alternates");
                    }
                }
                if (copyItemsFrom.indexOf("PRAV") != -1) {
                    //Pricing and Availability  - start
                    copyInfo("CDM_ENT_ITEM_TO_CONS_ORG_PTR", old_item_to_con_obj_id, new_item_to_con_obj_id, "CDM_BASE_PRICE", "CDM_ITEM_TO_CONS_ORG");

                    if (Output.Debug) {
                        Output.write("done Pricing and Availability");
                    }
                }

            } else {
                if (Output.Debug) {
                    Output.write("One of the object is null ");
                }

            }
        }
        // Commits only when no edit batch in any category or block reported failure.
        if (_commited) {
            _conn.commit();
            _model.setCommited("true");
        } else {
            _conn.rollback();
            _model.setCommited("false");
        }

        // Restores auto-commit so later work on this session connection does not stay in an open
        // transaction.
        _conn.setCommitMode(XDCommitModeENC.AUTO);

    }


    /**
     * Runs two queries. The first searches CDM_ITEM by item ID, type "I", revision and creator
     * organization, and takes the first match. The second searches CDM_ITEM_TO_CONS_ORG for that
     * item and the consumer organization. A key is added to the result only when its query finds a
     * row, so the caller reads null for anything not found.
     */
    private Properties getnew_item_obj_ids(String new_item_id, String new_item_rev, String new_creator_org_id, String new_consumer_org_id) throws XDException {

        XDClass item_class    =  _conn.getXDClassByDBName("CDM_ITEM");

        XDConnection conn = _conn;

        XDForm form              = item_class.getDefaultXDForm();
        XDFormProperty prop      = form.getXDFormPropertyByDBName("CDM_ITEM_ID");
        prop.setStringValue(new_item_id);
        prop      = form.getXDFormPropertyByDBName("CDM_ITEM_TYPE");
        prop.setStringValue("I"); // hard coded
        prop      = form.getXDFormPropertyByDBName("CDM_REVISION");
        prop.setStringValue(new_item_rev);

        XDClass org_class = _conn.getXDClassByDBName("CDM_ORGANIZATION");

        XDObject obj_id = null;

        // Both creator and consumer organizations are loaded as CDM_ORGANIZATION objects.
        obj_id = conn.getXDObject(new_creator_org_id, org_class);

        if (Output.Debug) {
            Output.write("obj_id " + obj_id);
        }
        prop   = form.getXDFormPropertyByDBName("CDM_CREATOR_PTR");

        prop.setPointerValue(obj_id);

        XDItemSet itemSet = form.getXDItemSet();
        itemSet.executeQuery();

        XDItem   new_item 	       = null;
        XDItem   new_item_to_con_org = null;

        Properties props = new Properties();
        // When several items match, the first one returned is used, and the consumer-org link is
        // searched for that item only.
        if (itemSet.getTotalItemCount() > 0) {
            new_item = itemSet.getXDItem(0);

            if (Output.Debug) {
                Output.write("new_item " + new_item);
            }

            props.put("new_item", new_item.getObjectID());

            XDForm form1 = null;
            XDFormProperty prop1 = null;
            XDItemSet itemSet1 = null;
            //new item to con org
            XDClass item_to_cons_org_class =  _conn.getXDClassByDBName("CDM_ITEM_TO_CONS_ORG");

            form1 = item_to_cons_org_class.getDefaultXDForm();

            XDObject new_con_org_obj_id = conn.getXDObject(new_consumer_org_id, org_class);
            prop1 = form1.getXDFormPropertyByDBName("CDM_CONSUMER_PTR");
            prop1.setPointerValue(new_con_org_obj_id);

            prop1 = form1.getXDFormPropertyByDBName("CDM_ITEM_PTR");
            prop1.setPointerValue(new_item);

            itemSet1 = form1.getXDItemSet();
            itemSet1.executeQuery();
            if (itemSet1.getTotalItemCount() > 0) {
                new_item_to_con_org	= itemSet1.getXDItem(0);

                if (Output.Debug) {
                    Output.write("new_item_to_con_objid " + new_item_to_con_org);
                }
                props.put("new_item_to_con_objid", new_item_to_con_org.getObjectID());

            }

        }
        return props;
    }

    /**
     * Finds every row of copy_class_name whose new_pointer property points at the old object, and
     * inserts a copy of each with that pointer replaced by the new object. Both IDs are loaded in
     * class old_item_class_name. The work goes page by page through the result set, with one
     * executeEdit per page.
     */
    private void copyInfo(String new_pointer, String old_item_to_cons_org_obj_id, String new_item_to_con_obj_id, String copy_class_name, String old_item_class_name) throws XDException {

        XDClass old_con_org_class = _conn.getXDClassByDBName(old_item_class_name);

        XDObject old_item_to_con_org_obj_id = _conn.getXDObject(old_item_to_cons_org_obj_id, old_con_org_class);
        XDObject new_item_to_con_org_obj_id = _conn.getXDObject(new_item_to_con_obj_id, old_con_org_class);

        if (Output.Debug) {
            Output.write("old_item_obj_id " + old_item_to_con_org_obj_id);
        }

        if (Output.Debug) {
            Output.write("new_item_obj_id " + new_item_to_con_org_obj_id);
        }


        XDClass copy_class = _conn.getXDClassByDBName(copy_class_name);

        XDForm form      = copy_class.getDefaultXDForm();

        XDFormProperty prop2 = form.getXDFormPropertyByDBName(new_pointer);
        // The query filter is the old object, so only its rows are selected.
        prop2.setPointerValue(old_item_to_con_org_obj_id);

        XDItemSet itemSet2		 = form.getXDItemSet();

        itemSet2.executeQuery();
        // Marking the set for INSERT makes executeEdit write the changed rows as new records. The
        // originals keep pointing at the old object.
        itemSet2.setEditOperation(XDEditOperationENC.INSERT);
        prop2	 = null;
        XDFormProperty prop3	 = null;
        int numRows  = 0;
        // The loop body runs at least once, so executeEdit is called even when the query found no
        // rows. getNextPage greater than zero means more pages remain.
        do {
            numRows = itemSet2.getNumberOfRows();
            if (Output.Debug) {
                Output.write("numRows :: " + numRows);
            }
            Boolean commit = null;

            for (int row = 0; row < numRows; row++) {
                XDItem xdItem = itemSet2.getXDItem(row);
                if (Output.Debug) {
                    Output.write("xditem " + xdItem);
                }
                prop3 = xdItem.getXDForm().getXDFormPropertyByDBName(new_pointer);
                xdItem.setPointerValue(prop3, new_item_to_con_org_obj_id);

            }
            commit =  itemSet2.executeEdit();
            if (Output.Debug) {
                Output.write("commit " + commit);
            }
            // A failed batch throws nothing. It only clears _commited, and the remaining pages are
            // still processed.
            if (!commit.booleanValue()) {
                _commited = false;
            }

        } while (itemSet2.getNextPage() > 0);

    }

    /**
     * Handles level-two qualification rows. Each QxL2 row points through CDM_QUALIFIER_PTR at the
     * old item-to-consumer-org record, and through CDM_QUALIFIED_ITEM_PTR at one of the old item's
     * EI-to-MI or EI-to-SI links. Each copy gets the new record as its qualifier and the matching
     * link of the new item, and is inserted page by page as in copyInfo.
     */
    private void copyQxL2(String QxL2, String ei_to_cons_org_name, String XxL2_ptr, String old_item_to_cons_org_obj_id, String new_item_obj_id, String new_item_to_con_obj_id) throws XDException {

        int numRows  = 0;
        XDClass old_con_org_class = _conn.getXDClassByDBName("CDM_ITEM_TO_CONS_ORG");

        XDObject old_item_to_con_org_obj_id = _conn.getXDObject(old_item_to_cons_org_obj_id, old_con_org_class);
        XDObject new_item_to_con_org_obj_id = _conn.getXDObject(new_item_to_con_obj_id, old_con_org_class);

        if (Output.Debug) {
            Output.write("old_item_to_con_obj_id " + old_item_to_con_org_obj_id);
        }

        if (Output.Debug) {
            Output.write("new_item_to_con_org_obj_id " + new_item_to_con_org_obj_id);
        }


        XDClass copy_class = _conn.getXDClassByDBName(QxL2);

        XDForm form      = copy_class.getDefaultXDForm();

        XDFormProperty prop2 = form.getXDFormPropertyByDBName("CDM_QUALIFIER_PTR");
        prop2.setPointerValue(old_item_to_con_org_obj_id);

        XDItemSet itemSet2		 = form.getXDItemSet();

        itemSet2.executeQuery();
        itemSet2.setEditOperation(XDEditOperationENC.INSERT);
        prop2	 = null;
        XDFormProperty prop3	 = null;
        XDItem xdItemMI2 = null;
        XDObject xdObject_ei_to_mi = null;
        do {
            numRows = itemSet2.getNumberOfRows();
            if (Output.Debug) {
                Output.write("numRows :: " + numRows);
            }
            Boolean commit = null;

            for (int row = 0; row < numRows; row++) {
                XDItem xdItem = itemSet2.getXDItem(row);
                if (Output.Debug) {
                    Output.write("xditem " + xdItem);
                }
                prop3 = xdItem.getXDForm().getXDFormPropertyByDBName("CDM_QUALIFIER_PTR");
                XDFormProperty prop_ei_to_mi = xdItem.getXDForm().getXDFormPropertyByDBName("CDM_QUALIFIED_ITEM_PTR");
                // The original link is read before any pointer is changed, because getNewxItoMI
                // needs it to find the matching link on the new item.
                xdObject_ei_to_mi = xdItem.getPointerValue(prop_ei_to_mi);

                if (Output.Debug) {
                    Output.write("xdObject_ei_to_mi :: " + xdObject_ei_to_mi);
                }
                xdItemMI2 = getNewxItoMI(ei_to_cons_org_name, XxL2_ptr, xdObject_ei_to_mi, new_item_obj_id);
                xdItem.setPointerValue(prop3, new_item_to_con_org_obj_id);
                xdItem.setPointerValue(prop_ei_to_mi, xdItemMI2);
                // The insert flag is set on each item as well as on the set.
                xdItem.setEditOperation(XDEditOperationENC.INSERT);
            }
            commit =  itemSet2.executeEdit();
            if (Output.Debug) {
                Output.write("commit " + commit);
            }
            if (!commit.booleanValue()) {
                _commited = false;
            }

        } while (itemSet2.getNextPage() > 0);

    }

    /**
     * Maps a link of the old item to the matching link of the new item. The first query loads the
     * given link by object ID and reads its XxL2_ptr target, the MI or SI record. The second query
     * looks for a link of the same class with that target and with CDM_EI_PTR on the new item. For
     * example, old link (EI=old, MI=M1) maps to link (EI=new, MI=M1), which copyInfo inserted
     * earlier.
     */
    private XDItem getNewxItoMI( String ei_to_cons_org_name, String XxL2_ptr, XDObject xdObject_ei_to_mi, String new_item_obj_id) throws XDException {

        XDClass ei_to_cons_org_class =  _conn.getXDClassByDBName(ei_to_cons_org_name);
        XDForm form              = ei_to_cons_org_class.getDefaultXDForm();
        form.setObjectIDProperty(xdObject_ei_to_mi);
        XDItemSet itemSet = form.getXDItemSet();
        itemSet.executeQuery();

        XDItem   new_item = null;
        XDObject xdObject = null;

        if (Output.Debug) {
            Output.write("ei to mi item length   : " + itemSet.getTotalItemCount());
        }
        if (itemSet.getTotalItemCount() > 0) {
            new_item = itemSet.getXDItem(0);
            if (Output.Debug) {
                Output.write("ei to mi item  : " + new_item);
            }
            XDFormProperty prop = new_item.getXDForm().getXDFormPropertyByDBName(XxL2_ptr);
            xdObject = new_item.getPointerValue(prop);
        }

        // Holds the new item, loaded as a CDM_ITEM object, and used as the CDM_EI_PTR filter.
        XDObject old_con_org_obj_id = _conn.getXDObject(new_item_obj_id, _conn.getXDClassByDBName("CDM_ITEM"));
        XDForm form2 = ei_to_cons_org_class.getDefaultXDForm();
        XDFormProperty prop2 = form2.getXDFormPropertyByDBName(XxL2_ptr);
        XDFormProperty prop3 = form2.getXDFormPropertyByDBName("CDM_EI_PTR");
        XDItemSet itemSet2 = form2.getXDItemSet();
        prop2.setPointerValue(xdObject);
        prop3.setPointerValue(old_con_org_obj_id);
        itemSet2.executeQuery();
        if (Output.Debug) {
            Output.write("item length   : " + itemSet2.getTotalItemCount());
        }
        // without a match on the new item, the item found by the first query is returned
        if (itemSet2.getTotalItemCount() > 0) {
            // When several links match, the first is used.
            new_item = itemSet2.getXDItem(0);
        }
        return new_item;

    }

    /**
     * Always returns false.
     */
    public boolean handlRedirectEvents(String eventName, String compName, PageRequest req)
    throws Exception {
        return false;
    }

    /**
     * Returns null; the model for this component is built in handleEvent instead.
     */
    public ExcaliburComponentModel doInitModel(String compName, PageRequest req)
    throws Exception {
        return null;
    }

    /**
     * Builds a DOM document from the string. The disallow-doctype-decl feature makes any input
     * with a DOCTYPE fail to parse, and XInclude and entity-reference expansion are turned off.
     * Any parse or setup exception is printed and null is returned.
     */
    public static Document parseXml(String pInputXml) {
        Document doc = null;
        Reader reader = null;
        try {
            DocumentBuilderFactory Factory = DocumentBuilderFactory.newInstance();
            Factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Factory.setXIncludeAware(false);
            Factory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = Factory.newDocumentBuilder();
            reader = new StringReader(pInputXml);
            InputSource parserInput = new InputSource(reader);
            parserInput.setEncoding("UTF8");
            doc = docBuilder.parse(parserInput);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return doc;
    }

}
