// Stand-in template source (TRAIT): installed under the target module's src/main/trait.
package com.example.order.trait;

public interface OrderAuditTrait {

    String createdBy();

    long createdAt();
}
