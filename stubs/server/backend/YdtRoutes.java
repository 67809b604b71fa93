/*
 * Part of the back-end server stand-in: the 安全一点通 section. Safety tips (newest first, paged),
 * public-benefit entries by channel with their page pictures, training details by channel, videos
 * (paged; each with its stream and a path that counts a view, the list showing the counted views),
 * the volunteer notice and activities, and the friendship links with a page at each link's address.
 * The content comes from seed/ydt.json; the views counted are kept per video id.
 */
package backend;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class YdtRoutes {
	/** views counted per video id (added to the seeded count) */
	public final Map<String, Integer> views = new ConcurrentHashMap<String, Integer>();
	private final List<JSONObject> tips = Server.seedRows("ydt", "changshi");
	private final List<JSONObject> books = Server.seedRows("ydt", "book");
	private final List<JSONObject> trains = Server.seedRows("ydt", "train");
	private final List<JSONObject> videos = Server.seedRows("ydt", "video");
	private final List<JSONObject> notices = Server.seedRows("ydt", "yugao");
	private final List<JSONObject> activities = Server.seedRows("ydt", "volunt");
	private final List<JSONObject> links = Server.seedRows("ydt", "links");

	void install(Server server) {
		tips.sort((a, b) -> b.optString("发布时间").compareTo(a.optString("发布时间")));
		server.route("/aqydt/changshi/list.jsonx", request -> Server.ok("", pick(page(tips, request),
				"id", "标题", "发布时间", "url")));
		server.route("/aqydt/changshi/detail.jsonx", request -> answer(find(tips, request.param("contentId")),
				"标题", "发布时间", "详细内容"));
		server.route("/aqydt/book/list.jsonx", request -> Server.ok("", pick(page(where(books, "channelId",
				request.param("channelId")), request), "id", "发布时间", "封面图")));
		server.route("/aqydt/book/detail.jsonx", request -> {
			JSONObject book = find(books, request.param("contentId"));
			return book == null ? Server.refuse("1", "没有该内容") : Server.ok("", book.getJSONArray("pages"));
		});
		server.route("/aqydt/train/index.jsonx", request -> Server.ok("", pick(where(trains, "channelId",
				request.param("channelId")), "针对人群", "培训时长", "培训地点", "考试安排", "课件下载", "紧急电话")));
		server.route("/aqydt/video/list.jsonx", request -> {
			JSONArray rows = new JSONArray();
			for (JSONObject video : page(videos, request)) {
				String id = video.getString("id");
				rows.put(new JSONObject().put("id", id).put("标题", video.getString("标题")).put("简介", video.getString("简介"))
						.put("播放次数", String.valueOf(video.getInt("播放次数") + views.getOrDefault(id, 0)))
						.put("播放地址", "/aqydt/video/" + id + ".mp4").put("记录次数", "/aqydt/video/record.jsonx?id=" + id));
			}
			return Server.ok("", rows);
		});
		server.route("/aqydt/video/record.jsonx", request -> {
			if (find(videos, request.param("id")) == null) {
				return Server.refuse("1", "没有该视频");
			}
			views.merge(request.param("id"), 1, Integer::sum);
			return Server.ok("", null);
		});
		for (JSONObject video : videos) {
			// an MP4 file type box: the start of each video's stream
			byte[] stream = ("\0\0\0\030ftypisom\0\0\0\001isom" + video.optString("id")).getBytes(StandardCharsets.ISO_8859_1);
			server.route("/aqydt/video/" + video.optString("id") + ".mp4", request -> stream);
		}
		server.route("/aqydt/volunt/yugao.jsonx", request -> Server.ok("", pick(notices, "时间", "地点", "内容")));
		server.route("/aqydt/volunt/list.jsonx", request -> Server.ok("", pick(page(activities, request),
				"id", "活动名称", "活动描述", "活动时间", "封面图", "url")));
		server.route("/aqydt/volunt/detail.jsonx", request -> {
			JSONObject activity = find(activities, request.param("contentId"));
			return activity == null ? Server.refuse("1", "没有该活动") : Server.ok("", new JSONArray().put(new JSONObject()
					.put("标题", activity.get("活动名称")).put("发布时间", activity.get("活动时间"))
					.put("来源", activity.get("来源")).put("活动内容", activity.get("活动内容")).put("封面图", activity.get("封面图"))));
		});
		JSONArray urls = new JSONArray();
		for (JSONObject link : links) {
			URI uri = URI.create(link.optString("url"));
			String title = link.optString("标题");
			byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
					+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
			server.route(uri.getHost(), uri.getPath(), request -> html);
			urls.put(link.optString("url"));
		}
		server.route("/links/list.jsonx", request -> Server.ok("", urls));
	}

	private static List<JSONObject> page(List<JSONObject> rows, Server.Request request) {
		JSONArray page = Server.page(rows, request.intParam("pageNo", 1), request.intParam("pageSize", 10));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < page.length(); i++) {
			list.add(page.optJSONObject(i));
		}
		return list;
	}

	private static List<JSONObject> where(List<JSONObject> rows, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optString(key).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	private static JSONObject find(List<JSONObject> rows, String id) {
		List<JSONObject> found = where(rows, "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** each row with only the keys it has of keys */
	private static JSONArray pick(List<JSONObject> rows, String... keys) throws Exception {
		JSONArray picked = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject item = new JSONObject();
			for (String key : keys) {
				if (row.has(key)) {
					item.put(key, row.get(key));
				}
			}
			picked.put(item);
		}
		return picked;
	}

	private static String answer(JSONObject row, String... keys) throws Exception {
		if (row == null) {
			return Server.refuse("1", "没有该内容");
		}
		return Server.ok("", pick(Collections.singletonList(row), keys));
	}
}
