package com.ixvivel.mobilebzt.yx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for news, laws, technical achievements, voting, standards
 * feedback and ratings. Its state starts from stubs/server/seed-news.json and lives in the
 * server's data with what requests write.
 */
final class NewsEndpoints {

    private NewsEndpoints() {
    }

    static void register(final StandInServer server) throws Exception {
        // this area's seed joins the server's state (its news and laws replace seed.json's)
        final JsonObject data = server.data;
        for (Map.Entry<String, JsonElement> entry : server.seed("seed-news.json").entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        final String host = server.address();

        // 标准动态 / 行业动态: articleType 1 or -1 = every category, newsState empty = every status
        server.route(StandInServer.API + "bzt/v2/getArticleNews", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String articleType = form.get("articleType");
                boolean all = "1".equals(articleType) || "-1".equals(articleType);
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject news : objects(data, "news")) {
                    if ((all || news.get("articleType").getAsString().equals(articleType))
                            && matches(news, "newsState", form.get("newsState"))
                            && matches(news, "newsType", form.get("newsType"))
                            && matches(news, "areaid", form.get("areaid"))) {
                        JsonObject item = news.deepCopy();
                        item.addProperty("newsUrl", host + StandInServer.string(news, "newsUrl"));
                        found.add(item);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("news", StandInServer.page(found, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });
        // banners of a category (1 industry news, 2 technical achievements)
        server.route(StandInServer.API + "bzt/getBanner", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject banner : objects(data, "newsBanners")) {
                    if (banner.get("catory").getAsString().equals(form.get("catory"))) {
                        JsonObject item = banner.deepCopy();
                        item.addProperty("url", host + StandInServer.string(banner, "url"));
                        found.add(item);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", StandInServer.page(found, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });
        // 法律法规: keyword in the name, primary and second type, area (only local documents have one)
        server.route(StandInServer.API + "bzt/v1/getlawlist", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject law : objects(data, "laws")) {
                    String area = StandInServer.string(law, "areaid");
                    if (law.get("name").getAsString().contains(form.get("keyWord"))
                            && matches(law, "primaryType", form.get("primaryType"))
                            && matches(law, "secondType", form.get("secondType"))
                            && (area.isEmpty() || matches(law, "areaid", form.get("areaid")))) {
                        JsonObject item = law.deepCopy();
                        item.addProperty("url", host + StandInServer.string(law, "url"));
                        found.add(item);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", StandInServer.page(found, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });
        // 技术成果: category t1 (absent = all), keyword under keyWord or keyword, in title or subtitle
        server.route(StandInServer.API + "bzt/v1/getTyPromotionList", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String keyword = form.containsKey("keyWord") ? form.get("keyWord") : form.get("keyword");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject tech : objects(data, "techs")) {
                    if ((tech.get("title").getAsString().contains(keyword)
                            || tech.get("subTitle").getAsString().contains(keyword))
                            && matches(tech, "t1", form.get("t1"))) {
                        JsonObject item = tech.deepCopy();
                        item.addProperty("url", host + StandInServer.string(tech, "url"));
                        found.add(item);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", StandInServer.page(found, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });

        // ---- voting: the vote's standards, less those already in the ballot; casting the ballot ----
        server.route(StandInServer.API + "bzt/v1/getVoteStandardList", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject vote = find(data, "votes", "id", form.get("voteId"));
                if (vote == null) {
                    return StandInServer.reply("2", "没有该投票");
                }
                List<String> chosen = ids(form.get("standardList"));
                String key = form.get("searchKey");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement id : vote.getAsJsonArray("standardIds")) {
                    JsonObject standard = find(data, "catalogue", "id", id.getAsString());
                    if (!chosen.contains(id.getAsString()) && (standard.get("name").getAsString().contains(key)
                            || standard.get("serialnumber").getAsString().contains(key))) {
                        found.add(standard);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("votedCount", vote.getAsJsonObject("ballots").size());
                reply.add("data", StandInServer.page(found, form.get("pageIndex"), form.get("pageSize")));
                return reply;
            }
        });
        // action 0 casts the listed standards into the user's ballot, action 1 takes them out again
        server.route(StandInServer.API + "bzt/uploadVoteBox", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject vote = find(data, "votes", "id", form.get("voteId"));
                if (vote == null || voteState(vote, user) == 3) {
                    return StandInServer.reply("2", "投票不存在或已结束");
                }
                JsonObject ballots = vote.getAsJsonObject("ballots");
                String userName = user.get("userName").getAsString();
                List<String> ballot = ballots.has(userName) ? ids(ballots.get(userName).getAsString()) : new ArrayList<String>();
                for (String id : ids(form.get("standardList"))) {
                    if (!vote.getAsJsonArray("standardIds").contains(new JsonPrimitive(id))) {
                        return StandInServer.reply("2", "标准不在本次投票中");
                    }
                    ballot.remove(id);
                    if ("0".equals(form.get("action"))) {
                        ballot.add(id);
                    }
                }
                if (ballot.isEmpty()) {
                    ballots.remove(userName);
                } else {
                    ballots.addProperty(userName, String.join(",", ballot));
                }
                return StandInServer.reply("1", "");
            }
        });
        // action 1 = not voted yet, 2 = voted, 3 = the vote has ended
        server.route(StandInServer.API + "bzt/getVoteState", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject vote = find(data, "votes", "id", form.get("voteId"));
                if (vote == null) {
                    return StandInServer.reply("2", "没有该投票");
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("action", voteState(vote, user));
                return reply;
            }
        });

        // ---- standards feedback and its Q&A threads ----
        // a photo of a feedback, a thread message or an inspection record, kept on the file host
        server.route(StandInServer.API + "uploadPhoto", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String fileStream = form.get("fileStream");
                if (fileStream == null || fileStream.isEmpty()) {
                    return StandInServer.reply("2", "没有图片");
                }
                String path = "/upload/" + form.get("id") + "." + form.get("extension");
                server.putFile(path, java.util.Base64.getMimeDecoder().decode(fileStream));
                JsonObject photo = new JsonObject();
                for (String key : new String[]{"id", "spotCheckRecordsId", "reviewRecordsId", "standardFeedbackId"}) {
                    photo.addProperty(key, form.get(key));
                }
                photo.addProperty("photoUrl", host + path);
                array(data, "uploadedPhotos").add(photo);
                return StandInServer.reply("1", "");
            }
        });
        // a new question (feedbackType 1) or suggestion (0) on a standard or clause, within the user type's quota
        server.route(StandInServer.API + "bzt/uploadFeedback", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String userName = user.get("userName").getAsString();
                JsonObject quota = data.getAsJsonObject("feedbackQuota");
                String userType = user.get("userType").getAsString();
                if (quota.has(userType) && records(data, "userName", userName).size() >= quota.get(userType).getAsInt()) {
                    return StandInServer.reply("3", "您反馈次数已用完");
                }
                JsonObject standard = find(data, "catalogue", "id", form.get("standardId"));
                if (standard == null || form.get("feedbackDescribe").isEmpty()) {
                    return StandInServer.reply("2", "标准不存在或说明为空");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                JsonObject record = new JsonObject();
                record.addProperty("id", form.get("id"));
                record.addProperty("userName", userName);
                record.addProperty("feedbackTo", Integer.parseInt(form.get("feedbackTo")));
                record.addProperty("FeedbackType", Integer.parseInt(form.get("feedbackType")));
                record.addProperty("standardId", form.get("standardId"));
                record.addProperty("chapterId", form.get("chapterId"));
                record.addProperty("chapterSerialnumber", "");
                record.addProperty("questionDes", form.get("feedbackDescribe"));
                record.addProperty("date", now);
                record.addProperty("state", 1);
                record.addProperty("integral", 0);
                record.addProperty("score", 0);
                JsonArray contents = new JsonArray();
                contents.add(content(form.get("id"), "0", form.get("feedbackDescribe"), now, 1, userName));
                record.add("contents", contents);
                array(data, "feedbackRecords").add(record);
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("feedbackTime", now);
                return reply;
            }
        });
        // the clause dialog's feedback list: the user's records on the standard and clause
        server.route(StandInServer.API + "bzt/GetPullChaptersReplay", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray contents = new JsonArray();
                for (JsonObject record : records(data, "userName", user.get("userName").getAsString())) {
                    if (record.get("standardId").getAsString().equals(form.get("standardId"))
                            && String.valueOf(StandInServer.string(record, "chapterId")).equals(form.get("ChapterId"))) {
                        JsonObject item = new JsonObject();
                        item.add("Id", record.get("id"));
                        item.add("StandId", record.get("standardId"));
                        item.add("ChapterId", record.get("chapterId"));
                        item.add("UserName", record.get("userName"));
                        item.add("SolvedState", record.get("state"));
                        item.add("FeedBackTo", record.get("feedbackTo"));
                        item.addProperty("IsDelete", 0);
                        item.addProperty("CreateDate", record.get("date").getAsString().replace(' ', 'T'));
                        item.add("FeedbackDescribe", record.get("questionDes"));
                        contents.add(item);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("contents", contents);
                return reply;
            }
        });
        // feedback on a draft under consultation (a 征求意见 news item)
        server.route(StandInServer.API + "bzt/uploadStandarNewsFeedback", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject news = find(data, "news", "newsId", form.get("newsId"));
                if (news == null || news.get("standard").isJsonNull() || form.get("feedbackDescribe").isEmpty()) {
                    return StandInServer.reply("2", "该动态不在征求意见中");
                }
                JsonObject feedback = new JsonObject();
                for (String key : new String[]{"id", "newsId", "standardId", "chapterId", "feedbackType", "feedbackDescribe"}) {
                    feedback.addProperty(key, form.get(key));
                }
                feedback.addProperty("userName", user.get("userName").getAsString());
                array(data, "draftFeedbacks").add(feedback);
                return StandInServer.reply("1", "");
            }
        });
        // my inbox: type 1 questions to companies, 2 my own, 3 questions to editors, 4 suggestions received
        server.route(StandInServer.API + "bzt/getUserRecords", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String userName = user.get("userName").getAsString();
                String type = form.get("type");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject record : objects(data, "feedbackRecords")) {
                    boolean mine = userName.equals(StandInServer.string(record, "userName"));
                    int to = record.get("feedbackTo").getAsInt();
                    boolean question = record.get("FeedbackType").getAsInt() == 1;
                    if ("2".equals(type) ? mine : !mine && ("4".equals(type) ? !question
                            : question && to == ("1".equals(type) ? 1 : 3))) {
                        found.add(summary(data, record, userName));
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("totalCount", found.size());
                reply.add("contents", StandInServer.page(found, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });
        server.route(StandInServer.API + "bzt/v1/getAllContents", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject record = find(data, "feedbackRecords", "id", form.get("mainId"));
                JsonObject opinion = find(data, "opinions", "id", form.get("mainId"));
                if (record == null && opinion != null) { // app feedback (addOpinion): its one message
                    record = new JsonObject();
                    JsonArray contents = new JsonArray();
                    contents.add(content(opinion.get("id").getAsString(), "0", opinion.get("feedbackDescribe").getAsString(),
                            opinion.get("feedbackTime").getAsString(), 1, opinion.get("userName").getAsString()));
                    record.add("contents", contents);
                }
                if (record == null) {
                    return StandInServer.reply("2", "没有该问题");
                }
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement element : record.getAsJsonArray("contents")) {
                    JsonObject item = element.getAsJsonObject().deepCopy();
                    JsonArray photos = new JsonArray();
                    for (JsonObject photo : objects(data, "uploadedPhotos")) {
                        if (item.get("id").getAsString().equals(StandInServer.string(photo, "standardFeedbackId"))) {
                            JsonObject one = new JsonObject();
                            one.add("photoId", photo.get("id"));
                            one.add("photoUrl", photo.get("photoUrl"));
                            photos.add(one);
                        }
                    }
                    item.add("photos", photos);
                    found.add(item);
                }
                element(record, "seen").addProperty(user.get("userName").getAsString(), found.size());
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("totalCount", found.size());
                reply.add("contents", StandInServer.page(found, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });
        // a message in a thread: the asker adds to the question, one other user answers it
        server.route(StandInServer.API + "bzt/uploadUserAddContent", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String userName = user.get("userName").getAsString();
                JsonObject record = null;
                for (JsonObject candidate : objects(data, "feedbackRecords")) {
                    for (JsonElement item : candidate.getAsJsonArray("contents")) {
                        if (item.getAsJsonObject().get("id").getAsString().equals(form.get("pid"))) {
                            record = candidate;
                        }
                    }
                }
                if (record == null || form.get("content").isEmpty()) {
                    return StandInServer.reply("2", "没有该问题");
                }
                boolean asker = userName.equals(StandInServer.string(record, "userName"));
                for (JsonElement item : record.getAsJsonArray("contents")) {
                    JsonObject content = item.getAsJsonObject();
                    if (!asker && content.get("type").getAsInt() == 2 && !userName.equals(StandInServer.string(content, "userName"))) {
                        return StandInServer.reply("3", "此问题已有专家回复");
                    }
                }
                record.getAsJsonArray("contents").add(content(form.get("id"), form.get("pid"), form.get("content"),
                        form.get("date"), asker ? 1 : 2, userName));
                return StandInServer.reply("1", "");
            }
        });
        // the asker rates the answer: isResolved 2 = resolved (state 2), 1 = not resolved (state 3);
        // the user who answered may mark it resolved (score -1)
        server.route(StandInServer.API + "bzt/resolveOrNotResolve", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject record = find(data, "feedbackRecords", "id", form.get("questionId"));
                boolean answerer = false;
                for (JsonElement item : record == null ? new JsonArray() : record.getAsJsonArray("contents")) {
                    answerer |= item.getAsJsonObject().get("type").getAsInt() == 2
                            && user.get("userName").equals(item.getAsJsonObject().get("userName"));
                }
                if (record == null || !user.get("userName").equals(record.get("userName"))
                        && !(answerer && "2".equals(form.get("isResolved")))) {
                    return StandInServer.reply("2", "只有提问者或回答者可以评价");
                }
                record.addProperty("state", "2".equals(form.get("isResolved")) ? 2 : 3);
                record.addProperty("score", Integer.parseInt(form.get("score")));
                return StandInServer.reply("1", "");
            }
        });

        // ---- ratings of a standard (CommentsActivity), newest first ----
        server.route(StandInServer.API + "getComments", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject comment : objects(data, "standardComments")) {
                    if (comment.get("standardId").getAsString().equals(form.get("standrdId"))) {
                        found.add(0, comment);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("comments", StandInServer.page(found, null, null));
                return reply;
            }
        });
        server.route(StandInServer.API + "uploadStandardEvaluation", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                int score = Integer.parseInt(form.get("score"));
                if (find(data, "catalogue", "id", form.get("standardId")) == null || score < 1 || score > 5
                        || form.get("content").trim().isEmpty()) {
                    return StandInServer.reply("2", "标准不存在或评价无效");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("standardId", form.get("standardId"));
                comment.add("DisplayName", user.get("displayname"));
                comment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                comment.addProperty("content", form.get("content").trim());
                comment.addProperty("score", score);
                array(data, "standardComments").add(comment);
                return StandInServer.reply("1", "");
            }
        });
    }

    /** A record as the inbox lists it, with its standard, last reply and the messages the user has not seen. */
    private static JsonObject summary(JsonObject data, JsonObject record, String userName) {
        JsonObject item = record.deepCopy();
        JsonArray contents = (JsonArray) item.remove("contents");
        JsonObject standard = find(data, "catalogue", "id", StandInServer.string(record, "standardId"));
        item.add("standardSerialnumber", standard.get("serialnumber"));
        item.add("standardName", standard.get("name"));
        item.add("latestReplyContent", contents.get(contents.size() - 1).getAsJsonObject().get("des"));
        JsonObject seen = element(item, "seen");
        item.addProperty("notSeeCount", contents.size() - (seen.has(userName) ? seen.get(userName).getAsInt() : 0));
        item.remove("seen");
        return item;
    }

    private static JsonObject content(String id, String pid, String des, String date, int type, String userName) {
        JsonObject content = new JsonObject();
        content.addProperty("id", id);
        content.addProperty("pid", pid);
        content.addProperty("des", des);
        content.addProperty("date", date);
        content.addProperty("type", type);
        content.addProperty("userName", userName);
        return content;
    }

    private static int voteState(JsonObject vote, JsonObject user) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.compareTo(vote.get("stopDate").getAsString()) > 0) {
            return 3;
        }
        return vote.getAsJsonObject("ballots").has(user.get("userName").getAsString()) ? 2 : 1;
    }

    /** True when the request leaves the field out (null or empty) or gives the item's value. */
    private static boolean matches(JsonObject item, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(StandInServer.string(item, key));
    }

    /** Page pageNum (from 1) of pageCount items. */

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<String>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JsonArray array(JsonObject data, String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    private static JsonObject element(JsonObject data, String key) {
        if (!data.has(key)) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    private static List<JsonObject> objects(JsonObject data, String key) {
        List<JsonObject> objects = new ArrayList<JsonObject>();
        for (JsonElement element : array(data, key)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    private static List<JsonObject> records(JsonObject data, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject item : objects(data, "feedbackRecords")) {
            if (value.equals(StandInServer.string(item, key))) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject find(JsonObject data, String list, String key, String value) {
        for (JsonObject item : objects(data, list)) {
            if (value != null && value.equals(StandInServer.string(item, key))) {
                return item;
            }
        }
        return null;
    }
}
