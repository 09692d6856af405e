package com.ixvivel.mobilebzt.yx.server;

/** The stand-in server's endpoints for the account area (login, register, profile, messages, settings, sharing, purchases). */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(StandInServer server) throws Exception {
    }
}
