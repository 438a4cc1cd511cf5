/*
 * Test fixture: an application class holding an infra ShopCustomer.
 */
package com.acme.shop;

import com.acme.shop.infra.ShopCustomer;

public class ShopApplication {
    ShopCustomer customer;
}
