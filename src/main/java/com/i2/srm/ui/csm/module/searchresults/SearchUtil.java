package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;

/**
 * Finds search configurations.
 */
public class SearchUtil {

    /**
     * The configuration a search preference is set to: its keyword one
     * where simpleList is true, else its advanced one; null if none.
     */
    public static Configuration getConfiguration(ModelManager mm, boolean simpleList, SearchPreference sp)
            throws XDException, DiscoveryException {
        // A null preference, or no form id of the chosen kind, gives null without asking the model
        // manager.
        String objId = sp == null ? null : simpleList ? sp.getSimpleFormId() : sp.getAdvFormId();
        return objId == null ? null : mm.getDiscoverySystemConfigurations().getConfigurationForOBJ_ID(objId);
    }

    /**
     * The searchable fields the class offers for a content and source type:
     * the names and labels ({name, label}) of the advanced configurations of
     * that type on the class or a superclass, each name once.
     */
    public static ArrayList getUniqueXDFormDescriptorsForContentType(ModelManager mm, XDClass cls,
            String sourceType, String contentType) throws XDException, DiscoveryException {
        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        ArrayList configs = dsc.getAdvanceConfigsForType(contentType);
        ArrayList list = new ArrayList();
        ArrayList names = new ArrayList();
        // Configurations are taken in list order; for a repeated name only the first one, and its
        // label, is kept.
        for (int i = 0; i < configs.size(); i++) {
            Configuration cfg = (Configuration) configs.get(i);
            // The owner class is looked up for every configuration, even those the next test
            // drops.
            XDClass owner = mm.getConnection().getXDClassByLabel(cfg.getOwnerClassLabel());
            // A null sourceType matches nothing. The result is empty, never null, when nothing
            // matches.
            if (cfg.getSourceType().equals(sourceType) && !names.contains(cfg.getConfigName())
                    && (cls == null || cls.equals(owner) || cls.isSubclassOf(owner))) {
                names.add(cfg.getConfigName());
                list.add(new String[] {cfg.getConfigName(), cfg.getConfigLabel()});
            }
        }
        return list;
    }
}
