/*
 * Stand-in for the suite's service framework (com.i2.srm.coreservices):
 * one request to a service, with the input attributes its protocol accepts.
 */
package com.i2.srm.coreservices.framework.common.model;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class Command {

    private final String _request;
    private final String _resultSet;
    private final List _accepted;
    private final Hashtable _inputs = new Hashtable();

    public Command(String request, String resultSet, String[] accepted) {
        _request = request;
        _resultSet = resultSet;
        _accepted = Arrays.asList(accepted);
    }

    /**
     * Sets an input attribute; false where the request takes no attribute of
     * that name (or no value is given).
     */
    public boolean setRequestInputAttribute(String name, Object value) {
        if (!_accepted.contains(name) || value == null) {
            return false;
        }
        _inputs.put(name, value);
        return true;
    }

    public Object getRequestInputAttribute(String name) {
        return _inputs.get(name);
    }

    public String getRequest() {
        return _request;
    }

    public String getResultSet() {
        return _resultSet;
    }
}
