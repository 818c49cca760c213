/*
 * Part of the stub server (see StubServer).
 */
package com.garvebex.huishopping.stub;

final class Files {

    private Files() {
    }

    static void register(StubServer server) {
    }
}
