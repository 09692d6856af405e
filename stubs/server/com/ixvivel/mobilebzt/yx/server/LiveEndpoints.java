package com.ixvivel.mobilebzt.yx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for live classes (courses, lives, trailers, follows, history),
 * from stubs/server/seed-live.json plus what requests write. Live API errorCode "0" is success;
 * the relationship, trailer and user-info routes answer the main API's 1 / 2, as their callers read.
 */
final class LiveEndpoints {

    private static final String USER = StandInServer.LIVE + "wap/live/user/";

    private final StandInServer server;
    private final JsonObject live;
    private int pictures;

    private LiveEndpoints(StandInServer server, JsonObject live) {
        this.server = server;
        this.live = live;
    }

    static void register(StandInServer server) throws Exception {
        final LiveEndpoints e = new LiveEndpoints(server, server.seed("seed-live.json"));
        server.route(USER + "video/getSuggestVideoList.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray banners = new JsonArray();
                for (JsonObject video : e.videos()) {
                    if (video.get("suggest").getAsBoolean()) {
                        JsonObject banner = new JsonObject();
                        banner.addProperty("id", video.get("id").getAsString());
                        banner.add("imgurl", video.get("cover"));
                        banner.add("url", video.get("url"));
                        banner.add("title", video.get("title"));
                        banner.add("videoSource", video.get("videoSource"));
                        banners.add(banner);
                    }
                }
                return ok(StandInServer.page(banners, form.get("pageNum"), form.get("pageCount")));
            }
        });
        server.route(USER + "video/playIndex.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray groups = new JsonArray();
                groups.add(e.group("-1", "直播回放", "", form.get("selfId")));
                for (JsonElement category : e.live.getAsJsonArray("categories")) {
                    JsonObject c = category.getAsJsonObject();
                    groups.add(e.group(c.get("id").getAsString(), c.get("name").getAsString(),
                            c.get("id").getAsString(), form.get("selfId")));
                }
                return ok(groups);
            }
        });
        server.route(USER + "video/getPlayList3.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject video : e.videos()) {
                    if (video.get("isCourse").getAsInt() == 1 && ("0".equals(form.get("courseTypeId"))
                            || video.get("courseTypeId").getAsString().equals(form.get("courseTypeId")))) {
                        found.add(video);
                    }
                }
                final String key = "hot_order".equals(form.get("orderField")) ? "admireCount"
                        : "watch_order".equals(form.get("orderField")) ? "watchCount" : "createTime";
                final int sign = "asc".equals(form.get("order")) ? 1 : -1;
                Collections.sort(found, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return sign * Integer.compare(a.get(key).getAsInt(), b.get(key).getAsInt());
                    }
                });
                JsonArray records = new JsonArray();
                for (JsonObject video : found) {
                    records.add(e.record(video, form.get("selfId")));
                }
                return ok(recordList(StandInServer.page(records, form.get("pageIndex"), form.get("pageSize"))));
            }
        });
        server.route(USER + "video/getVideoInfo2.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject video = e.video(form.get("videoId"));
                if (video == null) {
                    return StandInServer.reply("2", "no such video");
                }
                JsonObject data = new JsonObject();
                data.add("admireCount", video.get("admireCount"));
                data.add("videoList", video.get("episodes"));
                return ok(data);
            }
        });
        server.route(USER + "video/like.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject video = e.video(form.get("courseId"));
                JsonObject like = pair("userId", form.get("userId"), "courseId", form.get("courseId"));
                if (video == null || e.live.getAsJsonArray("likes").contains(like)) {
                    return StandInServer.reply("2", "already liked or no such course");
                }
                e.live.getAsJsonArray("likes").add(like);
                video.addProperty("admireCount", video.get("admireCount").getAsInt() + 1);
                return StandInServer.reply("0", "");
            }
        });
        // A viewer's beat: the video goes to the top of the viewer's history.
        server.route(USER + "client/beat.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject video = e.video(form.get("liveId"));
                if (video == null) {
                    return StandInServer.reply("2", "no such live");
                }
                JsonObject entry = e.historyOf(form.get("uid"), form.get("liveId"));
                if (entry == null) {
                    entry = pair("uid", form.get("uid"), "liveId", form.get("liveId"));
                    video.addProperty("watchCount", video.get("watchCount").getAsInt() + 1);
                } else {
                    e.live.getAsJsonArray("history").remove(entry);
                }
                entry.addProperty("watchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                e.live.getAsJsonArray("history").add(entry);
                return StandInServer.reply("0", "");
            }
        });
        server.route(USER + "liverecord/list.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray records = new JsonArray();
                JsonArray history = e.live.getAsJsonArray("history");
                for (int i = history.size() - 1; i >= 0; i--) {
                    JsonObject entry = history.get(i).getAsJsonObject();
                    JsonObject video = e.video(entry.get("liveId").getAsString());
                    if (video != null && entry.get("uid").getAsString().equals(form.get("uid"))) {
                        JsonObject record = e.record(video, form.get("uid"));
                        record.add("watchTime", entry.get("watchTime"));
                        records.add(record);
                    }
                }
                return ok(recordList(StandInServer.page(records, form.get("pageIndex"), form.get("pageSize"))));
            }
        });
        server.route(USER + "liverecord/del.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject entry = e.historyOf(form.get("uid"), form.get("liveId"));
                if (entry == null) {
                    return StandInServer.reply("2", "no such record");
                }
                e.live.getAsJsonArray("history").remove(entry);
                return StandInServer.reply("0", "");
            }
        });
        // The host's lives and trailers (type 3), newest first.
        server.route(USER + "record/liveList.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray records = new JsonArray();
                for (JsonElement element : e.live.getAsJsonArray("trailers")) {
                    JsonObject trailer = element.getAsJsonObject();
                    if (trailer.get("userId").getAsString().equals(form.get("uid"))) {
                        JsonObject record = new JsonObject();
                        record.addProperty("type", 3);
                        record.add("preLiveId", trailer.get("id"));
                        record.add("title", trailer.get("title"));
                        record.add("cover", trailer.get("cover"));
                        record.add("startTimeDesc", trailer.get("liveDate"));
                        record.add("createTime", trailer.get("createTime"));
                        record.addProperty("reserveCounts", e.reservations(trailer.get("id").getAsString()));
                        record.add("host", e.host(form.get("uid"), form.get("selfId")));
                        record.add("lbs", lbs(trailer.get("place").getAsString()));
                        records.add(record);
                    }
                }
                List<JsonObject> videos = e.videos();
                for (int i = videos.size() - 1; i >= 0; i--) {
                    if (videos.get(i).get("hostUid").getAsString().equals(form.get("uid"))) {
                        records.add(e.record(videos.get(i), form.get("selfId")));
                    }
                }
                return ok(recordList(StandInServer.page(records, form.get("pageIndex"), form.get("pageSize"))));
            }
        });
        server.route(USER + "relationship/uploadConcern.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject follow = pair("selfId", form.get("selfId"), "userId", form.get("userId"));
                JsonArray follows = e.live.getAsJsonArray("follows");
                boolean following = follows.contains(follow);
                if (e.server.accountById(form.get("userId")) == null || form.get("userId").equals(form.get("selfId"))
                        || following != "2".equals(form.get("concernStatus"))) {
                    return StandInServer.reply("2", "关注状态未变");
                }
                if (following) {
                    follows.remove(follow);
                } else {
                    follows.add(follow);
                }
                return StandInServer.reply("1", "");
            }
        });
        // dataType "1" lists whom userId follows (关注), "2" who follows userId (粉丝).
        server.route(USER + "relationship/getConcernOrFansData.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                boolean concerns = "1".equals(form.get("dataType"));
                JsonArray datas = new JsonArray();
                for (JsonElement element : e.live.getAsJsonArray("follows")) {
                    JsonObject follow = element.getAsJsonObject();
                    if (follow.get(concerns ? "selfId" : "userId").getAsString().equals(form.get("userId"))) {
                        JsonObject host = e.host(follow.get(concerns ? "userId" : "selfId").getAsString(), form.get("selfId"));
                        JsonObject row = new JsonObject();
                        row.add("userId", host.get("uid"));
                        row.add("nickName", host.get("username"));
                        row.add("imageUrl", host.get("avatar"));
                        row.add("signature", host.get("signature"));
                        row.add("status", host.get("status"));
                        datas.add(row);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("datas", StandInServer.page(datas, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });
        server.route(USER + "relationship/getUserOtherInfo.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                if (e.server.accountById(form.get("userId")) == null) {
                    return StandInServer.reply("2", "no such user");
                }
                JsonObject host = e.host(form.get("userId"), form.get("selfId"));
                JsonObject reply = StandInServer.reply("1", "");
                int lives = 0;
                for (JsonObject video : e.videos()) {
                    lives += video.get("hostUid").getAsString().equals(form.get("userId")) ? 1 : 0;
                }
                reply.addProperty("liveCount", lives);
                reply.add("concernCount", host.get("concernCount"));
                reply.add("fansCount", host.get("fansCount"));
                reply.add("status", host.get("status"));
                return reply;
            }
        });
        server.route(USER + "user/getUserAndConcernInfo.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return e.server.accountById(form.get("uid")) == null ? StandInServer.reply("2", "no such user")
                        : ok(e.host(form.get("uid"), form.get("selfId")));
            }
        });
        server.route(StandInServer.API + "bzt/v1/getLiveUserInfo", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject account = e.server.accountById(form.get("userid"));
                if (account == null) {
                    return StandInServer.reply("2", "no such user");
                }
                JsonObject info = new JsonObject();
                for (String key : new String[]{"displayname", "imgurl", "userType", "sex", "signinfo"}) {
                    info.add(key, account.has(key) ? account.get(key) : new JsonPrimitive(""));
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("user", info);
                return reply;
            }
        });
        // TrailDetailActivity reads the detail's fields from the reply itself.
        server.route(USER + "prelive/getTrailerDetail.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject trailer = e.trailer(form.get("trailerId"));
                if (trailer == null) {
                    return StandInServer.reply("2", "no such trailer");
                }
                JsonObject reply = StandInServer.reply("1", "");
                JsonObject host = e.host(trailer.get("userId").getAsString(), form.get("selfId"));
                reply.add("userId", trailer.get("userId"));
                reply.add("headPotraitUrl", host.get("avatar"));
                reply.add("nickName", host.get("username"));
                for (String key : new String[]{"title", "speaker", "mainContent", "liveDate"}) {
                    reply.add(key, trailer.get(key));
                }
                reply.addProperty("status", e.reservation(form.get("selfId"), form.get("trailerId")) == null ? 1 : 2);
                return reply;
            }
        });
        server.route(USER + "subscriber/update.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject reserved = e.reservation(form.get("userId"), form.get("trailerId"));
                boolean reserve = "1".equals(form.get("isReservation"));
                if (e.trailer(form.get("trailerId")) == null || (reserved != null) == reserve) {
                    return StandInServer.reply("2", "报名状态未变");
                }
                if (reserve) {
                    e.live.getAsJsonArray("reservations").add(pair("userId", form.get("userId"), "trailerId", form.get("trailerId")));
                } else {
                    e.live.getAsJsonArray("reservations").remove(reserved);
                }
                return StandInServer.reply("1", "");
            }
        });
        server.route(USER + "prelive/createTrailer.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) throws Exception {
                String name = form.get("liveName");
                if (name == null || name.isEmpty() || form.get("liveDate") == null) {
                    return StandInServer.reply("2", "缺少名称或时间");
                }
                JsonArray trailers = e.live.getAsJsonArray("trailers");
                String id = String.valueOf(trailers.size() + 1);
                String cover = "/upload/trailer/" + id + "." + form.get("extension");
                e.server.putFile(cover, java.util.Base64.getMimeDecoder().decode(String.valueOf(form.get("photoStream"))));
                JsonObject trailer = new JsonObject();
                trailer.addProperty("id", id);
                trailer.addProperty("userId", form.get("userId"));
                trailer.addProperty("title", name);
                trailer.addProperty("liveDate", form.get("liveDate"));
                trailer.addProperty("createTime", (int) (System.currentTimeMillis() / 1000));
                trailer.addProperty("cover", e.server.address() + cover);
                for (String key : new String[]{"speaker", "mainContent", "place"}) {
                    trailer.addProperty(key, form.get(key));
                }
                trailers.add(trailer);
                return StandInServer.reply("1", "");
            }
        });
        // A host's picture (a live's cover): kept on the file host; PublishLiveActivity reads imgurl on "1".
        server.route(StandInServer.LIVE + "wap/live/common/file/doUpload.do", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) throws Exception {
                byte[] picture = java.util.Base64.getMimeDecoder().decode(String.valueOf(form.get("fileStream")));
                if (picture.length == 0) {
                    return StandInServer.reply("2", "没有图片");
                }
                String path = "/upload/live/" + (++e.pictures) + "." + form.get("suffix");
                e.server.putFile(path, picture);
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("imgurl", e.server.address() + path);
                return reply;
            }
        });
        StandInServer.Endpoint start = new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return e.startLive(form, user);
            }
        };
        server.route(USER + "record/startByPre.do", true, start);
        server.route(USER + "record/startByLive.do", true, start);
        server.route(USER + "record/start.do", true, start);
        StandInServer.Endpoint stats = new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject video = e.video(form.get("liveId"));
                if (video == null || !video.get("hostUid").equals(user.get("userId"))) {
                    return StandInServer.reply("2", "no such live");
                }
                video.addProperty("watchCount", Integer.parseInt(form.get("watchCount")));
                video.addProperty("admireCount", Integer.parseInt(form.get("admireCount")));
                video.addProperty("timeSpan", Integer.parseInt(form.get("timeSpan")));
                video.addProperty("commentCount", Integer.parseInt(form.get("commentCount")));
                return StandInServer.reply("0", "");
            }
        };
        server.route(USER + "record/check.do", true, stats);
        server.route(USER + "record/end.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) throws Exception {
                JsonObject reply = stats.answer(form, user);
                if ("0".equals(reply.get("errorCode").getAsString())) {
                    e.video(form.get("liveId")).addProperty("type", 2);
                }
                return reply;
            }
        });
        server.route(USER + "record/del.do", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray videos = e.live.getAsJsonArray("videos");
                for (int i = 0; i < videos.size(); i++) {
                    JsonObject video = videos.get(i).getAsJsonObject();
                    if (video.get("id").getAsString().equals(form.get("liveId"))
                            && video.get("hostUid").getAsString().equals(form.get("uid"))) {
                        videos.remove(i);
                        return StandInServer.reply("0", "");
                    }
                }
                return StandInServer.reply("2", "no such live");
            }
        });
    }

    /**
     * A new live of the token's user (from a trailer, again from an old live, or published with its
     * own title and cover), type 1 until it ends.
     */
    private synchronized JsonObject startLive(Map<String, String> form, JsonObject user) {
        String host = user.get("userId").getAsString();
        JsonObject from = form.containsKey("preLiveId") ? trailer(form.get("preLiveId"))
                : form.containsKey("liveId") ? video(form.get("liveId")) : published(form, host);
        if (from == null || !host.equals(string(from, from.has("hostUid") ? "hostUid" : "userId"))) {
            return StandInServer.reply("2", "no such trailer or live, or no title");
        }
        int id = 0;
        for (JsonObject video : videos()) {
            id = Math.max(id, video.get("id").getAsInt());
        }
        id++;
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("liveId", id);
        video.addProperty("type", 1);
        video.addProperty("isCourse", 2);
        video.addProperty("courseTypeId", "");
        video.addProperty("hostUid", host);
        video.addProperty("suggest", false);
        video.addProperty("url", server.address() + "/live/play/" + id + ".flv");
        video.add("title", from.get("title"));
        video.add("cover", from.get("cover"));
        video.addProperty("chatRoomId", form.get("chatRoomId"));
        video.addProperty("videoSource", 3);
        for (String key : new String[]{"watchCount", "admireCount", "commentCount", "timeSpan"}) {
            video.addProperty(key, 0);
        }
        video.addProperty("createTime", (int) (System.currentTimeMillis() / 1000));
        video.add("episodes", new JsonArray());
        live.getAsJsonArray("videos").add(video);
        JsonObject data = new JsonObject();
        JsonObject self = host(host, host);
        data.addProperty("liveId", id);
        data.addProperty("pushUrl", server.rtmpAddress() + "/live/" + id);
        data.add("signature", self.get("signature"));
        data.add("concernCount", self.get("concernCount"));
        data.add("fansCount", self.get("fansCount"));
        return ok(data);
    }

    /** What a live published from its own form starts from: its title and cover; null without a title. */
    private static JsonObject published(Map<String, String> form, String host) {
        if (form.get("title") == null || form.get("title").isEmpty()) {
            return null;
        }
        JsonObject from = pair("userId", host, "title", form.get("title"));
        from.addProperty("cover", form.get("cover"));
        return from;
    }

    private static String string(JsonObject object, String key) {
        return StandInServer.string(object, key);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = StandInServer.reply("0", "");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject recordList(JsonArray records) {
        JsonObject data = new JsonObject();
        data.add("recordList", records);
        return data;
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject pair = new JsonObject();
        pair.addProperty(k1, v1);
        pair.addProperty(k2, v2);
        return pair;
    }

    /** One page (1-based number, size) of items; a missing size means all. */

    private List<JsonObject> videos() {
        List<JsonObject> videos = new ArrayList<JsonObject>();
        for (JsonElement element : live.getAsJsonArray("videos")) {
            videos.add(element.getAsJsonObject());
        }
        return videos;
    }

    private JsonObject video(String id) {
        for (JsonObject video : videos()) {
            if (video.get("id").getAsString().equals(id)) {
                return video;
            }
        }
        return null;
    }

    private JsonObject trailer(String id) {
        return find("trailers", "id", id, null, null);
    }

    private JsonObject historyOf(String uid, String liveId) {
        return find("history", "uid", uid, "liveId", liveId);
    }

    private JsonObject reservation(String userId, String trailerId) {
        return find("reservations", "userId", userId, "trailerId", trailerId);
    }

    private int reservations(String trailerId) {
        int count = 0;
        for (JsonElement element : live.getAsJsonArray("reservations")) {
            count += trailerId.equals(string(element.getAsJsonObject(), "trailerId")) ? 1 : 0;
        }
        return count;
    }

    private JsonObject find(String list, String k1, String v1, String k2, String v2) {
        for (JsonElement element : live.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            if (String.valueOf(v1).equals(string(item, k1)) && (k2 == null || String.valueOf(v2).equals(string(item, k2)))) {
                return item;
            }
        }
        return null;
    }

    /** A user as a host, with counts, and status 1 when selfId follows, 2 when not, 0 for oneself. */
    private JsonObject host(String uid, String selfId) {
        JsonObject account = server.accountById(uid);
        JsonObject host = new JsonObject();
        host.addProperty("uid", uid);
        host.addProperty("username", account == null ? "" : string(account, "displayname"));
        host.addProperty("avatar", account == null ? "" : string(account, "imgurl"));
        host.addProperty("signature", account == null || !account.has("signinfo") ? "" : string(account, "signinfo"));
        int fans = 0;
        int concerns = 0;
        for (JsonElement element : live.getAsJsonArray("follows")) {
            fans += uid.equals(string(element.getAsJsonObject(), "userId")) ? 1 : 0;
            concerns += uid.equals(string(element.getAsJsonObject(), "selfId")) ? 1 : 0;
        }
        host.addProperty("fansCount", fans);
        host.addProperty("concernCount", concerns);
        host.addProperty("status", uid.equals(selfId) ? 0 : find("follows", "selfId", selfId, "userId", uid) != null ? 1 : 2);
        return host;
    }

    /** A video as a list record (LiveInfoJson). */
    private JsonObject record(JsonObject video, String selfId) {
        JsonObject record = new JsonObject();
        for (String key : new String[]{"id", "liveId", "type", "isCourse", "url", "title", "cover", "videoSource",
                "watchCount", "admireCount", "commentCount", "createTime", "timeSpan", "chatRoomId"}) {
            if (video.has(key)) {
                record.add(key, video.get(key));
            }
        }
        record.add("host", host(video.get("hostUid").getAsString(), selfId));
        record.add("lbs", lbs(""));
        return record;
    }

    private static JsonObject lbs(String address) {
        JsonObject lbs = new JsonObject();
        lbs.addProperty("address", address);
        return lbs;
    }

    /** A replay-list group: "-1" the lives and replays (isCourse 2), else a category's courses. */
    private JsonObject group(String id, String name, String courseTypeId, String selfId) {
        JsonArray list = new JsonArray();
        for (JsonObject video : videos()) {
            if ("-1".equals(id) ? video.get("isCourse").getAsInt() == 2
                    : video.get("courseTypeId").getAsString().equals(courseTypeId)) {
                list.add(record(video, selfId));
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("name", name);
        group.add("videoList", list);
        return group;
    }
}
