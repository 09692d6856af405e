package com.ixvivel.mobilebzt.yx.server;

/** The stand-in server's endpoints for standards reading (catalogue, search, chapters, downloads, PDF, news, laws, technical achievements, voting, feedback). */
final class StandardsEndpoints {

    private StandardsEndpoints() {
    }

    static void register(StandInServer server) throws Exception {
    }
}
