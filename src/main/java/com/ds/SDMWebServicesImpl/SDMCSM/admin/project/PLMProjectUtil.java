/*
 * Builds a DBL script that sets up PLM projects, project domains and the project-to-domain map,
 * and queries those same three classes through an XDConnection. The command-line path reads
 * project names from a text file and forms every non-empty combination of them. It names each
 * combination by a hash of its sorted, concatenated names, then writes insert statements for the
 * projects, the domains and the map rows, plus fixed NONE and ALL entries. The query methods use
 * the same hash naming, so a domain written here can be found again from its project list. XD API
 * errors are printed or dumped rather than thrown.
 */
package com.ds.SDMWebServicesImpl.SDMCSM.admin.project;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A helper utility class which builds DBL files containing the PLM Project / PLM Domain setup
 * for a list of projects, so the content project tagging can be tested and evaluated.
 */
public class PLMProjectUtil implements PLMProjectUtilIF {

	public static void main(String[] args) {
		// Exactly three arguments are required; otherwise the usage text is printed and the
		// process exits with status 0.
		if( args.length != 3 ) {
			String usage = "";
			usage += "\nUsage: runProjUtil <inputFile> <outputFile> <locale>\n";
			usage += "\n<inputFile>\ttext inputFile containing list of projects";
			usage += "\n<outputFile>\tdbl output file name";
			usage += "\n<locale>\tdatabase locale for dbl";
			usage += "\n";
			usage += "\nExample: runProjUtil projects.txt projects.dbl US";
			usage += "\n";
			System.out.println( usage );
			System.exit( 0 );
		}
		
		String inputFile = args[0];
		String outputFile = args[1];
		String locale = args[2];
		
		PLMProjectUtil util = new PLMProjectUtil();
		// Projects are read first; if reading fails, _getProjectsFromFile exits before any output
		// file is created.
		_genDBL( _getProjectsFromFile( inputFile ), outputFile, locale );
	}
	
	/**
	 * Returns the domain name as a hash code. The projects are sorted case-insensitively and
	 * concatenated before being hashed. This allows a unique, repeatable means of deriving a domain
	 * name given a set of projects.
	 */
	public String getDomainDescribingProjects( XDConnection connection, String[] projects ) throws PLMProjectException {
		// A null list is treated as the single project NONE, so it maps to the NONE domain that
		// _genDBL writes.
		if( projects == null ) {
			projects = new String[1];
			projects[0] = "NONE";
		}
		
		// If any of several projects is "ALL", use the domain describing just "ALL"
		if( projects.length > 1 ) {
			// A single ALL is left as it is. With two or more entries, any ALL collapses the list,
			// so {A, all} becomes {ALL} and maps to the same domain as {ALL}.
			for( int index = 0; index < projects.length; index++ ) {
				if( projects[index].equalsIgnoreCase("ALL") ) {
					projects = new String[1];
					projects[0] = "ALL";
					break;
				}
			}
		}
		
		// Check that the domain exists
		String domainName = _getHashCode( projects );
		try {
			XDForm xdFormDomain = connection.getXDClassByDBName( _PLM_PROJECT_DOMAIN_CLS_DBNAME ).getDetailXDForm();
			XDFormProperty domainProp = xdFormDomain.getXDFormPropertyByDBName(_PLM_DOMAIN_PROP_DBNAME);
			// The query filters the domain class on the derived name. A match only confirms that
			// the domain exists, because the computed hash is returned either way.
			domainProp.setStringValue( domainName );

			XDItemSet qxitmset = xdFormDomain.getXDItemSet();
			qxitmset.executeQuery();

			int count = qxitmset.getTotalItemCount();
			if( count < 1) {
				throw new PLMProjectException( "A PLM Domain Describing that combination of PLM Projects does not exist!" );
			}
		} catch( XDException e ) {
			// After an XD API failure the message is printed, and the computed name is still
			// returned without a completed existence check.
			System.out.println( e.getLocalizedMessage() );
		}
		return domainName;
	}
	
