/*
 * Test fixture: an existing infra class with one name field and its getter.
 */
package com.acme.shop.infra;

public class ShopCustomer {

    private String name;

    public String getName() {
        return name;
    }
}
