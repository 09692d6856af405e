package com.ixvivel.mobilebzt.yx.server;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The data package of the splash's update check (initOrUpdate): built at the server's start from
 * stubs/server/data-package.sql into a zipped SQLite database on the file host, and offered with
 * its tables as the tableName list to every app whose data version is older than the package's.
 */
final class DataPackage {

    private DataPackage() {
    }

    static void register(StandInServer server) throws Exception {
        String sql = new String(Files.readAllBytes(StandInServer.file("data-package.sql").toPath()), StandardCharsets.UTF_8);
        File db = File.createTempFile("data-package", ".db");
        db.delete();
        SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(db, null);
        JsonArray tables = new JsonArray();
        int version;
        try {
            for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!statement.trim().isEmpty()) {
                    sqlite.execSQL(statement);
                }
            }
            Cursor cursor = sqlite.rawQuery("select name from sqlite_master where type = 'table'"
                    + " and name not in ('android_metadata', 'sqlite_sequence')", null);
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();
            cursor = sqlite.rawQuery("select max(version) from t_version", null);
            cursor.moveToFirst();
            version = cursor.getInt(0);
            cursor.close();
        } finally {
            sqlite.close();
        }
        // UpdateLocalData unzips the package and opens <zip name>.db
        String name = "bzt" + version;
        byte[] zip = StandInServer.zip(name + ".db", Files.readAllBytes(db.toPath()));
        db.delete();
        String path = "/DownLoad/DataPackage/" + name + ".zip";
        server.putFile(path, zip);
        JsonObject update = new JsonObject();
        update.addProperty("url", Constants.HOST + path);
        update.add("tableName", tables);
        server.data.add("dataUpdate", update);
        server.data.addProperty("dataVersion", version);
    }
}
