package com.ixtafen.lib.billing.core.info;

import com.ixtafen.lib.billing.core.anno.ProductType;

/**
 * A product the app sells: its code (the store's product id) and its type, plus optional local
 * price, title and description.
 */
public class ProductConfig {
    private String code;
    @ProductType
    private String type;
    private int price;
    private String title;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @ProductType
    public String getType() {
        return type;
    }

    public void setType(@ProductType String type) {
        this.type = type;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Only consumables are consumed after a purchase; the other types are acknowledged.
     */
    public boolean canConsume() {
        return "inapp-consumable".equals(type);
    }
}
