package com.ixvivel.mobilebzt.yx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in server's endpoints for the account area (device binding, passwords, home banner and
 * device report, code lookup, user info). Its seed (stubs/server/seed-account.json: banners, scan
 * codes, reported devices, an account bound to another phone) is merged into server.data, where
 * other areas can read it too.
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(final StandInServer server) throws Exception {
        for (Map.Entry<String, JsonElement> entry : server.seed("seed-account.json").entrySet()) {
            if ("accounts".equals(entry.getKey())) { // this area's accounts join seed.json's, password kept as md5
                for (JsonElement account : entry.getValue().getAsJsonArray()) {
                    JsonObject object = account.getAsJsonObject();
                    object.addProperty("md5", StandInServer.md5(object.remove("password").getAsString()));
                    server.data.getAsJsonArray("accounts").add(object);
                }
            } else if (!server.data.has(entry.getKey())) {
                server.data.add(entry.getKey(), entry.getValue());
            }
        }
        final String api = StandInServer.API;
        // forgot password: userName, verifyCode (flag 2), newPassword = md5; 3 = wrong code
        server.route(api + "bzt/changePassword", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject account = server.account(form.get("userName"));
                if (account == null) {
                    return StandInServer.reply("2", "账号不存在");
                }
                if (!server.checkSmsCode(form.get("userName"), form.get("verifyCode"))) {
                    return StandInServer.reply("3", "验证码错误");
                }
                account.addProperty("md5", form.get("newPassword").toLowerCase());
                return StandInServer.reply("1", "");
            }
        });
        // change password: both md5, any case; 3 = wrong old password, 4 = same as the old one
        server.route(api + "resetpwd", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String old = StandInServer.string(user, "md5");
                if (!old.equalsIgnoreCase(form.get("Oldepassword"))) {
                    return StandInServer.reply("3", "原密码错误");
                }
                if (old.equalsIgnoreCase(form.get("Password"))) {
                    return StandInServer.reply("4", "和原密码相同");
                }
                user.addProperty("md5", form.get("Password").toLowerCase());
                return StandInServer.reply("1", "");
            }
        });
        // set a password after an SMS-code login
        server.route(api + "setPassword", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String password = form.get("password");
                if (password == null || password.isEmpty()) {
                    return StandInServer.reply("2", "密码不能为空");
                }
                user.addProperty("md5", password.toLowerCase());
                return StandInServer.reply("1", "");
            }
        });
        // unbind this account's device with an unbind code (flag 4); 2 = wrong code
        server.route(api + "bzt/deleteDevice", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                if (!server.checkSmsCode(StandInServer.string(user, "userName"), form.get("code"))) {
                    return StandInServer.reply("2", "验证码错误");
                }
                user.remove("deviceId");
                return StandInServer.reply("1", "");
            }
        });
        // home banner: by catory and area (area "0" shows everywhere), pageNum from 1
        server.route(api + "bzt/v1/getBanner", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray matches = new JsonArray();
                for (JsonElement element : server.data.getAsJsonArray("banners")) {
                    JsonObject banner = element.getAsJsonObject();
                    String area = StandInServer.string(banner, "areaid");
                    if (StandInServer.string(banner, "catory").equals(form.get("catory"))
                            && ("0".equals(area) || area.equals(form.get("areaid")))) {
                        JsonObject item = banner.deepCopy();
                        if (item.has("voteModel")) { // the vote page, on this server
                            JsonObject vote = item.getAsJsonObject("voteModel");
                            vote.addProperty("url", server.address() + StandInServer.string(vote, "url"));
                        }
                        matches.add(item);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", StandInServer.page(matches, form.get("pageNum"), form.get("pageCount")));
                return reply;
            }
        });
        // the home screen's device report, kept per device
        server.route(api + "bzt/v1/deviceinit", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject device = new JsonObject();
                for (Map.Entry<String, String> field : form.entrySet()) {
                    device.addProperty(field.getKey(), field.getValue());
                }
                synchronized (server) {
                    JsonArray devices = server.data.getAsJsonArray("devices");
                    for (int i = devices.size() - 1; i >= 0; i--) {
                        if (form.get("deviceId").equals(StandInServer.string(devices.get(i).getAsJsonObject(), "deviceId"))) {
                            devices.remove(i);
                        }
                    }
                    devices.add(device);
                }
                return StandInServer.reply("1", "");
            }
        });
        // QR / typed code: 1 message, 2 web page, 3 certificate fields; an unknown code is 4
        server.route(api + "bzt/scancode", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                for (JsonElement element : server.data.getAsJsonArray("scanCodes")) {
                    JsonObject code = element.getAsJsonObject();
                    if (StandInServer.string(code, "code").equals(form.get("code"))) {
                        JsonObject reply = StandInServer.reply("1", StandInServer.string(code, "msg"));
                        for (String key : new String[]{"type", "data"}) {
                            if (code.has(key)) {
                                reply.add(key, code.get(key));
                            }
                        }
                        if (code.has("url")) { // the web kind's page, on this server
                            reply.addProperty("url", server.address() + StandInServer.string(code, "url"));
                        }
                        return reply;
                    }
                }
                JsonObject reply = StandInServer.reply("1", "无法识别");
                reply.addProperty("type", 4);
                return reply;
            }
        });
        server.route(api + "bzt/v1/getUserInfo", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject info = new JsonObject();
                info.add("displayname", user.get("displayname"));
                info.add("imgurl", user.get("imgurl"));
                info.addProperty("orgrname", StandInServer.string(user, "orgrname"));
                info.add("integral", user.get("Integral"));
                info.addProperty("userType", user.get("userType").getAsString());
                // a company's invite still waiting for the user's answer (ProfileEndpoints' invites)
                for (JsonElement element : server.data.getAsJsonArray("invites")) {
                    JsonObject invite = element.getAsJsonObject();
                    if (user.get("userName").equals(invite.get("userName")) && invite.get("state").getAsInt() == 0) {
                        info.addProperty("applaymsg", invite.get("companyName").getAsString() + "邀请您加入");
                        info.add("applyId", invite.get("applyId"));
                        info.add("companyName", invite.get("companyName"));
                        info.add("remark", invite.get("remark"));
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("user", info);
                return reply;
            }
        });
    }

    /** One page of a list: pageNum from 1, pageCount items. */
}
