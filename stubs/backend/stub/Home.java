/*
 * Part of the backend stand-in (see Backend.java): the home screen's professors, news and service
 * articles, the unread badge, the patient's orders and the records tab.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Home {
	static void register(final Backend b) {
		b.route("doctor/queryProfessorList.action", (user, args, body) -> {
			JSONArray out = new JSONArray();
			for (JSONObject d : b.list("doctors", x -> "4".equals(x.optString("usertype")), null)) {
				out.put(b.doctor(d.getString("doctorinfoguid")));
			}
			return out;
		});
		b.route("notice/getList.action", (user, args, body) -> Backend.array(b.list("notices", x -> "1".equals(x.optString("type")), null)));
		b.route("notice/getModel.action", (user, args, body) -> {
			if (args.length == 1) {
				return b.find("notices", "noticeguid", args[0]);
			}
			String child = "null".equals(args[1]) ? "" : args[1];
			return b.list("notices", x -> args[0].equals(x.optString("type")) && child.equals(x.optString("childtype")), null).get(0);
		});
		b.route("conmunication/getNoReadMessages.action", (user, args, body) -> {
			String me = user.getString("platformuserguid");
			Map<String, JSONObject> tips = new LinkedHashMap<String, JSONObject>();
			for (JSONObject m : b.list("messages", x -> me.equals(x.optString("platformuserguid")) && !x.optBoolean("read") && !"3".equals(x.optString("sendpersontype")), "createtime")) {
				tip(b, tips, "1", m.getString("doctorinfoguid"), m.getString("createtime"));
			}
			for (JSONObject t : b.list("tasks", x -> me.equals(x.optString("platformuserguid")) && !x.optBoolean("read"), "taskaddtime")) {
				tip(b, tips, "2", t.getString("doctorinfoguid"), t.getString("taskaddtime"));
			}
			return Backend.page(new java.util.ArrayList<JSONObject>(tips.values()), args[0], args[1]);
		});
		b.route("order/getOrderList.action", (user, args, body) -> {
			List<JSONObject> orders = b.list("orders", x -> user.optString("platformuserguid").equals(x.optString("platformuserguid")), "createtime");
			JSONArray out = Backend.page(orders, args[0], args[1]);
			for (int i = 0; i < out.length(); i++) {
				JSONObject o = new JSONObject(out.getJSONObject(i).toString());
				o.put("doctorinfo", b.doctor(o.getString("doctorinfoguid")));
				out.put(i, o);
			}
			return out;
		});
		b.route("medicalCords/getModel.action", (user, args, body) -> b.find("cords", "platformuserguid", user.getString("platformuserguid")));
		b.route("medicalCords/getDetailsInfos.action", (user, args, body) -> Backend.page(
				b.list("treatments", x -> user.optString("platformuserguid").equals(x.optString("platformuserguid")), "createtime"), args[0], args[1]));
		b.route("medicalRecordsCheck/getDate.action", (user, args, body) -> {
			List<JSONObject> checks = b.list("checks", x -> user.optString("platformuserguid").equals(x.optString("platformuserguid")), "checkdate");
			return checks.isEmpty() ? "" : checks.get(0).getString("checkdate");
		});
	}

	/** One badge entry per doctor and kind: the count of unread items and the newest one's time. */
	private static void tip(Backend b, Map<String, JSONObject> tips, String type, String doctor, String time) throws Exception {
		JSONObject tip = tips.get(type + doctor);
		if (tip == null) {
			tip = new JSONObject().put("type", type).put("doctorInfoGuid", doctor).put("createTime", time).put("count", "0")
					.put("doctorName", b.find("doctors", "doctorinfoguid", doctor).getString("doctorname"));
			tips.put(type + doctor, tip);
		}
		tip.put("count", String.valueOf(tip.getInt("count") + 1));
	}
}