	/**
	 * Given a PLM Project, returns the set of PLM Domains that this PLM Project is related to.
	 */
	public String[] getDomainsApprovedForProject( XDConnection connection, String projectName) throws PLMProjectException {
		String[] domains = null;
		
		try {
			XDForm xdFormProjectToDomain = null;
			xdFormProjectToDomain = connection.getXDClassByDBName( _PLM_PROJECT_TO_DOMAIN_CLS_DBNAME ).getDetailXDForm();

			XDFormProperty prop_projDBName = null;
			XDFormProperty prop_domainDBName = null;
			XDFormProperty[] xdFormProperties = xdFormProjectToDomain.getExpandedXDFormProperties(false);
			int propsCount = xdFormProperties.length;
			// Both properties are found by DB name among the expanded form properties: one is used
			// to filter the query and the other is read back.
			for(int index=0; index < propsCount; index++) {
				if( xdFormProperties[index].getDBName().equals(_PLM_PROJECT_PROP_DBNAME) )
					prop_projDBName = xdFormProperties[index];
				else
					if( xdFormProperties[index].getDBName().equals(_PLM_DOMAIN_PROP_DBNAME) )
						prop_domainDBName = xdFormProperties[index];
			}

			// Setting the project property's value limits the next query to map rows for this
			// project.
			prop_projDBName.setStringValue( projectName );

			XDItemSet qxitmset = xdFormProjectToDomain.getXDItemSet();
			qxitmset.setBatchSize(-1);
			qxitmset.executeQuery();

			int count = qxitmset.getTotalItemCount();
			// A project with no map rows raises PLMProjectException instead of returning an empty
			// array.
			if( count < 1) {
				throw new PLMProjectException( "That PLM Project is not included in any PLM Domain!" );
			}
			domains = new String[count];
			
			// Each map row gives one domain name from the domain column, so the array has one
			// entry per row, in query order.
			int propId = qxitmset.getColumnID(prop_domainDBName); 
			for(int itemIdx=0; itemIdx < count; itemIdx++) {
				domains[itemIdx] = qxitmset.getXDItem(itemIdx).getStringValue(propId); 
			}
		} catch (XDException e) {
			// On XDException the details are dumped and domains is returned as it stands, which is
			// null if the failure came before allocation.
			e.dumpAll();
		}
		
		return domains;
	}
	
	/**
	 * Given a PLM Project Domain, returns a set of PLM Projects covered by the PLM Domain
	 */
	public String[] getProjectsDescribedByDomain(XDConnection connection, String domainName) throws PLMProjectException {
		String[] projects = null;
		
		// The NONE domain covers no projects, so no query is made for it.
		if( _getHashCode(new String[]{"NONE"}).equalsIgnoreCase(domainName) ) {
			// Callers get null, not an empty array, for the NONE domain.
			return projects;
		}
		
		try {
			XDForm xdFormProjectToDomain = null;

			xdFormProjectToDomain = connection.getXDClassByDBName( _PLM_PROJECT_TO_DOMAIN_CLS_DBNAME ).getDetailXDForm();

			XDFormProperty prop_projDBName = null;
			XDFormProperty prop_domainDBName = null;
			XDFormProperty[] xdFormProperties = xdFormProjectToDomain.getExpandedXDFormProperties(false);
			int propsCount = xdFormProperties.length;
			for(int index=0; index < propsCount; index++) {
				if( xdFormProperties[index].getDBName().equals(_PLM_PROJECT_PROP_DBNAME) )
					prop_projDBName = xdFormProperties[index];
				else
					if( xdFormProperties[index].getDBName().equals(_PLM_DOMAIN_PROP_DBNAME) )
						prop_domainDBName = xdFormProperties[index];
			}

			// This query filters on the domain name, the reverse of getDomainsApprovedForProject,
			// and reads the project column back.
			prop_domainDBName.setStringValue( domainName );

			XDItemSet qxitmset = xdFormProjectToDomain.getXDItemSet();
			qxitmset.setBatchSize(-1);
			qxitmset.executeQuery();

			int count = qxitmset.getTotalItemCount();
			if( count < 1) {
				// A domain with no map rows raises PLMProjectException, and
				// getAllUnapprovedProjects lets it propagate.
				throw new PLMProjectException( "That PLM Project Domain does not include in any PLM Projects!" );
			}
			projects = new String[count];

			int propId = qxitmset.getColumnID(prop_projDBName);
			for(int itemIdx=0; itemIdx < count; itemIdx++) {
				projects[itemIdx] = qxitmset.getXDItem(itemIdx).getStringValue(propId); 
			}
		} catch (XDException e) {
			e.dumpAll();
		}
		
		return projects;
	}
	
