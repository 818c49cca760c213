/*
 * Part of the stub server (see StubServer).
 */
package com.garvebex.huishopping.stub;

final class ContributeApi {

    private ContributeApi() {
    }

    static void register(StubServer server) {
    }
}
