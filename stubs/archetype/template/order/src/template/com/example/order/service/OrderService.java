// Stand-in template source (SERVICE): installed under the target module's package and domain names.
package com.example.order.service;

import com.example.order.OrderAuthorityEnum;
import com.example.order.infra.OrderCustomer;
import com.example.order.infra.OrderJwtCustomizer;
import com.example.order.infra.OrderSecurityCustomizer;
import com.example.order.infra.OrderTransactional;

import java.util.List;

/**
 * Lists orders after the security customizer requires the view authority; here the list is always
 * empty.
 */
public class OrderService {

    private final OrderSecurityCustomizer securityCustomizer;
    private final OrderJwtCustomizer jwtCustomizer;

    public OrderService(OrderSecurityCustomizer securityCustomizer, OrderJwtCustomizer jwtCustomizer) {
        this.securityCustomizer = securityCustomizer;
        this.jwtCustomizer = jwtCustomizer;
    }

    @OrderTransactional
    public List<String> listOrders(OrderCustomer customer) {
        securityCustomizer.require(OrderAuthorityEnum.ORDER_VIEW);
        return List.of();
    }
}
