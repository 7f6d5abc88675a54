// Stand-in for the Adjust SDK's ad revenue record (not served by any registry): a source with its fields.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustAdRevenue {

    final String source;
    final Map<String, Object> fields = new LinkedHashMap<>();

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        fields.put("revenue", revenue);
        fields.put("currency", currency);
    }

    public void setAdRevenueNetwork(String network) {
        fields.put("network", network);
    }

    public void setAdRevenueUnit(String unit) {
        fields.put("unit", unit);
    }

    public void setAdRevenuePlacement(String placement) {
        fields.put("placement", placement);
    }
}
