/*
 * Shared constants and the query contract for PLM project data. It holds the database names of the
 * project, domain and project-to-domain map classes and their name properties, plus DBL insert
 * templates whose $PROJECT$ and $DOMAIN$ placeholders are substituted when the script is
 * generated.
 */
package com.ds.SDMWebServicesImpl.SDMCSM.admin.project;

import com.i2.explore.xdapi.XDConnection;

public interface PLMProjectUtilIF {
	public static final String _PLM_PROJECT_CLS_DBNAME = "SDM_ENG_PROJECT";
	public static final String _PLM_PROJECT_DOMAIN_CLS_DBNAME = "SDM_PROJECT_DOMAIN";
	public static final String _PLM_PROJECT_TO_DOMAIN_CLS_DBNAME = "SDM_ENG_PROJ_DOM_MAP";
	public static final String _PLM_PROJ_PTR = "SDM_PLM_PROJ_PTR";
	public static final String _PLM_PJ_DOM_PTR = "SDM_PLM_PJ_DOM_PTR";
	public static final String _DETAIL_CONFIGURATION = "DETAIL";
	public static final String _PLM_PROJECT_PROP_DBNAME = "SDM_PLM_PROJ_NAME";
	public static final String _PLM_DOMAIN_PROP_DBNAME = "SDM_DOMAIN_NAME";
	public static final String _DEFAULT_ENCRYPT_ALGORITHM = "SHA";
	public static final String _DBL_INS_PROJECT = "InsertRandom SDM_ENG_PROJECT { SDM_PLM_PROJ_NAME = \"$PROJECT$\"; }";
	public static final String _DBL_INS_DOMAIN = "InsertRandom SDM_PROJECT_DOMAIN { SDM_DOMAIN_NAME = \"$DOMAIN$\"; }";
	/**
	 * Each map row links one project and one domain through two object pointers, each resolving
	 * its target by class and name.
	 */
	public static final String _DBL_INS_PROJ_DOM_MAP = "InsertRandom SDM_ENG_PROJ_DOM_MAP {\n\tobjectPtr SDM_PLM_PROJ_PTR { class = SDM_ENG_PROJECT; SDM_PLM_PROJ_NAME = \"$PROJECT$\";}\n\tobjectPtr SDM_PLM_PJ_DOM_PTR { class = SDM_PROJECT_DOMAIN; SDM_DOMAIN_NAME = \"$DOMAIN$\"; }}";
	
	/**
	 * Implementations map a project list to a domain name and back and list all projects,
	 * reporting empty results as PLMProjectException.
	 */
	public String getDomainDescribingProjects( XDConnection connection, String[] projects ) throws PLMProjectException;
	public String[] getDomainsApprovedForProject( XDConnection connection, String projectName) throws PLMProjectException;
	public String[] getProjectsDescribedByDomain( XDConnection connection, String domainName) throws PLMProjectException;
	public String[] getAllUnapprovedProjects( XDConnection connection, String domainName ) throws PLMProjectException;
	public String[] getAllProjects( XDConnection connection ) throws PLMProjectException;
}
