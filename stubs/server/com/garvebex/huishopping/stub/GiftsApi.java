/*
 * Part of the stub server (see StubServer).
 */
package com.garvebex.huishopping.stub;

final class GiftsApi {

    private GiftsApi() {
    }

    static void register(StubServer server) {
    }
}