	/**
	 * Given a PLM Domain, returns the PLM Projects it does not cover.
	 */
	public String[] getAllUnapprovedProjects(XDConnection connection, String domainName) throws PLMProjectException {
		String[] unapproved = null;
		
		// The ALL domain covers every project, so no query is made for it.
		if( _getHashCode(new String[]{"ALL"}).equalsIgnoreCase(domainName) ) {
			// Null is returned here, so callers must read null as "no unapproved projects".
			return unapproved;
		}
		
		String[] allProjects = null;
		// getAllProjects leaves out NONE, so NONE is never reported as unapproved.
		allProjects = getAllProjects( connection );
		
		String[] approvedProjects = null;
		// For the NONE domain this is null, and the subtraction then returns every project.
		approvedProjects = getProjectsDescribedByDomain( connection, domainName );
		
		// If getAllProjects caught an XD error and returned null, unapproved also stays null.
		if( allProjects  != null )
				unapproved = subtractProjects( allProjects, approvedProjects );
		return unapproved;
	}
	
	// Returns the projects of allProjects that are not in approvedProjects
	String[] subtractProjects( String[] allProjects, String[] approvedProjects ) {
		int allProjLen = 0;
		int apprProjLen = 0;
		if( allProjects != null )
				allProjLen = allProjects.length;
		if( approvedProjects != null )
				apprProjLen = approvedProjects.length;
		// The result length assumes each approved project appears exactly once in allProjects. For
		// example, {A, B, C} minus {B} gives length 2.
		String[] newAllProjects = new String[allProjLen-apprProjLen];
		// Every project is first marked "1", then approved projects are overwritten with "0"; keys
		// match exactly, including case.
		Hashtable map = new Hashtable();
		String numOne = "1";
		for( int index = 0; index < allProjLen; index++ ) {
			map.put( allProjects[index], numOne );
		}
		String numZero = "0";
		for( int index = 0; index < apprProjLen; index++ ) {
			map.put( approvedProjects[index], numZero );
		}
		int newCount = 0;
		// Projects still marked "1" are copied in their original order, so the example yields {A,
		// C}.
		for( int index = 0; index < allProjLen; index++ ) {
			if( ((String)map.get(allProjects[index])).equalsIgnoreCase(numOne) )
				newAllProjects[newCount++] = allProjects[index];
		}
		return newAllProjects;
	}
	
	/**
	 * Collects all PLM Projects within the repository.
	 * 
	 * @param connection
	 * @return String[] project names
	 * @throws PLMProjectException
	 */
	public String[] getAllProjects( XDConnection connection ) throws PLMProjectException {
		String[] projects = null;
		
		try {
			XDForm xdFormPLMProjects = connection.getXDClassByDBName( _PLM_PROJECT_CLS_DBNAME ).getDetailXDForm();
			// Unlike the map queries, this fetches the project property directly by DB name.
			XDFormProperty prop_projDBName = xdFormPLMProjects.getXDFormPropertyByDBName(_PLM_PROJECT_PROP_DBNAME);

			XDItemSet qxitmset = xdFormPLMProjects.getXDItemSet();
			qxitmset.setBatchSize(-1);
			qxitmset.executeQuery();

			int count = qxitmset.getTotalItemCount();
			if( count < 1) {
				throw new PLMProjectException( "No PLM Projects!" );
			}
			// One of the projects is expected to be NONE, which is left out
			projects = new String[count-1];

			int propId = qxitmset.getColumnID(prop_projDBName);
			String projectName = null;
			int projectCount=0;
			// projectCount tracks the next free slot, so the kept names stay packed in query
			// order.
			for(int itemIdx=0; itemIdx < count; itemIdx++) {
				projectName = qxitmset.getXDItem(itemIdx).getStringValue(propId);
				if( ! projectName.equalsIgnoreCase( "NONE" ) )
					projects[projectCount++] = projectName;
			}
		} catch (XDException e) {
			// On an XD failure the message is printed and projects is returned as it stands.
			System.out.println( e.getLocalizedMessage() );
		}
		
		return projects;
	}
	
