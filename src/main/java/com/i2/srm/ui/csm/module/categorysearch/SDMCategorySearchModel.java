package com.i2.srm.ui.csm.module.categorysearch;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.Vector;

/**
 * Holds the class parameter search results and the labels of the classes under the root class.
 * Both stay null until the event handler sets them.
 */
public class SDMCategorySearchModel extends ExcaliburComponentModel {

	XDItemSet _categoryItemSet = null;
	Vector _allClassesUnderCSMRootClass = null;
	/**
	 * Constructor.
	 * 
	 * @param conn
	 * @param modelName
	 * @param className
	 */
	public SDMCategorySearchModel(XDConnection conn, String modelName, String className) {
		super(conn, modelName, className);
	}

	/**
	 * Gets the Category item set.
	 * @return XDItemSet
	 */
	public XDItemSet getCategoryItemSet() {
		return _categoryItemSet;
	}
	
	/**
	 * Sets the Category item set.
	 * @param categortyItemSet
	 */
	public void setCategoryItemSet(XDItemSet categortyItemSet) {
		_categoryItemSet = categortyItemSet;
	}
	
	/**
	 * Vector of class label strings. It must be set before rendering, because
	 * SDMCategorySearchXMLData calls contains on it for every row.
	 */
	public void setAllClassesUnderCSMRootClass(Vector allClsLst)
	{
		_allClassesUnderCSMRootClass = allClsLst;
	}
	
	public Vector getAllClassesUnderCSMRootClass()
	{
		return _allClassesUnderCSMRootClass ;
	}

}
