package com.ixvivel.mobilebzt.yx.server;

/** The stand-in server's endpoints for the personal centre (profile, about, app feedback, messages, app market, sharing, company upgrade, purchases, web pages). */
final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(StandInServer server) throws Exception {
    }
}
