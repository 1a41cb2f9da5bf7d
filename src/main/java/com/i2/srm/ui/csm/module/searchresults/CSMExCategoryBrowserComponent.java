/*
 * Renders the category browser as XML for an Excalibur page. invoke first stores the session's
 * ModelManager, and the anonymous XML source later reads its CategoryBrowse to get the starting
 * and current classes. createModel always returns null, so all browse state comes from the
 * session's CategoryBrowse rather than an Excalibur model. Writing each category costs one query
 * to count its objects.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CategoryBrowse;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * The category browser: the categories (classes) below the class the
 * session's search starts at, as far as the user has browsed. It writes
 * &lt;CategoryBrowser startingClass currentClass&gt; with the path from
 * the starting class down to the current one (&lt;Path&gt;) and the
 * categories below the current one (&lt;Categories&gt;), each with its
 * number of objects.
 */
public abstract class CSMExCategoryBrowserComponent extends DefaultExcaliburComponent {

    protected ModelManager modelManager;

    /**
     * toXML reads modelManager, so it is taken from the servlet request before the framework call;
     * the field is overwritten on every request.
     */
    public void invoke(PageRequest req) throws ExcaliburException {
        modelManager = SessionUtils.getModelManager(req.getServletRequest());
        super.invoke(req);
    }

    public ExcaliburComponentModel createModel(XDConnection connection, String stateId, String name) {
        return null;
    }

    /**
     * Created on the first call and reused afterwards through the inherited _configData field.
     */
    public ExcaliburConfigData getConfigDataSource() {
        if (_configData == null) {
            _configData = new ExcaliburConfigData(this);
        }
        return _configData;
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config,
            ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
        return new ExcaliburXMLData(this, request) {
            public void toXML(XMLData xml) throws Exception {
                CategoryBrowse browse = modelManager.getCategoryBrowseObj();
                XDClass start = browse.getBrowseStartingXDClass();
                // A null current class means the browser has not moved since it was started, so
                // the starting class is treated as the current one.
                XDClass current = browse.getBrowseCurrentXDClass() == null ? start : browse.getBrowseCurrentXDClass();
                Hashtable attrs = new Hashtable();
                attrs.put("startingClass", start.getName());
                attrs.put("currentClass", current.getName());
                xml.addStartTag("CategoryBrowser", attrs);
                xml.addStartTag("Path");
                // Each path entry is written with the same Category attributes as a child category
                // below it.
                XDClass[] path = current.getParentPath(start);
                for (int i = 0; i < path.length; i++) {
                    addCategory(xml, path[i]);
                }
                xml.addEndTag("Path");
                xml.addStartTag("Categories");
                XDClass[] children = current.getChildren();
                for (int i = 0; i < children.length; i++) {
                    addCategory(xml, children[i]);
                }
                xml.addEndTag("Categories");
                xml.addEndTag("CategoryBrowser");
            }
        };
    }

    private static void addCategory(XMLData xml, XDClass cls) throws Exception {
        Hashtable attrs = new Hashtable();
        attrs.put("name", cls.getName());
        attrs.put("label", cls.getLabel());
        attrs.put("isBottom", String.valueOf(cls.isBottomClass()));
        // The count runs a full query on the class's default form, so each category written issues
        // one query; for example, a path of 2 classes and 5 children means 7 queries per render.
        attrs.put("count", Integer.toString(cls.getDefaultXDForm().getXDItemSet().executeQuery()));
        xml.addStartTag("Category", attrs);
        xml.addEndTag("Category");
    }
}
