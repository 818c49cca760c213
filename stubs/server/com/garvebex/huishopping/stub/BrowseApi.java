/*
 * Part of the stub server (see StubServer).
 */
package com.garvebex.huishopping.stub;

final class BrowseApi {

    private BrowseApi() {
    }

    static void register(StubServer server) {
    }
}
