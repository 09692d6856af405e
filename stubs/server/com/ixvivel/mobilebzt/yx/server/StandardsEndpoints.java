package com.ixvivel.mobilebzt.yx.server;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for standards reading: hot words, content search, standard
 * details, chapters and their comments, the offline package of a standard and the PDF reader.
 * Standards come from the "standards" key of seed.json (ids as in the app's jkybzt.db).
 */
final class StandardsEndpoints {

    private StandardsEndpoints() {
    }

    static void register(final StandInServer server) throws Exception {
        final JsonObject seed = server.seed("seed-standards.json");
        // comments[userName + "/" + chapterId] = the user's note on a clause
        final Map<String, String> comments = new HashMap<String, String>();

        server.route(StandInServer.API + "bzt/getHotWord", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray words = seed.getAsJsonObject("hotWords").getAsJsonArray(form.get("type"));
                StringBuilder joined = new StringBuilder();
                for (int i = 0; words != null && i < words.size(); i++) {
                    joined.append(i > 0 ? "," : "").append(words.get(i).getAsString());
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("hotWord", joined.toString());
                return reply;
            }
        });
        // Clauses whose text holds the keyword, grouped by standard, one page of standards.
        server.route(StandInServer.API + "bzt/stand/search", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String keyWord = form.get("keyWord") == null ? "" : form.get("keyWord").trim();
                JsonArray groups = new JsonArray();
                for (JsonElement element : standards(server)) {
                    JsonObject standard = element.getAsJsonObject();
                    JsonArray content = new JsonArray();
                    for (JsonElement c : standard.getAsJsonArray("chapters")) {
                        JsonObject chapter = c.getAsJsonObject();
                        String text = chapter.get("serialnumber").getAsString() + " " + chapter.get("content").getAsString();
                        if (!keyWord.isEmpty() && text.contains(keyWord)) {
                            JsonObject hit = new JsonObject();
                            hit.add("Id", chapter.get("id"));
                            hit.addProperty("text", text);
                            content.add(hit);
                        }
                    }
                    if (content.size() > 0) {
                        JsonObject group = new JsonObject();
                        group.add("StandardId", standard.get("standardId"));
                        group.add("StandardName", standard.get("name"));
                        group.add("StandardNumber", standard.get("serialnumber"));
                        group.add("Content", content);
                        groups.add(group);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", StandInServer.page(groups, form.get("pageNum"), form.get("pageCount")));
                JsonArray keys = new JsonArray();
                keys.add(keyWord);
                reply.add("keylist", keys);
                return reply;
            }
        });
        server.route(StandInServer.API + "bzt/v2/getstandInfo", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject standard = standard(server, form.get("Id"));
                if (standard == null) {
                    return StandInServer.reply("2", "no such standard");
                }
                JsonObject reply = info(server, standard);
                reply.addProperty("errorCode", "1");
                return reply;
            }
        });
        server.route(StandInServer.API + "bzt/getCatalog", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject standard = standard(server, form.get("standardId"));
                if (standard == null) {
                    return StandInServer.reply("2", "no such standard");
                }
                JsonArray catalogs = new JsonArray();
                for (JsonElement c : standard.getAsJsonArray("chapters")) {
                    if (!isHeading(c.getAsJsonObject())) {
                        continue; // the catalogue lists the headings
                    }
                    JsonObject item = new JsonObject();
                    item.add("id", c.getAsJsonObject().get("id"));
                    item.addProperty("name", c.getAsJsonObject().get("serialnumber").getAsString() + " "
                            + c.getAsJsonObject().get("name").getAsString());
                    catalogs.add(item);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("catalogs", catalogs);
                return reply;
            }
        });
        // isForced 1 = forced clauses (open to all), 2 = all, 3 = those the user commented on
        // (both need a login). ChapterId anchors the page; isPullDown 1 = the clauses before it,
        // else from it (isCatalog 1) or after it.
        server.route(StandInServer.API + "bzt/GetPullChapters", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject standard = standard(server, form.get("standardId"));
                String isForced = form.get("isForced");
                if (standard == null || (user == null && !"1".equals(isForced))) {
                    return StandInServer.reply("2", standard == null ? "no such standard" : "请先登录");
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement c : standard.getAsJsonArray("chapters")) {
                    JsonObject chapter = c.getAsJsonObject();
                    boolean forced = chapter.get("isforced").getAsInt() == 1;
                    String commentKey = user == null ? null : StandInServer.string(user, "userName") + "/" + chapter.get("id").getAsString();
                    if ("2".equals(isForced) || ("1".equals(isForced) && forced)
                            || ("3".equals(isForced) && comments.containsKey(commentKey))) {
                        list.add(chapter);
                    }
                }
                int at = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("id").getAsString().equals(form.get("ChapterId"))) {
                        at = i;
                    }
                }
                int count = Integer.parseInt(form.get("count"));
                int from;
                int to;
                if (at < 0) {
                    from = 0;
                    to = Math.min(list.size(), count);
                } else if ("1".equals(form.get("isPullDown"))) {
                    from = Math.max(0, at - count);
                    to = at;
                } else {
                    from = "1".equals(form.get("isCatalog")) ? at : at + 1;
                    to = Math.min(list.size(), from + count);
                }
                JsonArray chapters = new JsonArray();
                for (int i = from; i < to; i++) {
                    chapters.add(pageRow(standard, list, i));
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("chapters", chapters);
                reply.addProperty("minOrdered", list.isEmpty() ? 0 : list.get(0).get("ordered").getAsInt());
                reply.addProperty("maxOrdered", list.isEmpty() ? 0 : list.get(list.size() - 1).get("ordered").getAsInt());
                return reply;
            }
        });
        // The clause's text and explanation as pages of the file host.
        server.route(StandInServer.API + "getChapterContent", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                for (JsonElement s : standards(server)) {
                    for (JsonElement c : s.getAsJsonObject().getAsJsonArray("chapters")) {
                        JsonObject chapter = c.getAsJsonObject();
                        if (chapter.get("id").getAsString().equals(form.get("chapterId"))) {
                            String path = "/files/chapters/" + form.get("chapterId");
                            server.putFile(path + ".html", ("<p>" + chapter.get("serialnumber").getAsString() + " "
                                    + chapter.get("content").getAsString() + "</p>").getBytes(StandardCharsets.UTF_8));
                            server.putFile(path + "-caption.html", ("<p>" + chapter.get("name").getAsString() + "</p>")
                                    .getBytes(StandardCharsets.UTF_8));
                            JsonObject reply = StandInServer.reply("1", "");
                            reply.add("serialnumber", chapter.get("serialnumber"));
                            reply.add("chapterName", chapter.get("name"));
                            reply.addProperty("ContentUrl", server.address() + path + ".html");
                            reply.addProperty("CaptionUrl", server.address() + path + "-caption.html");
                            return reply;
                        }
                    }
                }
                return StandInServer.reply("2", "no such clause");
            }
        });
        server.route(StandInServer.API + "bzt/CreateChaptersContent", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String key = StandInServer.string(user, "userName") + "/" + form.get("ChapterId");
                if (form.get("Comment") == null || form.get("Comment").trim().isEmpty()) {
                    comments.remove(key);
                } else {
                    comments.put(key, form.get("Comment"));
                }
                return StandInServer.reply("1", "");
            }
        });
        server.route(StandInServer.API + "bzt/GetPullChaptersContent", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String comment = comments.get(StandInServer.string(user, "userName") + "/" + form.get("ChapterId"));
                JsonArray contents = new JsonArray();
                if (comment != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Comment", comment);
                    contents.add(item);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("contents", contents);
                return reply;
            }
        });
        // The offline package of a standard: a zip holding DB/<id>.db with its headings and
        // non-forced clauses (t_chapter) and its details (t_standardInfo), published on the file host.
        server.route(StandInServer.API + "bzt/getChaptersByStaId", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) throws Exception {
                JsonObject standard = standard(server, form.get("standardId"));
                if (standard == null || !"1".equals(standard.get("datamode").getAsString())
                        || form.get("phoneId") == null || form.get("phoneId").isEmpty()) {
                    return StandInServer.reply("2", "下载失败");
                }
                String path = "/files/std/" + form.get("standardId") + ".zip";
                server.putFile(path, offlinePackage(server, standard));
                JsonObject reply = StandInServer.reply("1", "");
                JsonArray urls = new JsonArray();
                urls.add(server.address() + path);
                reply.add("data", urls);
                return reply;
            }
        });
        // The PDF reader: the whole file once the user has bought the standard, else the preview
        // pages and the price.
        server.route(StandInServer.API + "bzt/stand/v1/getdatabyid", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject standard = standard(server, form.get("id"));
                if (standard == null || !"2".equals(standard.get("datamode").getAsString())) {
                    return StandInServer.reply("2", "no such standard");
                }
                String id = standard.get("standardId").getAsString();
                int pageCount = standard.get("pagecount").getAsInt();
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("pagecount", pageCount);
                reply.add("price", standard.get("price"));
                JsonArray data = new JsonArray();
                if (server.isPaid(StandInServer.string(user, "userName"), id)) {
                    // The PDF is three lines of text naming the standard, with no pages, unlike a
                    // real standard's PDF; filelen is its byte length, so it matches what the file
                    // host serves.
                    byte[] pdf = ("%PDF-1.4\n% " + standard.get("name").getAsString() + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
                    server.putFile("/files/pdf/" + id + ".pdf", pdf);
                    data.add(server.address() + "/files/pdf/" + id + ".pdf");
                    reply.addProperty("isbuy", 1);
                    reply.addProperty("filelen", pdf.length);
                } else {
                    for (int i = 1; i <= Math.min(pageCount, seed.get("previewPages").getAsInt()); i++) {
                        String path = "/files/preview/" + id + "-" + i + ".png";
                        // Each preview page is an empty file, not an image: the file host answers
                        // it with 200 and no body.
                        server.putFile(path, new byte[0]);
                        data.add(server.address() + path);
                    }
                    reply.addProperty("isbuy", 0);
                    reply.addProperty("filelen", 0);
                }
                reply.add("data", data);
                return reply;
            }
        });
    }

    private static JsonArray standards(StandInServer server) {
        return server.data.getAsJsonArray("standards");
    }

    /** The seed standard with this id; null if there is none. */
    static JsonObject standard(StandInServer server, String id) {
        for (JsonElement element : standards(server)) {
            if (element.getAsJsonObject().get("standardId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A heading has a name and no content; a clause has no name. */
    static boolean isHeading(JsonObject chapter) {
        return !chapter.get("name").getAsString().isEmpty();
    }

    /** A row's brief: a heading's serial number and name, a clause's text. */
    static String brief(JsonObject chapter) {
        return isHeading(chapter) ? chapter.get("serialnumber").getAsString() + " " + chapter.get("name").getAsString()
                : chapter.get("content").getAsString();
    }

    /** Clause i of a standard's list as a page of clauses carries it: with its standard and brief, and where a section begins and ends. */
    static JsonObject pageRow(JsonObject standard, List<JsonObject> list, int i) {
        JsonObject chapter = list.get(i).deepCopy();
        chapter.add("standardId", standard.get("standardId"));
        chapter.addProperty("brief", brief(chapter));
        chapter.addProperty("caption", "");
        chapter.addProperty("isFirst", isHeading(chapter) ? 1 : 0);
        chapter.addProperty("isLast", i == list.size() - 1 || isHeading(list.get(i + 1)) ? 1 : 0);
        return chapter;
    }

    /** StandardDetailEntityNew: the links and the labelled rows of the detail page. */
    private static JsonObject info(StandInServer server, JsonObject standard) {
        JsonObject info = new JsonObject();
        for (String link : new String[]{"buyurl", "videourl"}) {
            String url = StandInServer.string(standard, link);
            info.addProperty(link, url == null || url.isEmpty() ? "" : server.address() + url);
        }
        JsonArray rows = new JsonArray();
        String[][] labels = {{"标准名称", "name"}, {"标准编号", "serialnumber"}, {"主编单位", "editor"}};
        for (String[] label : labels) {
            JsonObject row = new JsonObject();
            row.addProperty("lblName", label[0]);
            row.add("lblValue", standard.get(label[1]));
            if ("主编单位".equals(label[0]) && standard.has(label[1])) { // the detail page lists this row's units
                JsonObject unit = new JsonObject();
                unit.add("lblValue", standard.get(label[1]));
                JsonArray units = new JsonArray();
                units.add(unit);
                row.add("childItems", units);
            }
            rows.add(row);
        }
        info.add("data", rows);
        return info;
    }


    private static byte[] offlinePackage(StandInServer server, JsonObject standard) throws Exception {
        String id = standard.get("standardId").getAsString();
        File db = File.createTempFile("std" + id, ".db");
        db.delete();
        SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(db, null);
        try {
            sqlite.execSQL("CREATE TABLE t_chapter (_id TEXT PRIMARY KEY, standard_id TEXT, serialnumber TEXT, name TEXT,"
                    + " brief BLOB, caption BLOB, content BLOB, encryptState INTEGER DEFAULT 0, isforced INTEGER DEFAULT 0,"
                    + " ordered INTEGER, chapterType INTEGER DEFAULT 0, isdelete INTEGER DEFAULT 0, modified TEXT)");
            sqlite.execSQL("CREATE TABLE t_standardInfo (_id TEXT NOT NULL PRIMARY KEY, info TEXT)");
            for (JsonElement c : standard.getAsJsonArray("chapters")) {
                JsonObject chapter = c.getAsJsonObject();
                if (chapter.get("isforced").getAsInt() == 1) {
                    continue; // forced clauses ship with the app
                }
                ContentValues values = new ContentValues();
                values.put("_id", chapter.get("id").getAsString());
                values.put("standard_id", id);
                values.put("serialnumber", chapter.get("serialnumber").getAsString());
                values.put("name", chapter.get("name").getAsString());
                values.put("brief", brief(chapter).getBytes(StandardCharsets.UTF_8));
                values.put("caption", new byte[0]);
                values.put("content", (isHeading(chapter) ? "" : "<p>" + chapter.get("serialnumber").getAsString() + " "
                        + chapter.get("content").getAsString() + "</p>").getBytes(StandardCharsets.UTF_8));
                values.put("ordered", chapter.get("ordered").getAsInt());
                sqlite.insert("t_chapter", null, values);
            }
            ContentValues info = new ContentValues();
            info.put("_id", id);
            info.put("info", info(server, standard).toString());
            sqlite.insert("t_standardInfo", null, info);
        } finally {
            sqlite.close();
        }
        byte[] zip = StandInServer.zip("DB/" + id + ".db", Files.readAllBytes(db.toPath()));
        db.delete();
        return zip;
    }
}
