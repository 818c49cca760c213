/*
 * Part of the stub server (see StubServer).
 */
package com.garvebex.huishopping.stub;

final class PushApi {

    private PushApi() {
    }

    static void register(StubServer server) {
    }
}
