/*
 * Part of the back-end server stand-in: the home screen's news. Articles of the channels 77, 11, 12
 * and 78 and the carousel's slides (ids of articles) come from seed/home.json; the collection of each
 * user (article ids, by userId) is kept while the server runs.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeRoutes {
	/** the article ids each userId has collected */
	public final Map<String, Set<String>> collections = new ConcurrentHashMap<String, Set<String>>();
	private final List<JSONObject> articles = Server.seedRows("home", "articles");
	private final JSONArray slides = Server.seed("home").optJSONArray("slides");

	void install(Server server) {
		server.route("/home/pics/list.jsonx", request -> {
			JSONArray rows = new JSONArray();
			for (int i = 0; i < slides.length(); i++) {
				rows.put(fields(article(slides.getString(i)), "id", "封面图", "标题", "内容", "url"));
			}
			return Server.ok("", rows);
		});
		server.route("/home/news/list.jsonx", request -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject article : articles) {
				if (article.getString("channelId").equals(request.param("channelId"))) {
					rows.add(fields(article, "id", "内容", "标题", "封面图", "url"));
				}
			}
			return Server.ok("", Server.page(rows, request.intParam("pageNo", 1), request.intParam("pageSize", 5)));
		});
		server.route("/home/news/detail.jsonx", request -> {
			JSONObject article = article(request.param("contentId"));
			return article == null ? Server.refuse("1", "文章不存在")
					: Server.ok("", new JSONArray().put(fields(article, "id", "标题", "发布时间", "来源", "封面图", "详细内容", "分享链接")));
		});
		server.route("/app/intf/collect.do", request -> {
			String cId = request.param("cId"), operate = request.param("operate");
			if (server.person.user("userId", request.param("userId")) == null) {
				return Server.refuse("1", "用户不存在");
			}
			if (article(cId) == null) {
				return Server.refuse("2", "文章不存在");
			}
			Set<String> collected = collections.computeIfAbsent(request.param("userId"),
					u -> Collections.synchronizedSet(new LinkedHashSet<String>()));
			if ("1".equals(operate)) {
				collected.add(cId);
				return Server.ok("收藏成功", null);
			} else if ("0".equals(operate)) {
				collected.remove(cId);
				return Server.ok("已取消收藏", null);
			}
			return Server.refuse("3", "操作无效");
		});
	}

	private JSONObject article(String id) {
		for (JSONObject article : articles) {
			if (article.optString("id").equals(id)) {
				return article;
			}
		}
		return null;
	}

	/** these fields of an article; url is its share link */
	private static JSONObject fields(JSONObject article, String... keys) throws Exception {
		JSONObject json = new JSONObject();
		for (String key : keys) {
			json.put(key, article.getString(key.equals("url") ? "分享链接" : key));
		}
		return json;
	}
}