	/**
	 * Collects all PLM Projects within the repository, except NONE.
	 * 
	 * @param connection
	 * @return Hashtable of project names to object ids
	 * @throws PLMProjectException
	 */
	public Hashtable getAllProjectsAndObjIds( XDConnection connection ) throws PLMProjectException {
		// Results go into a table keyed by project name, so a repeated name keeps the object id of
		// its last row.
		Hashtable indObjHash = new Hashtable();
		
		try {
			XDForm xdFormPLMProjects = connection.getXDClassByDBName( _PLM_PROJECT_CLS_DBNAME ).getDetailXDForm();
			XDFormProperty prop_projDBName = xdFormPLMProjects.getXDFormPropertyByDBName(_PLM_PROJECT_PROP_DBNAME);

			XDItemSet qxitmset = xdFormPLMProjects.getXDItemSet();
			qxitmset.setBatchSize(-1);
			qxitmset.executeQuery();

			int count = qxitmset.getTotalItemCount();
			if( count < 1) {
				throw new PLMProjectException( "No PLM Projects!" );
			}

			int propId = qxitmset.getColumnID(prop_projDBName);
			String projectName = null;
			String objectId = null;
			for(int itemIdx=0; itemIdx < count; itemIdx++) {
				projectName = qxitmset.getXDItem(itemIdx).getStringValue(propId);
				// The object id comes from the same row whose name was just read.
				objectId = qxitmset.getXDItem(itemIdx).getObjectID(); 
				if( ! projectName.equalsIgnoreCase( "NONE" ) ) {
					indObjHash.put( projectName, objectId );
				}
			}
		} catch (XDException e) {
			// On an XD failure the message is printed and the table is returned with whatever rows
			// were already added.
			System.out.println( e.getLocalizedMessage() );
		}
		
		return indObjHash;
	}
	
	/**
	 * Writes three sections in order, each followed by a blank line: project inserts, domain
	 * inserts, then map rows. Each map row refers to a project and a domain by name.
	 */
	private static void _genDBL( String[] projects, String outputFile, String LOCALE ) {
		PrintWriter outFile = null;
		try {
			// NONE and ALL are added after the file's projects. Each gets its own domain, hashed
			// from just that name, and one map row.
			String[] NONE = new String[]{"NONE"};
			String[] ALL = new String[]{"ALL"};
			System.out.println( "\nGenerating Project DBL File: " + outputFile + "..." );
			// If the file cannot be opened, FileNotFoundException is printed and nothing is
			// written.
			outFile = new PrintWriter( new FileOutputStream(outputFile) );
			
			if( LOCALE == null ) {
				LOCALE = "US";
			}
			outFile.println( "LOCALE = " + LOCALE );
			outFile.println( );

			// Gen SDM_ENG_PROJECTS
			for( int i = 0; i < projects.length; i++ ) {
				outFile.println( _replace(_DBL_INS_PROJECT, "$PROJECT$", projects[i]) );
			}
			outFile.println( _replace(_DBL_INS_PROJECT, "$PROJECT$", NONE[0]) );
			outFile.println( _replace(_DBL_INS_PROJECT, "$PROJECT$", ALL[0]) );
			outFile.println( );
			
			// Gen SDM_PROJECT_DOMAIN
			HashMap map = _getProjectCombinations( projects );
			// Keys are domain hash names in HashMap order, which is unspecified. The map section
			// walks the same keys array, so both sections list domains in the same order.
			Object[] keys = map.keySet().toArray();
			for( int k = 0; k < keys.length; k++ ) {
				outFile.println( _replace(_DBL_INS_DOMAIN, "$DOMAIN$", (String)keys[k]) );
			}
			outFile.println( _replace(_DBL_INS_DOMAIN, "$DOMAIN$", _getHashCode(NONE)) );
			outFile.println( _replace(_DBL_INS_DOMAIN, "$DOMAIN$", _getHashCode(ALL)) );
			outFile.println( );
			
			// Gen SDM_ENG_PROJ_DOM_MAP
			for( int i = 0; i < keys.length; i++ ) {
				// Each domain gets one map row per project in its combination, so a three-project
				// domain gets three rows.
				String[] mappedProjects = (String[])map.get((String)keys[i]);
				for( int j = 0; j < mappedProjects.length; j++ ) {
					outFile.println( _replace(_replace(_DBL_INS_PROJ_DOM_MAP, "$PROJECT$", mappedProjects[j]), "$DOMAIN$", (String)keys[i]) );
				}
			}
			outFile.println( _replace(_replace(_DBL_INS_PROJ_DOM_MAP, "$PROJECT$", NONE[0]), "$DOMAIN$", _getHashCode(NONE)) );
			outFile.println( _replace(_replace(_DBL_INS_PROJ_DOM_MAP, "$PROJECT$", ALL[0]), "$DOMAIN$", _getHashCode(ALL)) );
			outFile.println( );
			
		} catch( FileNotFoundException e ) {
			e.printStackTrace();
		} finally {
			// Closing in finally flushes the buffered lines whenever the writer was opened.
			if( outFile != null ) {
				outFile.close();
			}
		}
	}
	
