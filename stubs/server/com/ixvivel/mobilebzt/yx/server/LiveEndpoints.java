package com.ixvivel.mobilebzt.yx.server;

/** The stand-in server's endpoints for live classes (courses, lives, trailers, follows, history). */
final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(StandInServer server) throws Exception {
    }
}
