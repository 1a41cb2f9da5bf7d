package com.i2.srm.ui.csm.module.misc;

import com.i2.srm.ui.csm.common.ConstantsFactory;

/**
 * The CSM state of one session: the user, the browser and the discovery
 * constants. It is kept in the session attribute CSM_MODEL_MANAGER.
 */
public class ModelManager {

    private String _userAgent;
    private User _user = new User();

    public ModelManager() {
    }

    /**
     * Reads the discovery constants of the application root.
     *
     * @param appRoot the application root
     * @param lang the language of the labels
     */
    public void initDiscoveryConsts(String appRoot, String lang) {
        ConstantsFactory.load(appRoot + "/xml/csm/discovery.xml");
    }

    public String getUserAgent() {
        return _userAgent;
    }

    public void setUserAgent(String userAgent) {
        _userAgent = userAgent;
    }

    public User getUser() {
        return _user;
    }
}
