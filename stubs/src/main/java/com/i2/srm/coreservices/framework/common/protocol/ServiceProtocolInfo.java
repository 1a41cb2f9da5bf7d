/*
 * Stand-in for the suite's service framework (com.i2.srm.coreservices):
 * the protocol of the services: which requests a service takes, with which
 * result sets and input attributes.
 */
package com.i2.srm.coreservices.framework.common.protocol;

import com.i2.srm.coreservices.framework.common.model.Command;

import java.util.Arrays;
import java.util.Hashtable;

public class ServiceProtocolInfo {

    private static final String[] LINKS = { "miToMfrID", "siToSuppID", "eiToConsID", "userName" };
    private static final String[] PRICES = { "priceType", "miToMfrID", "siToSuppID", "eiToConsID", "userName",
            "orderQty" };

    /** Pricing requests: { input attributes, result sets }; a null result set is "none". */
    private final Hashtable _pricing = new Hashtable();

    public ServiceProtocolInfo() {
        _pricing.put("GetPriceTypes", new Object[] { LINKS, new String[] { "PriceTypes" } });
        _pricing.put("GetSupportedPriceTypes", new Object[] { new String[] { "userName" },
                new String[] { "PriceTypes" } });
        _pricing.put("PriceResult", new Object[] { PRICES, new String[] { "ListType", "PromotionType",
                "PromotionTypeWtItemNumbers", "ContractType", "AllPrices", "LowestPrice", "AllColumns" } });
        _pricing.put("LowestPrice", new Object[] { PRICES, new String[] { "LowestPrice" } });
        _pricing.put("SubTotal", new Object[] { new String[] { "resultModel" }, new String[] { null } });
        _pricing.put("NormalizePrice", new Object[] { new String[] { "normalizeCurrencyOBJ_ID", "resultModel" },
                new String[] { null } });
    }

    /**
     * A new command for the request of the service with the result set;
     * null where the protocol has no such request.
     */
    public Command getCommand(String service, String request, String resultSet) {
        Object[] spec = "Pricing".equals(service) ? (Object[]) _pricing.get(request) : null;
        if (spec == null || !Arrays.asList((String[]) spec[1]).contains(resultSet)) {
            return null;
        }
        return new Command(request, resultSet, (String[]) spec[0]);
    }
}
