/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the options a form is loaded with.
 */
package com.i2.explore.xdapi;

public class XDFormOptions {

    private boolean _autoGenerateRelatedPointer;

    public void setAutoGenerateRelatedPointer(boolean value) {
        _autoGenerateRelatedPointer = value;
    }

    public boolean isAutoGenerateRelatedPointer() {
        return _autoGenerateRelatedPointer;
    }

    public void setHelperFormNestedPKLimit(int limit) {
    }
}
