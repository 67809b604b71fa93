/*
 * Part of the back-end server stand-in: the 设置 section. The setup texts (关于/技术支持) by id and the
 * app releases per device type come from seed/shezhi.json; feedback is kept as sent, with who sent it.
 * State is plain Java (the tests run in another class loader).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShezhiRoutes {
	/** the feedback received: ctgId, content, member.id, title, phone as sent */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<JSONObject> setup = Server.seedRows("shezhi", "setup");
	private final List<JSONObject> releases = Server.seedRows("shezhi", "releases");

	void install(Server server) {
		server.route("/setup/detail.jsonx", request -> {
			for (JSONObject text : setup) {
				if (text.getString("id").equals(request.param("id"))) {
					return Server.ok("", new JSONArray().put(text));
				}
			}
			return Server.refuse("1", "没有该内容");
		});
		server.route("/app/guest/save.do", request -> {
			String content = request.param("content");
			if (content == null || content.trim().isEmpty()) {
				return Server.refuse("1", "反馈内容不能为空");
			}
			feedback.add(new LinkedHashMap<String, String>(request.params));
			return Server.ok("提交成功，感谢您的反馈", null);
		});
		server.route("/app/deteNewApp.do", request -> {
			JSONObject newest = null;
			for (JSONObject release : releases) {
				if (release.getString("drivenType").equals(request.param("drivenType"))
						&& (newest == null || compare(release.getString("version"), newest.getString("version")) > 0)) {
					newest = release;
				}
			}
			if (newest == null) {
				return Server.refuse("1", "未知的设备类型");
			}
			JSONObject answer = new JSONObject();
			if (compare(String.valueOf(request.param("currVer")), newest.getString("version")) >= 0) {
				answer.put("isNew", 1);
			} else {
				answer.put("isNew", 0).put("newUrl", newest.getString("newUrl"));
			}
			return Server.ok("", new JSONArray().put(answer));
		});
	}

	/** compares dotted version numbers part by part; a part that is no number counts as 0 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
