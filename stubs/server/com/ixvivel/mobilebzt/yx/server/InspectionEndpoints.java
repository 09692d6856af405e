package com.ixvivel.mobilebzt.yx.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The stand-in server's endpoints for construction inspection (projects, standard equipment records, forced chapters, spot checks, rechecks, enterprise quality). */
final class InspectionEndpoints {

    private static final String[] PROJECT_FIELDS = {"id", "parentId", "projectName", "projectType", "constructionUnitsId",
            "constructionUnitsName", "projectState", "addTime", "areaId"};

    private InspectionEndpoints() {
    }

    static void register(final StandInServer server) throws Exception {
        final JsonObject state = server.seed("seed-inspection.json");
        final Gson gson = new Gson();
        for (JsonElement plan : state.getAsJsonArray("constructionPlans")) { // the file host holds each plan's document
            server.putFile(StandInServer.string(plan.getAsJsonObject(), "url"),
                    StandInServer.string(plan.getAsJsonObject(), "name").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // the user's projects (with their monomer projects), as the picker lists them
        server.route(StandInServer.API + "getProject", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("projects", mine(state.getAsJsonArray("projects"), user));
                return reply;
            }
        });
        // the project switcher: every project whose name holds the key, with its monomer projects,
        // page "pagesize" (from 1) of "pagecount" rows
        server.route(StandInServer.API + "bzt/v1/newsearchprjresult", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                String key = form.get("key") == null ? "" : form.get("key");
                JsonArray found = new JsonArray();
                synchronized (state) {
                    for (JsonElement element : state.getAsJsonArray("projects")) {
                        JsonObject project = element.getAsJsonObject();
                        if ("0".equals(StandInServer.string(project, "parentId")) && project.get("projectName").getAsString().contains(key)) {
                            JsonObject shown = project.deepCopy();
                            JsonArray pitem = new JsonArray();
                            for (JsonElement child : state.getAsJsonArray("projects")) {
                                if (project.get("id").equals(child.getAsJsonObject().get("parentId"))) {
                                    pitem.add(child);
                                }
                            }
                            shown.add("pitem", pitem);
                            found.add(shown);
                        }
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", StandInServer.page(found, form.get("pagesize"), form.get("pagecount")));
                return reply;
            }
        });
        // a project or monomer project made on the phone: 3 when the user has another of that name
        server.route(StandInServer.API + "uploadProject", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (state) {
                    JsonArray projects = state.getAsJsonArray("projects");
                    JsonObject same = find(projects, "id", form.get("id"));
                    for (JsonElement element : mine(projects, user)) {
                        JsonObject other = element.getAsJsonObject();
                        if (other != same && String.valueOf(form.get("projectName")).equals(StandInServer.string(other, "projectName"))
                                && String.valueOf(form.get("parentId")).equals(StandInServer.string(other, "parentId"))) {
                            return StandInServer.reply("3", "存在同名工程");
                        }
                    }
                    JsonObject project = same == null ? new JsonObject() : same;
                    for (String field : PROJECT_FIELDS) {
                        project.addProperty(field, form.get(field));
                    }
                    project.addProperty("conUnitId", form.get("constructionUnitsId"));
                    project.addProperty("conUnitName", form.get("constructionUnitsName"));
                    project.add("userName", user.get("userName"));
                    if (same == null) {
                        projects.add(project);
                    }
                    return StandInServer.reply("1", "");
                }
            }
        });
        // a standard-equipment record: a new one gets the next number of its project
        server.route(StandInServer.API + "uploadStandardCheckRecord", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (state) {
                    JsonObject project = find(state.getAsJsonArray("projects"), "id", form.get("projectId"));
                    if (project == null || !user.get("userName").equals(project.get("userName"))) {
                        return StandInServer.reply("2", "no such project");
                    }
                    JsonArray records = state.getAsJsonArray("records");
                    JsonObject record = find(records, "inspectionId", form.get("id"));
                    if (record == null) {
                        record = new JsonObject();
                        record.addProperty("inspectionId", form.get("id"));
                        record.addProperty("number", String.format("BZ-%04d", records.size() + 1));
                        record.add("checkItems", new JsonArray());
                        record.add("standardEquips", new JsonArray());
                        records.add(record);
                    }
                    record.addProperty("projectId", form.get("projectId"));
                    record.addProperty("checkTime", form.get("checkTime"));
                    record.addProperty("type", form.containsKey("type") ? Integer.parseInt(form.get("type")) : 1);
                    JsonObject reply = StandInServer.reply("1", "");
                    reply.add("number", record.get("number"));
                    return reply;
                }
            }
        });
        server.route(StandInServer.API + "uploadCheckItem", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return replaceList(state, form.get("standardInspectionRecordsId"), "checkItems", form.get("items"));
            }
        });
        server.route(StandInServer.API + "uploadStandardEquip", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return replaceList(state, form.get("standardInspectionRecordsId"), "standardEquips", form.get("standardEquips"));
            }
        });
        // spot checks of an uploaded record, each kept by id
        server.route(StandInServer.API + "bzt/newuploadSpotCheckRecords", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (state) {
                    JsonObject record = find(state.getAsJsonArray("records"), "inspectionId", form.get("standardInspectionRecordsId"));
                    if (record == null || form.get("records") == null) {
                        return StandInServer.reply("2", "no such record");
                    }
                    for (JsonElement check : gson.fromJson(form.get("records"), JsonArray.class)) {
                        keep(record, "spotCheckRecords", check.getAsJsonObject());
                    }
                    return StandInServer.reply("1", "");
                }
            }
        });
        // rechecks: each is kept (by id) on the record that holds its uploaded spot check
        server.route(StandInServer.API + "uploadReviewRecord", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (state) {
                    for (JsonElement element : gson.fromJson(form.get("records"), JsonArray.class)) {
                        JsonObject review = element.getAsJsonObject();
                        JsonObject holder = null;
                        for (JsonElement record : state.getAsJsonArray("records")) {
                            JsonArray checks = record.getAsJsonObject().getAsJsonArray("spotCheckRecords");
                            if (checks != null && find(checks, "id", StandInServer.string(review, "spotCheckRecordsId")) != null) {
                                holder = record.getAsJsonObject();
                            }
                        }
                        if (holder == null) {
                            return StandInServer.reply("2", "spot check not uploaded");
                        }
                        keep(holder, "reviewRecords", review);
                    }
                    return StandInServer.reply("1", "");
                }
            }
        });
        // a project with its monomer projects, and the rows its detail page lists
        server.route(StandInServer.API + "bzt/getProjectInfo", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (state) {
                    JsonObject project = find(state.getAsJsonArray("projects"), "id", form.get("id"));
                    if (project == null) {
                        return StandInServer.reply("2", "no such project");
                    }
                    JsonObject info = detail(project);
                    JsonArray pitem = new JsonArray();
                    for (JsonElement child : state.getAsJsonArray("projects")) {
                        if (project.get("id").equals(child.getAsJsonObject().get("parentId"))) {
                            pitem.add(detail(child.getAsJsonObject()));
                        }
                    }
                    info.add("pitem", pitem);
                    String[] types = {"", "房屋建筑", "市政工程", "轨道交通"};
                    String type = StandInServer.string(project, "projectType");
                    JsonArray data = new JsonArray();
                    data.add(row("工程名称", StandInServer.string(project, "projectName")));
                    data.add(row("工程类型", type != null && type.matches("[1-3]") ? types[Integer.parseInt(type)] : ""));
                    data.add(row("施工单位", StandInServer.string(project, "conUnitName")));
                    data.add(row("添加时间", StandInServer.string(project, "addTime")));
                    JsonObject reply = StandInServer.reply("1", "");
                    reply.add("info", info);
                    reply.add("data", data);
                    return reply;
                }
            }
        });
        // the projects that have a position, for the map
        server.route(StandInServer.API + "bzt/getProjectsPosition", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray data = new JsonArray();
                synchronized (state) {
                    for (JsonElement element : state.getAsJsonArray("projects")) {
                        JsonObject project = element.getAsJsonObject();
                        if (project.has("latitude")) {
                            JsonObject item = new JsonObject();
                            item.add("id", project.get("id"));
                            item.add("name", project.get("projectName"));
                            item.add("state", project.get("projectState"));
                            item.add("latitude", project.get("latitude"));
                            item.add("longitude", project.get("longitude"));
                            data.add(item);
                        }
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", data);
                return reply;
            }
        });
        // the construction plans of the given sub-items (itemid: their ids, comma separated), each with its document's address
        server.route(StandInServer.API + "bzt/getConstructionPlan", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                List<String> items = Arrays.asList(String.valueOf(form.get("itemid")).split(","));
                JsonArray data = new JsonArray();
                for (JsonElement plan : state.getAsJsonArray("constructionPlans")) {
                    if (items.contains(StandInServer.string(plan.getAsJsonObject(), "itemid"))) {
                        JsonObject shown = plan.getAsJsonObject().deepCopy();
                        shown.addProperty("url", server.address() + StandInServer.string(shown, "url"));
                        data.add(shown);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", data);
                return reply;
            }
        });
        // the project's uploaded records that the phone does not hold yet (inspectionids: those it holds)
        server.route(StandInServer.API + "bzt/getStandardEquipRecord", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                List<String> held = Arrays.asList(String.valueOf(form.get("inspectionids")).split(","));
                JsonArray data = new JsonArray();
                synchronized (state) {
                    for (JsonElement element : state.getAsJsonArray("records")) {
                        JsonObject record = element.getAsJsonObject();
                        if (String.valueOf(form.get("projectId")).equals(StandInServer.string(record, "projectId"))
                                && !held.contains(StandInServer.string(record, "inspectionId"))) {
                            JsonObject item = record.deepCopy();
                            item.add("standardEquipRecord", item.remove("standardEquips"));
                            for (JsonElement equip : item.getAsJsonArray("standardEquipRecord")) { // each standard's number, from the catalogue
                                JsonObject standard = StandardsEndpoints.standard(server, StandInServer.string(equip.getAsJsonObject(), "standardId"));
                                if (standard != null) {
                                    equip.getAsJsonObject().add("serialnumber", standard.get("serialnumber"));
                                }
                            }
                            for (JsonElement checkItem : item.getAsJsonArray("checkItems")) { // as uploadCheckItem names it
                                JsonObject fields = checkItem.getAsJsonObject();
                                if (fields.has("itemCategory")) {
                                    fields.add("category", fields.remove("itemCategory"));
                                }
                            }
                            item.add("chapterEquips", new JsonArray());
                            data.add(item);
                        }
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("data", data);
                return reply;
            }
        });
        // forced chapters of each division's standards, less the ones marked uninvolved
        server.route(StandInServer.API + "getChapterEquipCountInfo", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray records = gson.fromJson(form.get("records"), JsonArray.class);
                JsonArray counts = new JsonArray();
                for (JsonElement element : records) {
                    JsonObject record = element.getAsJsonObject();
                    JsonArray clauses = forcedChapters(state, StandInServer.string(record, "standIds"));
                    JsonObject count = new JsonObject();
                    count.add("depId", record.get("depId"));
                    count.addProperty("totalCount", clauses.size());
                    count.addProperty("uninvolveCount", uninvolved(clauses, StandInServer.string(record, "uninvolveChapterIds")));
                    counts.add(count);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("records", counts);
                return reply;
            }
        });
        // the forced clauses of the given standards, a page of them grouped by standard, with the counts of all
        server.route(StandInServer.API + "bzt/getEquipForcedChaptersByItemIds", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray clauses = forcedChapters(state, form.get("standIds"));
                int pageCount = Integer.parseInt(form.get("pageCount"));
                int first = (Integer.parseInt(form.get("pageNum")) - 1) * pageCount;
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (int i = Math.max(0, first); i < Math.min(clauses.size(), first + pageCount); i++) {
                    JsonObject item = clauses.get(i).getAsJsonObject().deepCopy();
                    item.add("StandardId", item.remove("standardId"));
                    item.addProperty("chapterType", 1);
                    items.add(item);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("totalCount", clauses.size());
                reply.addProperty("uninvolveCount", uninvolved(clauses, form.get("uninvolveChapterIds")));
                reply.add("contents", byStandard(state, items));
                return reply;
            }
        });
        // a page of the forced clauses of the given standards, grouped by standard; a clause carries no name
        server.route(StandInServer.API + "bzt/getChaptersByItemIds", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray clauses = forcedChapters(state, form.get("standIds"));
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonElement element : StandInServer.page(clauses, form.get("pageNum"), form.get("pageCount"))) {
                    JsonObject chapter = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", chapter.get("id"));
                    item.addProperty("StandardId", StandInServer.string(chapter, "standardId"));
                    item.add("serialnumber", chapter.get("serialnumber"));
                    item.addProperty("name", "");
                    item.add("content", chapter.get("brief"));
                    item.addProperty("caption", "");
                    item.add("brief", chapter.get("brief"));
                    item.addProperty("chapterType", 1);
                    item.addProperty("isForced", 1);
                    items.add(item);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.addProperty("totalCount", clauses.size());
                reply.add("contents", byStandard(state, items));
                return reply;
            }
        });
        // a forced-chapter record of an uploaded standard-equipment record; it gets a number
        server.route(StandInServer.API + "uploadForceChapterEquip", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (state) {
                    JsonObject record = find(state.getAsJsonArray("records"), "inspectionId", form.get("inspectionId"));
                    if (record == null) {
                        return StandInServer.reply("2", "standard record not uploaded");
                    }
                    JsonArray chapterEquips = record.has("chapterEquips") ? record.getAsJsonArray("chapterEquips") : new JsonArray();
                    record.add("chapterEquips", chapterEquips);
                    JsonObject equip = find(chapterEquips, "chapterEquipid", form.get("chapterEquipid"));
                    if (equip == null) {
                        equip = new JsonObject();
                        equip.addProperty("chapterEquipid", form.get("chapterEquipid"));
                        equip.addProperty("number", String.format("QT-%04d", chapterEquips.size() + 1));
                        chapterEquips.add(equip);
                    }
                    for (String field : new String[]{"checkTime", "totalCount", "uninvolveCount", "type"}) {
                        equip.addProperty(field, form.get(field));
                    }
                    equip.add("details", gson.fromJson(form.get("details"), JsonArray.class));
                    JsonObject reply = StandInServer.reply("1", "");
                    reply.add("number", equip.get("number"));
                    return reply;
                }
            }
        });
        server.route(StandInServer.API + "getConstructionUnits", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("details", mine(state.getAsJsonArray("constructionUnits"), user));
                return reply;
            }
        });
        server.route(StandInServer.API + "getEvaluationRecord", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray records = new JsonArray();
                for (JsonElement element : state.getAsJsonArray("evaluationRecords")) {
                    if (String.valueOf(form.get("constructionUnitsId")).equals(StandInServer.string(element.getAsJsonObject(), "constructionUnitsId"))) {
                        records.add(element);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("records", records);
                return reply;
            }
        });
        server.route(StandInServer.API + "getEvaluationRecordDetail", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                synchronized (state) {
                    JsonObject record = find(state.getAsJsonArray("evaluationRecords"), "id", form.get("evaluationRecordId"));
                    if (record == null) {
                        return StandInServer.reply("2", "no such evaluation record");
                    }
                    JsonObject reply = StandInServer.reply("1", "");
                    reply.add("details", record.get("details"));
                    return reply;
                }
            }
        });
        // a year's evaluation of a unit: its total and full-score count are worked out from the scored criteria
        server.route(StandInServer.API + "uploadEvaluationRecord", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray details = gson.fromJson(form.get("recordDetails"), JsonArray.class);
                synchronized (state) {
                    JsonArray records = state.getAsJsonArray("evaluationRecords");
                    JsonObject record = find(records, "id", form.get("id"));
                    if (record == null) {
                        record = new JsonObject();
                        record.addProperty("id", form.get("id"));
                        records.add(record);
                    }
                    record.addProperty("constructionUnitsId", form.get("constructionUnitsId"));
                    record.addProperty("checkTime", Integer.parseInt(form.get("checkTime")));
                    record.add("details", details);
                    int total = 0;
                    for (JsonElement detail : details) {
                        total += detail.getAsJsonObject().get("score").getAsInt();
                    }
                    record.addProperty("totalScore", total);
                    record.addProperty("checkedCount", details.size());
                    if (find(mine(state.getAsJsonArray("constructionUnits"), user), "conUnitsId", form.get("constructionUnitsId")) == null) {
                        JsonObject unit = new JsonObject();
                        unit.add("userName", user.get("userName"));
                        unit.addProperty("conUnitsId", form.get("constructionUnitsId"));
                        unit.addProperty("conUnitsName", form.get("constructionUnitsName"));
                        state.getAsJsonArray("constructionUnits").add(unit);
                    }
                    return StandInServer.reply("1", "");
                }
            }
        });
        // the user's special checks of a project (seed.json "spotChecks"), grouped by sponsoring unit
        server.route(StandInServer.API + "bzt/v2/getSpecialCheck", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                Map<String, JsonObject> units = new java.util.LinkedHashMap<String, JsonObject>();
                synchronized (server) {
                    for (JsonElement element : mine(server.data.getAsJsonArray("spotChecks"), user)) {
                        JsonObject check = element.getAsJsonObject();
                        if (!String.valueOf(form.get("projectId")).equals(StandInServer.string(check, "projectId"))) {
                            continue;
                        }
                        JsonObject unit = units.get(StandInServer.string(check, "unitId"));
                        if (unit == null) {
                            unit = new JsonObject();
                            unit.add("id", check.get("unitId"));
                            unit.add("unitName", check.get("unitName"));
                            unit.add("specialChecks", new JsonArray());
                            units.put(StandInServer.string(check, "unitId"), unit);
                        }
                        JsonObject item = check.deepCopy();
                        item.remove("details");
                        item.remove("userName");
                        unit.getAsJsonArray("specialChecks").add(item);
                    }
                }
                JsonArray sponsorUnits = new JsonArray();
                for (JsonObject unit : units.values()) {
                    sponsorUnits.add(unit);
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("sponsorUnits", sponsorUnits);
                return reply;
            }
        });
        server.route(StandInServer.API + "bzt/v2/getSpecialCheckDetails", true, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray details = new JsonArray();
                synchronized (server) {
                    JsonObject check = find(mine(server.data.getAsJsonArray("spotChecks"), user), "id", form.get("specialCheckId"));
                    if (check == null) {
                        return StandInServer.reply("2", "no such special check");
                    }
                    for (JsonElement element : check.getAsJsonArray("details")) {
                        JsonObject detail = element.getAsJsonObject().deepCopy();
                        detail.add("specialCheckDetailId", detail.get("id"));
                        detail.add("specialCheckId", check.get("id"));
                        detail.add("projectId", check.get("projectId"));
                        detail.addProperty("checkResult", detail.has("checkResult") ? detail.get("checkResult").getAsInt() : -1);
                        detail.addProperty("score", detail.has("score") ? detail.get("score").getAsInt() : 0);
                        details.add(detail);
                    }
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("specialCheckDetails", details);
                return reply;
            }
        });
        // results of special-check items: each is kept on its item; a check whose items all have one is done (state 1)
        server.route(StandInServer.API + "bzt/V1/uploadSpecialCheckDetail", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonArray results = gson.fromJson(form.get("specialCheckDetails"), JsonArray.class);
                synchronized (server) {
                    for (JsonElement element : results) {
                        JsonObject result = element.getAsJsonObject();
                        JsonObject check = find(server.data.getAsJsonArray("spotChecks"), "id", StandInServer.string(result, "specialCheckId"));
                        JsonObject detail = check == null ? null : find(check.getAsJsonArray("details"), "id", StandInServer.string(result, "specialCheckDetailId"));
                        if (detail == null) {
                            return StandInServer.reply("2", "no such special check item");
                        }
                        for (String field : new String[]{"checkResult", "score", "checkPart", "description", "checkTime", "responsibleId"}) {
                            detail.add(field, result.get(field));
                        }
                        boolean done = true;
                        for (JsonElement item : check.getAsJsonArray("details")) {
                            String checked = StandInServer.string(item.getAsJsonObject(), "checkTime");
                            done &= checked != null && !checked.isEmpty();
                        }
                        check.addProperty("state", done ? 1 : 0);
                    }
                }
                return StandInServer.reply("1", "");
            }
        });
        // one page of a standard's clauses (isForced 1: forced ones, 2: all), from the seed standards
        server.route(StandInServer.API + "bzt/getChapters", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject standard = StandardsEndpoints.standard(server, form.get("standardId"));
                if (standard == null) {
                    return StandInServer.reply("2", "no such standard");
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement c : standard.getAsJsonArray("chapters")) {
                    if (!"1".equals(form.get("isForced")) || c.getAsJsonObject().get("isforced").getAsInt() == 1) {
                        list.add(c.getAsJsonObject());
                    }
                }
                int count = Integer.parseInt(form.get("pageCount"));
                int from = (Integer.parseInt(form.get("pageNum")) - 1) * count;
                JsonArray chapters = new JsonArray();
                for (int i = Math.max(0, from); i < Math.min(list.size(), from + count); i++) {
                    chapters.add(StandardsEndpoints.pageRow(standard, list, i));
                }
                JsonObject reply = StandInServer.reply("1", "");
                reply.add("chapters", chapters);
                reply.addProperty("isBuy", 0);
                return reply;
            }
        });
    }

    /** The rows whose userName is the user's. */
    static JsonArray mine(JsonArray rows, JsonObject user) {
        JsonArray mine = new JsonArray();
        for (JsonElement element : rows) {
            if (user.get("userName").equals(element.getAsJsonObject().get("userName"))) {
                mine.add(element);
            }
        }
        return mine;
    }

    static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement element : rows) {
            if (value != null && value.equals(StandInServer.string(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The forced clauses of the given standards (standIds: their ids, comma separated), in the seed's order. */
    static JsonArray forcedChapters(JsonObject state, String standIds) {
        List<String> standards = Arrays.asList(String.valueOf(standIds).split(","));
        JsonArray clauses = new JsonArray();
        for (JsonElement chapter : state.getAsJsonArray("forcedChapters")) {
            if (standards.contains(StandInServer.string(chapter.getAsJsonObject(), "standardId"))) {
                clauses.add(chapter);
            }
        }
        return clauses;
    }

    /** How many of the clauses are marked uninvolved (uninvolveChapterIds: their ids, comma separated). */
    static int uninvolved(JsonArray clauses, String uninvolveChapterIds) {
        List<String> uninvolved = Arrays.asList(String.valueOf(uninvolveChapterIds).split(","));
        int count = 0;
        for (JsonElement chapter : clauses) {
            count += uninvolved.contains(StandInServer.string(chapter.getAsJsonObject(), "id")) ? 1 : 0;
        }
        return count;
    }

    /** Clause items (each with its StandardId) grouped by standard, with its name and number, in the items' order. */
    static JsonArray byStandard(JsonObject state, List<JsonObject> items) {
        Map<String, JsonObject> contents = new java.util.LinkedHashMap<String, JsonObject>();
        for (JsonObject item : items) {
            String standardId = StandInServer.string(item, "StandardId");
            JsonObject standard = contents.get(standardId);
            if (standard == null) {
                JsonArray names = state.getAsJsonObject("standards").getAsJsonArray(standardId);
                standard = new JsonObject();
                standard.addProperty("standardId", standardId);
                standard.add("standardName", names.get(0));
                standard.add("staSerialnumber", names.get(1));
                standard.add("chapters", new JsonArray());
                contents.put(standardId, standard);
            }
            standard.getAsJsonArray("chapters").add(item);
        }
        JsonArray list = new JsonArray();
        for (JsonObject standard : contents.values()) {
            list.add(standard);
        }
        return list;
    }

    /** Adds an item to a list of the holder, in place of the one with its id. */
    static void keep(JsonObject holder, String key, JsonObject item) {
        JsonArray list = holder.has(key) ? holder.getAsJsonArray(key) : new JsonArray();
        list.remove(find(list, "id", StandInServer.string(item, "id")));
        list.add(item);
        holder.add(key, list);
    }

    /** A project as its detail carries it: the numbers as numbers. */
    static JsonObject detail(JsonObject project) {
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"id", "addTime", "parentId", "projectName", "projectType"}) {
            detail.add(field, project.get(field));
        }
        detail.add("constructionUnitsId", project.get("conUnitId"));
        detail.add("constructionUnitsName", project.get("conUnitName"));
        for (String field : new String[]{"areaId", "objid", "projectState"}) {
            String value = StandInServer.string(project, field);
            detail.addProperty(field, value == null || value.isEmpty() ? 0 : Integer.parseInt(value));
        }
        return detail;
    }

    static JsonObject row(String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        return row;
    }

    /** Puts a JSON list (the items or the standards) in place of a record's own; 2 if the record is unknown. */
    static JsonObject replaceList(JsonObject state, String recordId, String key, String json) {
        synchronized (state) {
            JsonObject record = find(state.getAsJsonArray("records"), "inspectionId", recordId);
            if (record == null || json == null) {
                return StandInServer.reply("2", "no such record");
            }
            record.add(key, new Gson().fromJson(json, JsonArray.class));
            return StandInServer.reply("1", "");
        }
    }
}
