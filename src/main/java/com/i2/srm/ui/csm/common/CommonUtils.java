package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;

/**
 * Common functions of the CSM screens: the kinds of content types, and
 * forms found through the form descriptors of a class. A reference content
 * type is an item or company content type prefixed by REF_.
 */
public class CommonUtils {

    private static final String REFERENCE_PREFIX = "REF_";

    /**
     * Whether the content type lists items.
     */
    public static boolean isItemContentType(String contentType) {
        return DiscoveryConstants.MANU_ITEM_WITH_SPEC.equals(contentType)
                || DiscoveryConstants.SUPP_ITEM_WITH_SPEC.equals(contentType)
                || DiscoveryConstants.INT_ITEM_WITH_SPEC.equals(contentType)
                || DiscoveryConstants.MANUFACTURER_ITEM.equals(contentType);
    }

    /**
     * Whether the content type lists companies.
     */
    public static boolean isCompanyContentType(String contentType) {
        return DiscoveryConstants.MANUFACTURER_COMPANY.equals(contentType)
                || DiscoveryConstants.SUPPLIER_COMPANY.equals(contentType)
                || DiscoveryConstants.INTERNAL_COMPANY.equals(contentType);
    }

    /**
     * A content type such as REF_MANU_ITEM_WITH_SPEC: the REF_ prefix followed by one of the item
     * content types. A null content type gives false.
     */
    public static boolean isReferenceItemsContentType(String contentType) {
        return contentType != null && contentType.startsWith(REFERENCE_PREFIX)
                && isItemContentType(contentType.substring(REFERENCE_PREFIX.length()));
    }

    /**
     * The company counterpart: REF_SUPPLIER_COMPANY strips to SUPPLIER_COMPANY, which is a company
     * content type.
     */
    public static boolean isReferenceCompanyContentType(String contentType) {
        return contentType != null && contentType.startsWith(REFERENCE_PREFIX)
                && isCompanyContentType(contentType.substring(REFERENCE_PREFIX.length()));
    }

    /**
     * The form of the name among the form descriptors of the class, with the
     * properties the class adds; null if the class has no such form.
     */
    public static XDForm getXDFormFromDescriptor(XDClass cls, String formName, XDFormOptions opts)
            throws XDException {
        // The first descriptor whose name equals formName exactly wins. A null formName matches no
        // descriptor and gives null.
        XDFormDescriptor[] descriptors = cls.getXDFormDescriptors(null);
        for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i].getName().equals(formName)) {
                return cls.getXDForm(descriptors[i], true, opts);
            }
        }
        return null;
    }
}
