package com.ixvivel.mobilebzt.yx.server;

/** The stand-in server's endpoints for news, laws, technical achievements, voting and standards feedback. */
final class NewsEndpoints {

    private NewsEndpoints() {
    }

    static void register(StandInServer server) throws Exception {
    }
}
