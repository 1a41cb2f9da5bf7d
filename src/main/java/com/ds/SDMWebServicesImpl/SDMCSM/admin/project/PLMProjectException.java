/*
 * Checked exception that carries only a message and is raised by the PLM project queries when a
 * lookup finds nothing.
 */
package com.ds.SDMWebServicesImpl.SDMCSM.admin.project;

public class PLMProjectException extends Exception {
	public PLMProjectException(String str) {
		super(str);
	}
}
