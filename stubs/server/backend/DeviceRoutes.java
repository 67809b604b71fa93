/*
 * Part of the back-end server stand-in: device registration and the message pull of PullService.
 * The messages come from seed/device.json; which of them each device has read is kept per device code.
 */
package backend;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceRoutes {
	/** registered device codes and their type */
	public final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	/** the msgIds each device code has marked read */
	public final Map<String, Set<Integer>> read = new ConcurrentHashMap<String, Set<Integer>>();
	private final List<JSONObject> messages = Server.seedRows("device", "messages");

	void install(Server server) {
		server.route("/app/device/register.do", request -> {
			String code = request.param("code");
			if (code == null) {
				return Server.refuse("1", "缺少设备号");
			}
			devices.put(code, String.valueOf(request.param("type")));
			return Server.ok("注册成功", null);
		});
		server.route("/app/device/list.do", request -> {
			Set<Integer> done = readBy(request.param("code"));
			JSONArray unread = new JSONArray();
			for (JSONObject message : messages) {
				if (!done.contains(message.getInt("msgId"))) {
					unread.put(message);
				}
			}
			return Server.ok("", unread);
		});
		server.route("/app/device/changeStatus.do", request -> {
			Set<Integer> done = readBy(request.param("code"));
			int msgId = request.intParam("msgId", -1);
			if ("1".equals(request.param("status"))) {
				done.add(msgId);
			} else {
				done.remove(msgId);
			}
			return Server.ok("", null);
		});
	}

	private Set<Integer> readBy(String code) {
		return read.computeIfAbsent(String.valueOf(code), c -> Collections.synchronizedSet(new HashSet<Integer>()));
	}
}
