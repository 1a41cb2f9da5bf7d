package com.i2.srm.ui.csm.common;

import com.i2.explore.jasper.api.LocaleBuiltin;

import org.w3c.dom.Element;

/**
 * One search configuration of the discovery system configuration: a form
 * of a class, with the content and source type of what it finds. Read
 * from a config element of the discovery file.
 */
public class Configuration {

    private final String _objectID;
    private final String _configName;
    private final String _configLabel;
    private final String _classDBName;
    private final String _ownerClassLabel;
    private final String _contentType;
    private final String _sourceType;

    /**
     * Only the label and source type have fallbacks. The label falls back to the name. The source
     * type falls back to DiscoveryConstants.DEFAULT_SOURCE_TYPE as it stands when this
     * configuration is built, so a later change of that field does not reach it.
     */
    Configuration(Element e, String ownerClassLabel) {
        _objectID = e.getAttribute("id");
        _configName = e.getAttribute("name");
        _configLabel = e.hasAttribute("label") ? e.getAttribute("label") : _configName;
        _classDBName = e.getAttribute("class");
        _ownerClassLabel = ownerClassLabel;
        _contentType = e.getAttribute("contentType");
        _sourceType = e.hasAttribute("sourceType") ? e.getAttribute("sourceType")
                : DiscoveryConstants.DEFAULT_SOURCE_TYPE;
    }

    String getClassDBName() {
        return _classDBName;
    }

    public String getConfigName() {
        return _configName;
    }

    public String getConfigLabel() {
        return _configLabel;
    }

    public String getContentType() throws DiscoveryException {
        return _contentType;
    }

    /**
     * The label of the content type in the locale.
     */
    public String getContentType(LocaleBuiltin loc) {
        // Without a locale this gives the raw content type. With one, it gives the content type's
        // text, or the content type itself where the text has no such key.
        return loc == null ? _contentType : loc.Text().getString(_contentType, _contentType);
    }

    public String getSourceType() throws DiscoveryException {
        return _sourceType;
    }

    public String getStringObjID() {
        return _objectID;
    }

    /**
     * Gives the same id as getStringObjID.
     */
    public String getObjectID() {
        return _objectID;
    }

    public String getOwnerClassLabel() {
        return _ownerClassLabel;
    }
}
