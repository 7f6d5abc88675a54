/*
 * Immutable pay event built through a nested Builder: the builder's constructor requires the event
 * name, item and order ids are chained in, and build copies the three values into final fields
 * read by getters.
 */
package com.ixtafen.lib.event.info;

/**
 * A pay event (pay_ok, pay_cancel, pay_error...) with the product and the order it is about.
 */
public class PayEventInfo {
    private final String event;
    private final String itemId;
    private final String orderId;

    /**
     * Only build calls this; an id that was never set stays null.
     */
    private PayEventInfo(Builder builder) {
        event = builder.event;
        itemId = builder.itemId;
        orderId = builder.orderId;
    }

    public String getEvent() {
        return event;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOrderId() {
        return orderId;
    }

    public static class Builder {
        private final String event;
        private String itemId;
        private String orderId;

        public Builder(String event) {
            this.event = event;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public PayEventInfo build() {
            return new PayEventInfo(this);
        }
    }
}
