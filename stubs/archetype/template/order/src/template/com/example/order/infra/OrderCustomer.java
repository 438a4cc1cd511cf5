// Stand-in template source (INFRA Customer): merged into the target module's <Domain>Customer.
package com.example.order.infra;

import com.example.order.OrderAuthorityEnum;

public class OrderCustomer {

    private String orderRegion;

    public String getOrderRegion() {
        return orderRegion;
    }

    public boolean canCreateOrder(OrderSecurityCustomizer customizer) {
        return customizer.granted(OrderAuthorityEnum.ORDER_CREATE);
    }
}
