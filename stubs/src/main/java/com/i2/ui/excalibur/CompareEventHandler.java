/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the event handler a compare page is given for an event.
 */
package com.i2.ui.excalibur;

public class CompareEventHandler extends CompareDetailsEventHandler {

    public CompareEventHandler(String handlerId, ExcaliburComponent handler) {
        super(handler);
    }
}
