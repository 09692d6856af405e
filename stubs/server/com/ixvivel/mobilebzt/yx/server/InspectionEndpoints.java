package com.ixvivel.mobilebzt.yx.server;

/** The stand-in server's endpoints for construction inspection (projects, standard equipment records, forced chapters, spot checks, rechecks, enterprise quality). */
final class InspectionEndpoints {

    private InspectionEndpoints() {
    }

    static void register(StandInServer server) throws Exception {
    }
}
