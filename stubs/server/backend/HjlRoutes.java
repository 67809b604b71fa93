/*
 * Part of the back-end server stand-in: the 火警灵 hazard reports. A report is a record of
 * PersonRoutes (a plain map); this adds to it the address parts 市, 区, 街道 and the feedback 反馈
 * with its picture 附图 (seed/hjl.json has them for the seeded records) and, for a place chosen on
 * the map, 纬度 and 经度. The cities with their districts come from seed/hjl.json.
 */
package backend;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HjlRoutes {
	/** form fields of a report and the record keys they are stored under */
	private static final String[][] FIELDS = { { "title", "标题" }, { "description", "描述" }, { "attr_location", "地点" },
			{ "attr_city", "市" }, { "attr_area", "区" }, { "attr_street", "街道" }, { "attr_isSubmit", "isSubmit" },
			{ "attr_latitude", "纬度" }, { "attr_longitude", "经度" } };
	private int lastId = 1000;

	void install(Server server) {
		List<Map<String, Object>> records = server.person.records;
		JSONObject seeded = Server.seed("hjl").optJSONObject("records");
		for (Map<String, Object> record : records) {
			JSONObject more = seeded.optJSONObject(String.valueOf(record.get("id")));
			for (String key : new String[] { "市", "区", "街道", "反馈", "附图" }) {
				record.put(key, more == null ? "" : more.optString(key));
			}
		}
		server.route("/yhhjl/city.jsonx", request -> Server.ok("", Server.seed("hjl").getJSONArray("cities")));
		server.route("/app/content/anonymSave.do", request -> {
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			synchronized (records) {
				record.put("id", String.valueOf(++lastId));
				record.put("userId", request.param("userId"));
				record.put("时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				fill(record, request);
				records.add(record);
			}
			return Server.ok("保存成功", null);
		});
		server.route("/app/content/o_update.do", request -> {
			synchronized (records) {
				Map<String, Object> record = find(records, request.param("id"));
				if (record == null) {
					return Server.refuse("1", "记录不存在");
				}
				fill(record, request);
			}
			return Server.ok("修改成功", null);
		});
		server.route("/app/content/delete.do", request -> {
			List<String> ids = Arrays.asList(String.valueOf(request.param("ids")).split(","));
			boolean removed;
			synchronized (records) {
				removed = records.removeIf(record -> ids.contains(record.get("id")));
			}
			return removed ? Server.ok("删除成功", null) : Server.refuse("1", "记录不存在");
		});
		server.route("/yhhjl/detail.jsonx", request -> {
			JSONArray data = new JSONArray();
			synchronized (records) {
				Map<String, Object> record = find(records, request.param("contentId"));
				if (record != null) {
					JSONObject json = new JSONObject();
					for (String key : new String[] { "标题", "时间", "市", "区", "街道", "描述", "反馈", "附图" }) {
						json.put(key, record.get(key) == null ? "" : record.get(key));
					}
					JSONArray photos = new JSONArray();
					for (Object path : (List<?>) record.get("photos")) {
						photos.put(new JSONObject().put("地址", path));
					}
					data.put(json.put("照片", photos));
				}
			}
			return Server.ok("", data);
		});
	}

	private static Map<String, Object> find(List<Map<String, Object>> records, String id) {
		for (Map<String, Object> record : records) {
			if (record.get("id").equals(id)) {
				return record;
			}
		}
		return null;
	}

	/** the report's form fields, and its photos: the non-empty picPaths of the query, in order */
	private static void fill(Map<String, Object> record, Server.Request request) throws Exception {
		for (String[] field : FIELDS) {
			if (request.param(field[0]) != null) {
				record.put(field[1], request.param(field[0]));
			}
		}
		List<String> photos = new ArrayList<String>();
		for (String pair : String.valueOf(request.query).split("&")) {
			if (pair.startsWith("picPaths=") && pair.length() > 9) {
				photos.add(URLDecoder.decode(pair.substring(9), "UTF-8"));
			}
		}
		record.put("photos", photos);
	}
}
