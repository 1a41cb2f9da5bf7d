/*
 * Holds values for a project administration screen: the chosen PLM domain, lists of domain and
 * project names, project and system-instance rows, item-to-project status entries, an approval
 * status and one settings value. Plain setters store them and getters return the same references.
 * SDMProjectXMLData reads these values when it builds its XML, so they must be set before that
 * output is built.
 */
package com.i2.srm.ui.admin.project;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;

public class SDMProjectModel extends ExcaliburComponentModel
{	
	String PLMDomain;
	String approvalStatus;
	/**
	 * SDMProjectXMLData reads each element as a HashMap of String keys to String values and writes
	 * one output row per map.
	 */
	ArrayList projSysInstList ;
	/**
	 * SDMProjectXMLData reads each element as a String of the form objId:project:status.
	 */
	ArrayList projItemMapStatus ;
	String cesSettingsVal ;
	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
	public String getApprovalStatus() {
		return approvalStatus;
	}
	
	String[] PLMDomains;
	String[] PLMProjects;
	
	public SDMProjectModel(XDConnection connection, String componentName, String modelId) throws XDException
	{
		super(connection, componentName, modelId);
	}

	public String getPLMDomain()
	{
		return PLMDomain;
	}

	public void setPLMDomain(String PLMDomain)
	{
		this.PLMDomain = PLMDomain;
	}

	public String[] getPLMDomains()
	{
		return PLMDomains;
	}

	public void setPLMDomains(String[] PLMDomains)
	{
		this.PLMDomains = PLMDomains;
	}

	public String[] getPLMProjects() {
		return PLMProjects;
	}

	public void setPLMProjects(String[] projects) {
		PLMProjects = projects;
	}
	public void setProjSysInstList(ArrayList projSysInstList) {
		this.projSysInstList = projSysInstList;
	}
	public ArrayList getProjSysInstList() {
		return projSysInstList;
	}
	
	public void setProjItemMapStatus(ArrayList projItemMapStatus) {
		this.projItemMapStatus = projItemMapStatus;
	}
	
	public ArrayList getProjItemMapStatus() {
		return projItemMapStatus;
	}	
	
	public void setCESSettingsVal(String cesSettingsVal) {
		this.cesSettingsVal = cesSettingsVal;
	}
	
	public String getCESSettingsVal() {
		return cesSettingsVal;
	}
}
