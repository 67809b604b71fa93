/*
 * Part of the back-end server stand-in: the users (log in, register, reset, change of email or
 * password), file uploads, and the fire-hazard records listed per user. Users and records start from
 * seed/person.json and are kept as plain maps (the tests run in another class loader), a record as
 * {id, userId, 标题, 时间, 地点, 描述, isSubmit "true"/"false", photos: a list of paths}; other routes may
 * add to and change records.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PersonRoutes {
	/** the users: userId, userName, email, password, identity, 头像 */
	public final List<Map<String, Object>> users = maps("users");
	/** the records of every user */
	public final List<Map<String, Object>> records = maps("records");

	void install(Server server) {
		server.route("/app/intf/checkLogin.do", request -> {
			Map<String, Object> user = user("email", request.param("userName"));
			if (user == null) {
				return Server.refuse("1", "用户不存在");
			}
			if (!user.get("password").equals(request.param("password"))) {
				return Server.refuse("2", "密码错误");
			}
			return Server.ok("登录成功", new JSONArray().put(json(user, "userId", "userName", "email", "头像")));
		});
		server.route("/app/intf/register.do", request -> {
			synchronized (users) {
				if (user("email", request.param("email")) != null) {
					return Server.refuse("1", "该邮箱已注册");
				}
				Map<String, Object> user = new LinkedHashMap<String, Object>();
				user.put("userId", String.valueOf(users.size() + 1));
				for (String[] pair : new String[][] { { "userName", "userName" }, { "email", "email" },
						{ "password", "password" }, { "identity", "identity" }, { "userImg", "头像" } }) {
					user.put(pair[1], request.params.getOrDefault(pair[0], ""));
				}
				users.add(user);
			}
			return Server.ok("注册成功", null);
		});
		server.route("/app/intf/reset.do", request -> {
			Map<String, Object> user = user("email", request.param("email"));
			return user == null ? Server.refuse("1", "该邮箱未注册")
					: Server.ok("重置密码的邮件已发送到" + user.get("email"), null);
		});
		server.route("/app/intf/updatInfo.do", request -> {
			synchronized (users) {
				Map<String, Object> user = user("userId", request.param("userId"));
				if (user == null) {
					return Server.refuse("1", "用户不存在");
				}
				Map<String, Object> other = user("email", request.param("email"));
				if (other != null && other != user) {
					return Server.refuse("2", "该邮箱已注册");
				}
				for (String[] pair : new String[][] { { "email", "email" }, { "password", "password" }, { "userImg", "头像" } }) {
					if (request.param(pair[0]) != null) {
						user.put(pair[1], request.param(pair[0]));
					}
				}
			}
			return Server.ok("修改成功", null);
		});
		server.route("/upload_attachment_json.jspx", request -> {
			byte[] file = request.files.get("attachmentFile");
			if (file == null) {
				return Server.refuse("1", "没有上传文件");
			}
			return Server.ok(server.store(file, request.fileNames.get("attachmentFile")), null);
		});
		server.route("/yhhjl/list.jsonx", request -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			synchronized (records) {
				for (Map<String, Object> record : records) {
					if (record.get("userId").equals(request.param("userId"))
							&& record.get("isSubmit").equals(request.param("isSubmit"))) {
						rows.add(json(record, "id", "标题", "时间", "地点", "描述"));
					}
				}
			}
			return Server.ok("", Server.page(rows, request.intParam("pageNo", 1), request.intParam("pageSize", 10)));
		});
	}

	/** the user whose key has this value, or null */
	public Map<String, Object> user(String key, String value) {
		synchronized (users) {
			for (Map<String, Object> user : users) {
				if (user.get(key) != null && user.get(key).equals(value)) {
					return user;
				}
			}
		}
		return null;
	}

	/** these fields of a user or record, as JSON */
	static JSONObject json(Map<String, Object> row, String... keys) throws Exception {
		JSONObject json = new JSONObject();
		for (String key : keys) {
			json.put(key, row.get(key));
		}
		return json;
	}

	/** the rows of the seed array key, as maps; JSON arrays become lists */
	private static List<Map<String, Object>> maps(String key) {
		List<Map<String, Object>> maps = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
		for (JSONObject row : Server.seedRows("person", key)) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = row.keys(); keys.hasNext();) {
				String name = keys.next();
				Object value = row.opt(name);
				if (value instanceof JSONArray) {
					List<Object> list = new ArrayList<Object>();
					for (int i = 0; i < ((JSONArray) value).length(); i++) {
						list.add(((JSONArray) value).opt(i));
					}
					value = list;
				}
				map.put(name, value);
			}
			maps.add(map);
		}
		return maps;
	}
}
