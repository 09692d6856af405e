/*
 * Registers handlers on the given server for personal-centre requests: profile edits, app
 * feedback, messages, the app market, shares, joining a company, orders and development info.
 * register first loads its state from one seed file, adds empty order and share lists, puts the
 * opinion and invite arrays into the server's shared data, and gives accounts with no sex field
 * defaults. The handlers then read and change these JsonObjects while holding the server's lock.
 * The helper mine picks a user's entries by userName, newest first, and order replies take their
 * payment figures from the server's isPaid.
 */
package com.ixvivel.mobilebzt.yx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's endpoints for the personal centre (profile, about, app feedback, messages,
 * app market, sharing, company upgrade, purchases). Starts from stubs/server/seed-profile.json and
 * keeps what requests write. Orders stay unpaid: only test code marks a purchase paid.
 */
final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(final StandInServer server) throws Exception {
        final JsonObject data = server.seed("seed-profile.json");
        final String api = StandInServer.API;
        final String host = server.address();
        data.add("orders", new JsonArray());
        data.add("shares", new JsonArray());
        // read by other areas too: a feedback thread (getAllContents) and the user info (getUserInfo)
        server.data.add("opinions", data.get("opinions"));
        server.data.add("invites", data.get("invites"));
        for (JsonElement account : server.data.getAsJsonArray("accounts")) { // profile fields not yet given
            if (!account.getAsJsonObject().has("sex")) {
                account.getAsJsonObject().addProperty("sex", 0);
                account.getAsJsonObject().addProperty("signinfo", "");
            }
        }

        // the profile form: nickname, sex, area, introduction and, when given, a new head image
        StandInServer.Endpoint profile = new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String name = form.get("name");
                if (name == null || name.trim().isEmpty()) {
                    return StandInServer.reply("2", "昵称不可为空");
                }
                JsonObject reply = StandInServer.reply("1", "");
                synchronized (server) {
                    user.addProperty("displayname", name.trim());
                    user.addProperty("sex", "1".equals(form.get("sex")) ? 1 : 2);
                    user.addProperty("signinfo", form.get("signinfo"));
                    if (form.get("area") != null && !"-1".equals(form.get("area")) && !form.get("area").isEmpty()) {
                        user.addProperty("areaId", form.get("area"));
                    }
                    String img = form.get("img");
                    if (img != null && !img.isEmpty()) {
                        String path = "/upload/head/" + user.get("userId").getAsString() + "-" + UUID.randomUUID() + "."
                                + form.get("extension");
                        server.putFile(path, java.util.Base64.getMimeDecoder().decode(img));
                        user.addProperty("imgurl", host + path);
                    }
                    reply.add("imgurl", user.get("imgurl"));
                }
                return reply;
            }
        };
        server.route(api + "bzt/user/v1/resetuserinfo", true, profile);
        server.route(api + "bzt/user/v2/resetuserinfo", true, profile);

        // app feedback: a bug report (2) or suggestion (3); its photo goes to uploadPhoto with the returned id
        server.route(api + "bzt/addOpinion", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String text = form.get("feedbackDescribe");
                if (text == null || text.trim().isEmpty()) {
                    return StandInServer.reply("2", "内容不能为空");
                }
                JsonObject opinion = new JsonObject();
                opinion.addProperty("id", UUID.randomUUID().toString());
                opinion.add("userName", user.get("userName"));
                opinion.addProperty("feedbackDescribe", text);
                opinion.addProperty("feedbackType", Integer.parseInt(form.get("feedbackType")));
                opinion.addProperty("feedbackTime", now("yyyy-MM-dd HH:mm"));
                opinion.addProperty("state", 1);
                synchronized (server) {
                    data.getAsJsonArray("opinions").add(opinion);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("OpinionId", opinion.get("id"));
                return reply;
            }
        });
        // the user's app feedback, newest first
        server.route(api + "getFeedBack", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray list = new JsonArray();
                for (JsonObject opinion : mine(server, data.getAsJsonArray("opinions"), user)) {
                    list.add(opinion);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("feedbacks", list);
                return reply;
            }
        });
        // "my questions and suggestions": type 5 is the user's app feedback, one page at a time
        server.route(api + "bzt/v1/getUserRecords", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray records = new JsonArray();
                if ("5".equals(form.get("type"))) {
                    for (JsonObject opinion : mine(server, data.getAsJsonArray("opinions"), user)) {
                        JsonObject record = new JsonObject();
                        record.add("id", opinion.get("id"));
                        record.add("date", opinion.get("feedbackTime"));
                        record.add("questionDes", opinion.get("feedbackDescribe"));
                        record.add("FeedbackType", opinion.get("feedbackType"));
                        record.add("state", opinion.get("state"));
                        record.add("userName", user.get("displayname"));
                        records.add(record);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("totalCount", records.size());
                reply.add("contents", StandInServer.page(records, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });

        // the user's messages, in their groups, unread counted
        server.route(api + "bzt/v1/getUserMsg", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray groups = new JsonArray();
                synchronized (server) {
                    for (JsonElement element : data.getAsJsonArray("messageGroups")) {
                        JsonObject group = element.getAsJsonObject().deepCopy();
                        String name = group.get("name").getAsString();
                        JsonArray messages = new JsonArray();
                        int unread = 0;
                        for (JsonObject message : mine(server, server.data.getAsJsonArray("messages"), user)) {
                            if (name.equals(message.has("group") ? message.get("group").getAsString() : name)) {
                                JsonObject shown = message.deepCopy();
                                shown.addProperty("webUrl", host + StandInServer.string(message, "webUrl"));
                                messages.add(shown);
                                unread += message.get("state").getAsInt() == 0 ? 1 : 0;
                            }
                        }
                        if (messages.size() > 0) {
                            group.addProperty("iconUrl", host + StandInServer.string(group, "iconUrl"));
                            group.addProperty("count", String.valueOf(unread));
                            group.add("messageList", messages);
                            groups.add(group);
                        }
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", groups);
                return reply;
            }
        });
        server.route(api + "bzt/v1/readMsg", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                for (JsonObject message : mine(server, server.data.getAsJsonArray("messages"), user)) {
                    if (message.get("id").getAsString().equals(form.get("id"))) {
                        synchronized (server) {
                            message.addProperty("state", 1);
                        }
                        return StandInServer.reply("1", "");
                    }
                }
                return StandInServer.reply("2", "消息不存在");
            }
        });

        // the app market, one page at a time
        server.route(api + "bzt/getSoftwares", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray apps = new JsonArray();
                for (JsonElement element : server.data.getAsJsonArray("apps")) {
                    JsonObject app = element.getAsJsonObject().deepCopy();
                    app.addProperty("iconUrl", host + StandInServer.string(app, "iconUrl"));
                    app.addProperty("detailUrl", host + StandInServer.string(app, "detailUrl"));
                    apps.add(app);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("softwares", StandInServer.page(apps, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });

        // a completed share: the user's first share earns points; isShared tells earlier shares
        server.route(api + "bzt/getShareResult", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject share = new JsonObject();
                share.add("userName", user.get("userName"));
                share.addProperty("shareObject", form.get("shareObject"));
                int earlier;
                synchronized (server) {
                    earlier = mine(server, data.getAsJsonArray("shares"), user).size();
                    data.getAsJsonArray("shares").add(share);
                    if (earlier == 0) {
                        int integral = user.has("Integral") ? user.get("Integral").getAsInt() : 0;
                        user.addProperty("Integral", integral + data.get("shareIntegral").getAsInt());
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("isShared", earlier);
                return reply;
            }
        });

        // a personal account joins a company by the company's invitation code
        server.route(api + "bzt/inviteapply/v1/add", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                if (user.get("userType").getAsInt() != 2) {
                    return StandInServer.reply("2", "您已是企业用户");
                }
                for (JsonElement element : data.getAsJsonArray("companies")) {
                    JsonObject company = element.getAsJsonObject();
                    if (company.get("inviteCode").getAsString().equalsIgnoreCase(String.valueOf(form.get("code")))) {
                        joinCompany(server, user, company.get("name").getAsString());
                        return StandInServer.reply("3", "已升级为企业用户");
                    }
                }
                return StandInServer.reply("2", "邀请码无效");
            }
        });
        // companies of an area (empty: every area) whose name holds the keyword, one page at a time;
        // a user whose join request waits gets "3" and that company instead
        server.route(api + "bzt/inviteapply/v1/searchcompany", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String area = form.get("areaId") == null ? "" : form.get("areaId");
                String keyword = form.get("keyword") == null ? "" : form.get("keyword").trim();
                JsonArray found = new JsonArray();
                JsonObject applied = null;
                synchronized (server) {
                    for (JsonElement element : data.getAsJsonArray("companies")) {
                        JsonObject company = element.getAsJsonObject();
                        JsonObject shown = new JsonObject();
                        shown.add("companyId", company.get("companyId"));
                        shown.add("companyName", company.get("name"));
                        if (company.has("applications") && !mine(server, company.getAsJsonArray("applications"), user).isEmpty()) {
                            applied = shown;
                        } else if ((area.isEmpty() || area.equals(company.get("areaId").getAsString()))
                                && company.get("name").getAsString().contains(keyword)) {
                            found.add(shown);
                        }
                    }
                }
                JsonObject reply = StandInServer.reply(applied == null ? "1" : "3", "");
                if (applied != null) {
                    found = new JsonArray();
                    found.add(applied);
                }
                reply.add("data", applied == null ? StandInServer.page(found, form.get("pageNum"), form.get("pageCount")) : found);
                return reply;
            }
        });
        // a personal account asks to join a company; the request waits in the company's applications
        server.route(api + "bzt/inviteapply/v1/joincompany", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String name = form.get("name");
                if (user.get("userType").getAsInt() != 2 || name == null || name.trim().isEmpty()) {
                    return StandInServer.reply("2", "无法申请");
                }
                synchronized (server) {
                    for (JsonElement element : data.getAsJsonArray("companies")) {
                        JsonObject company = element.getAsJsonObject();
                        if (company.has("applications") && !mine(server, company.getAsJsonArray("applications"), user).isEmpty()) {
                            return StandInServer.reply("3", "已申请");
                        }
                    }
                    for (JsonElement element : data.getAsJsonArray("companies")) {
                        JsonObject company = element.getAsJsonObject();
                        if (company.get("companyId").getAsString().equals(form.get("companyid"))) {
                            JsonObject application = new JsonObject();
                            application.add("userName", user.get("userName"));
                            application.addProperty("name", name.trim());
                            application.addProperty("remark", form.get("remark"));
                            application.addProperty("state", 0);
                            if (!company.has("applications")) {
                                company.add("applications", new JsonArray());
                            }
                            company.getAsJsonArray("applications").add(application);
                            return StandInServer.reply("1", "");
                        }
                    }
                }
                return StandInServer.reply("2", "企业不存在");
            }
        });
        // the answer to a company's invitation: state 1 accepts, 2 refuses
        server.route(api + "bzt/inviteapply/v1/treat", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (server) {
                    for (JsonElement element : data.getAsJsonArray("invites")) {
                        JsonObject invite = element.getAsJsonObject();
                        if (!invite.get("applyId").getAsString().equals(form.get("applyId"))) {
                            continue;
                        }
                        if (invite.get("state").getAsInt() != 0) {
                            return StandInServer.reply("3", "邀请已处理");
                        }
                        if ("1".equals(form.get("state"))) {
                            joinCompany(server, server.account(invite.get("userName").getAsString()),
                                    invite.get("companyName").getAsString());
                        } else if (!"2".equals(form.get("state"))) {
                            return StandInServer.reply("2", "无效的处理");
                        }
                        invite.addProperty("state", Integer.parseInt(form.get("state")));
                        return StandInServer.reply("1", "");
                    }
                }
                return StandInServer.reply("2", "邀请不存在");
            }
        });

        // buying a standard: an order is made; billing answers unpaid, so no payment follows
        StandInServer.Endpoint buy = new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) throws Exception {
                JsonObject standard = StandardsEndpoints.standard(server, form.get("stands"));
                int years = Integer.parseInt(form.get("years"));
                if (standard == null || years < 1) {
                    return StandInServer.reply("2", "无效的订单");
                }
                JsonObject order = new JsonObject();
                order.addProperty("orderNum", now("yyyyMMddHHmmss") + (data.getAsJsonArray("orders").size() + 1));
                order.add("userName", user.get("userName"));
                order.add("standardId", standard.get("standardId"));
                order.add("standardName", standard.get("name"));
                order.add("price", standard.get("price"));
                order.addProperty("amount", years);
                order.addProperty("hasInvoice", form.get("titile") == null || form.get("titile").isEmpty() ? "0" : "1");
                order.addProperty("invoiceTitle", form.get("titile"));
                order.addProperty("postAddress", form.get("address"));
                order.addProperty("createTime", now("yyyy-MM-dd HH:mm"));
                synchronized (server) {
                    data.getAsJsonArray("orders").add(order);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("orderId", order.get("orderNum"));
                return reply;
            }
        };
        server.route(api + "bzt/v2/buyService", true, buy);
        server.route(api + "bzt/v2/buyVipServiceWX", true, buy);
        // the user's orders; an order shows a payment only once billing has one
        server.route(api + "bzt/v1/getorderlist", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray list = new JsonArray();
                for (JsonObject order : mine(server, data.getAsJsonArray("orders"), user)) {
                    list.add(shown(server, order));
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", list);
                return reply;
            }
        });
        server.route(api + "bzt/v1/getorderdetail", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                for (JsonObject order : mine(server, data.getAsJsonArray("orders"), user)) {
                    if (order.get("orderNum").getAsString().equals(form.get("ordernum"))) {
                        JsonObject reply = shown(server, order);
                        reply.addProperty("errorCode", "1");
                        return reply;
                    }
                }
                return StandInServer.reply("2", "订单不存在");
            }
        });
        // the services bought: paid orders only, valid for the years bought
        server.route(api + "getBuyRecord", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) throws Exception {
                JsonArray records = new JsonArray();
                for (JsonObject order : mine(server, data.getAsJsonArray("orders"), user)) {
                    if (!server.isPaid(order.get("userName").getAsString(), order.get("standardId").getAsString())) {
                        continue;
                    }
                    JsonObject standard = StandardsEndpoints.standard(server, order.get("standardId").getAsString());
                    JsonObject record = new JsonObject();
                    record.addProperty("standardLevel", StandInServer.string(standard, "level"));
                    record.addProperty("areaId", StandInServer.string(standard, "areaId"));
                    record.addProperty("areaName", StandInServer.string(standard, "areaName"));
                    record.addProperty("count", 1);
                    record.addProperty("serviceDuration", "1");
                    String bought = order.get("createTime").getAsString().substring(0, 10);
                    Calendar end = Calendar.getInstance();
                    end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(bought));
                    end.add(Calendar.YEAR, order.get("amount").getAsInt());
                    record.addProperty("buyTime", bought);
                    record.addProperty("expirationTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
                    record.add("price", order.get("price"));
                    records.add(record);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("datas", records);
                return reply;
            }
        });

        // the app's name and its development and support units for an area
        server.route(api + "bzt/getDevelopInfo", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                for (JsonElement element : data.getAsJsonArray("developInfo")) {
                    JsonObject info = element.getAsJsonObject();
                    if (info.get("areaId").getAsString().equals(form.get("areaId"))) {
                        JsonObject reply = info.deepCopy();
                        reply.addProperty("errorCode", 1);
                        return reply;
                    }
                }
                return StandInServer.reply("2", "该地区暂无信息");
            }
        });
    }

    /** The entries of a list that belong to the user, newest first. */
    private static java.util.List<JsonObject> mine(StandInServer server, JsonArray list, JsonObject user) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<JsonObject>();
        synchronized (server) {
            for (JsonElement element : list) {
                if (user.get("userName").equals(element.getAsJsonObject().get("userName"))) {
                    mine.add(0, element.getAsJsonObject());
                }
            }
        }
        return mine;
    }

    /** An order as the app reads it: the payment is shown only when billing has it as paid. */
    private static JsonObject shown(StandInServer server, JsonObject order) {
        JsonObject shown = order.deepCopy();
        boolean paid = server.isPaid(order.get("userName").getAsString(), order.get("standardId").getAsString());
        shown.addProperty("payDateTime", order.get("createTime").getAsString());
        shown.addProperty("payMoney", paid ? String.valueOf(order.get("price").getAsInt() * order.get("amount").getAsInt()) : "0");
        return shown;
    }

    private static void joinCompany(StandInServer server, JsonObject account, String company) {
        synchronized (server) {
            account.addProperty("userType", 1);
            account.addProperty("orgrname", company);
        }
    }

    /** One page of a list: pageNum from 1, pageCount items. */

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
