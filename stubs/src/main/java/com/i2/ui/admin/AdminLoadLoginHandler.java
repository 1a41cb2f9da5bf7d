/*
 * Stand-in for the web-UI framework (com.i2.ui.admin): the component of
 * the administrator's login page.
 */
package com.i2.ui.admin;

import com.i2.ui.excalibur.ExcaliburComponent;

public abstract class AdminLoadLoginHandler extends ExcaliburComponent {
}