	/**
	 * Replaces only the first occurrence of subStr, and subStr must be present, because an index
	 * of -1 makes substring throw. Templates with two placeholders are filled by nesting two
	 * calls.
	 */
	private static String _replace( String origStr, String subStr, String newStr ) {
		return origStr.substring( 0, origStr.indexOf(subStr) ) + newStr + origStr.substring( origStr.indexOf(subStr)+subStr.length() );
	}
	
	private static String[] _getProjectsFromFile( String inputFile ) {
		ArrayList projects = new ArrayList();
		BufferedReader br = null;
		try {
			br = new BufferedReader( new FileReader(inputFile) );
			String strLine = "";
			while( (strLine = br.readLine()) != null ) {
				// Blank lines, and lines reading ALL in any case, are skipped because _genDBL
				// always adds ALL itself; the names that are kept are trimmed.
				if( strLine.trim().length() > 0 && ! strLine.toUpperCase().equals("ALL") ) {
					projects.add( strLine.trim() );
				}
			}
		} catch( IOException e ) {
			e.printStackTrace();
			// An unreadable input file ends the process after the stack trace is printed.
			System.exit( 0 );
		}
		String[] retProjects = new String[projects.size()];
		projects.toArray( retProjects );
		return retProjects;
	}
	
	private static HashMap _getProjectCombinations( String[] projects ) {
		HashMap map = new HashMap();
		ArrayList allPermutations = new ArrayList();
		
		// Sizes 1 through n are generated, giving 2^n - 1 subsets: 3 projects give 7 domains, and
		// 20 would give 1,048,575.
		for( int i=1; i<=projects.length; ++i ) {
			_permutation( projects, 0, 0, new Object[i], allPermutations );
		}
		
		for( int i = 0; i < allPermutations.size(); i++ ) {
			String[] arr = (String[])allPermutations.get(i);
			// Each subset is keyed by its hash name. _getHashCode sorts the subset copy in place,
			// so the stored arrays come back sorted.
			map.put( _getHashCode(arr), arr );
		}
		
		return map;
	}
	
	// Adds every combination of result.length elements to allPermutations
	private static void _permutation( Object[] elements, int k, int start, Object[] result, ArrayList allPermutations ) {
		// k is the slot being filled and start is the lowest index still allowed, so indices
		// increase within a combination and each set appears once.
		if( k == result.length ) {
			// result is reused across the recursion, so a fresh copy is stored for each complete
			// combination.
			String[] copy = new String[result.length];
			for( int i = 0; i < result.length; i++ ) {
				copy[i] = (String)result[i];
			}
			allPermutations.add( copy );
		} else {
			// The upper bound leaves enough elements for the remaining slots; for 3 elements and
			// size 2 this yields the index pairs (0,1), (0,2) and (1,2).
			for( int i=start; i<=elements.length-result.length+k; ++i ) {
				result[k] = elements[i];
				_permutation( elements, k+1, i+1, result, allPermutations );
			}
		}
	}
	
	// Sorts the array in place and returns the hash of its concatenated entries
	private static String _getHashCode( String[] strArr ) {
		try {
			// Sorting makes the name independent of input order, but concatenation keeps case: {a,
			// B} hashes "aB" to "3073", while {A, b} gives "2113".
			Arrays.sort( strArr, String.CASE_INSENSITIVE_ORDER );
			StringBuffer strBuf = new StringBuffer();
			if( strArr != null ) {
				for( int i = 0; i < strArr.length; i++ ) {
					strBuf.append( strArr[i] );
				}
			}
			// The name is the decimal String.hashCode of the joined names and may be negative.
			return Integer.toString(strBuf.toString().hashCode());
		} catch( java.lang.Exception e ) {
			// Any exception, including a null array reaching the sort, yields null instead of a
			// name.
			return null;
		} 
	}
}
