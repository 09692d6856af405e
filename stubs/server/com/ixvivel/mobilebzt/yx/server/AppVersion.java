package com.ixvivel.mobilebzt.yx.server;

import com.google.gson.JsonObject;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.nio.charset.StandardCharsets;

/**
 * The app-update check of the file host (update/CheckAppUpdate): at the server's start, the
 * version file DownLoad/Version/version.xml, from the "appVersion" key of seed.json, and the APK it
 * names (a small archive carrying that version), both on the file host.
 */
final class AppVersion {

    private AppVersion() {
    }

    static void register(StandInServer server) throws Exception {
        JsonObject seed = server.data.getAsJsonObject("appVersion");
        String version = seed.get("version").getAsString();
        byte[] apk = StandInServer.zip("assets/version", version.getBytes(StandardCharsets.UTF_8));
        String apkPath = "/DownLoad/Apk/bzt-" + version + ".apk";
        server.putFile(apkPath, apk);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
                + "  <version>" + version + "</version>\n"
                + "  <url>" + Constants.HOST + apkPath + "</url>\n"
                + "  <description>" + seed.get("description").getAsString() + "</description>\n"
                + "  <updateDetails>" + seed.get("updateDetails").getAsString() + "</updateDetails>\n"
                + "  <appSize>" + apk.length + "</appSize>\n</info>\n";
        server.putFile("/DownLoad/Version/version.xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
