/*
 * Test fixture: an empty test class in the sample shop module.
 */
package com.acme.shop;

class ShopApplicationTest {
}
