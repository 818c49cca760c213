/*
 * Part of the stub server (see StubServer).
 */
package com.garvebex.huishopping.stub;

final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer server) {
    }
}
