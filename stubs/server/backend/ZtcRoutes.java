/*
 * Part of the back-end server stand-in: 办事直通车. Service guides, laws and regulations with their
 * chapters and articles, licensing and filing records, control-room operators, and on the hosts
 * service.example / regservice.example the product and supply queries of RegAshx.ashx. The content
 * comes from seed/ztc.json; a law's chapter ids are lawId-n and its article ids lawId-n-m.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ZtcRoutes {
	public final List<JSONObject> guides = Server.seedRows("ztc", "guides");
	public final List<JSONObject> laws = Server.seedRows("ztc", "laws");
	public final List<JSONObject> records = table("records");
	public final List<JSONObject> operators = table("operators");
	public final List<JSONObject> products = table("products");
	public final List<JSONObject> supplies = Server.seedRows("ztc", "supplies");

	void install(Server server) {
		server.route("/bsztc/bszn/detail.jsonx", request -> {
			for (JSONObject guide : guides) {
				if (guide.getString("contentId").equals(request.param("contentId"))) {
					return Server.ok("", new JSONArray().put(guide));
				}
			}
			return Server.refuse("1", "没有该办事指南");
		});
		// 部门规章: the laws of type gj
		server.route("/fgcx/bmlb/list.jsonx", request -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject law : laws) {
				if ("gj".equals(law.getString("type"))) {
					rows.add(new JSONObject().put("id", law.getString("id")).put("title", law.getString("title")));
				}
			}
			return Server.ok("", Server.page(rows, request.intParam("pageNo", 1), request.intParam("pageSize", 10)));
		});
		server.route("/fgcx/bmlb/view.jsonx", request -> {
			JSONObject law = law(request.param("contentId"));
			if (law == null || !(law.getString("type") + "zhang").equals(request.param("typez"))) {
				return Server.refuse("1", "没有该法律法规");
			}
			JSONArray zhang = new JSONArray();
			JSONArray chapters = law.getJSONArray("zhang");
			for (int i = 0; i < chapters.length(); i++) {
				String id = law.getString("id") + "-" + (i + 1);
				JSONArray tiao = new JSONArray();
				JSONArray articles = chapters.getJSONObject(i).getJSONArray("tiao");
				for (int j = 0; j < articles.length(); j++) {
					tiao.put(new JSONObject().put("tiao_id", id + "-" + (j + 1))
							.put("tiao_title", articles.getString(j).split(" ")[0]));
				}
				zhang.put(new JSONObject().put("id", id).put("title", chapters.getJSONObject(i).getString("title")).put("tiao", tiao));
			}
			return new JSONObject().put("status", "0")
					.put("description", "<h3>" + law.getString("title") + "</h3>" + law.optString("description"))
					.put("zhang", zhang).toString();
		});
		server.route("/fgcx/bmlb/detail.jsonx", request -> {
			String[] id = String.valueOf(request.param("contentId")).split("-");
			JSONObject law = id.length == 3 ? law(id[0]) : null;
			try {
				String text = law.getJSONArray("zhang").getJSONObject(Integer.parseInt(id[1]) - 1)
						.getJSONArray("tiao").getString(Integer.parseInt(id[2]) - 1);
				return new JSONObject().put("status", "0").put("txt", "<p>" + text + "</p>").toString();
			} catch (RuntimeException | JSONException e) {
				return Server.refuse("1", "没有该条文");
			}
		});
		// 行政许可及备案: gglx lists the record types, gcmc is part of the project name
		server.route("/app/bsztcAllListAct/listbsztc.jspx", request -> {
			List<String> types = java.util.Arrays.asList(String.valueOf(request.param("gglx")).split(","));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject record : records) {
				if (types.contains(record.getString("type")) && record.getString("GCMC").contains(String.valueOf(request.param("gcmc")))) {
					rows.add(record);
				}
			}
			return Server.ok("", Server.page(rows, request.intParam("pageNo", 1), request.intParam("pageSize", 5)));
		});
		// operators by name (kind 1) or identity number (kind 2)
		server.route("/api/userinfo.jsp", request -> {
			String text = request.param("text");
			if (text == null || text.isEmpty()) {
				return Server.refuse("1", "请输入查询内容");
			}
			String field = "2".equals(request.param("kind")) ? "cardid" : "name";
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject operator : operators) {
				if (operator.getString(field).contains(text)) {
					rows.add(operator);
				}
			}
			return new JSONObject(Server.ok("", Server.page(rows, request.intParam("page", 1), request.intParam("rows", 10))))
					.put("count", String.valueOf(rows.size())).toString();
		});
		Server.Route reg = this::regAshx;
		server.route("service.example", "/WebPage/RegAshx.ashx", reg);
		server.route("regservice.example", "/WebPage/RegAshx.ashx", reg);
	}

	/** flag 1: products whose field kind (1 certificate, 2 company, 3 model, 4 report) holds key; flag 2: a supply by its number */
	private Object regAshx(Server.Request request) throws Exception {
		String key = String.valueOf(request.param("key"));
		int page = request.intParam("page", 1), size = request.intParam("rows", 10);
		JSONObject answer = new JSONObject().put("status", "1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if ("1".equals(request.param("flag"))) {
			String[] fields = { "ccczs", "fldCompanyName", "kind", "jybh" };
			int kind = request.intParam("kind", 0);
			if (kind < 1 || kind > 4) {
				return Server.refuse("0", "查询类型有误");
			}
			for (JSONObject product : products) {
				if (product.getString(fields[kind - 1]).contains(key)) {
					rows.add(product);
				}
			}
		} else if ("2".equals(request.param("flag"))) {
			JSONArray info = new JSONArray();
			for (JSONObject supply : supplies) {
				if (supply.getString("fldNo").equalsIgnoreCase(key)) {
					info.put(new JSONObject(supply, new String[] { "fldNo", "gcmc", "ghdw", "sydw" }));
					rows.addAll(table(new JSONArray().put("MadeIn").put("Name").put("Type").put("Count"), supply.getJSONArray("items")));
				}
			}
			answer.put("info", info);
		} else {
			return Server.refuse("0", "参数错误");
		}
		return answer.put("count", String.valueOf(rows.size())).put("data", Server.page(rows, page, size)).toString();
	}

	private JSONObject law(String id) throws JSONException {
		for (JSONObject law : laws) {
			if (law.getString("id").equals(id)) {
				return law;
			}
		}
		return null;
	}

	/** a seed table {"keys":[...],"rows":[[...]]} as objects */
	private static List<JSONObject> table(String name) {
		JSONObject table = Server.seed("ztc").optJSONObject(name);
		return table(table.optJSONArray("keys"), table.optJSONArray("rows"));
	}

	private static List<JSONObject> table(JSONArray keys, JSONArray rows) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			try {
				list.add(rows.getJSONArray(i).toJSONObject(keys));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}
}
