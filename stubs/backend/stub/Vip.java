/*
 * Part of the backend stand-in (see Backend.java): the VIP contract's professor, the treatment plan
 * tasks and the chat between the patient and a doctor.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class Vip {
	static void register(final Backend b) {
		b.route("order/getSignProfessorNow.action", (user, args, body) -> {
			for (JSONObject o : b.list("orders", o -> o.has("signcontract"), null)) {
				JSONObject contract = o.getJSONObject("signcontract");
				if (contract.getString("signcontractguid").equals(args[0])) {
					return new JSONObject().put("professor", b.doctor(contract.getString("professor")));
				}
			}
			return Backend.message("error");
		});
		b.route("task/getList.action", (user, args, body) -> {
			List<JSONObject> tasks = tasks(b, user, args[0], args[2]);
			return Backend.array(tasks.subList(0, Math.min(tasks.size(), Integer.parseInt(args[1]))));
		});
		b.route("task/getPageList.action", (user, args, body) -> {
			List<JSONObject> tasks = tasks(b, user, args[0], args[1]);
			for (JSONObject t : tasks) {
				t.put("read", true);
			}
			return Backend.page(tasks, args[2], args[3]);
		});
		b.route("task/getModel.action", (user, args, body) -> b.find("tasks", "platformusertaskguid", args[0]));
		b.route("task/updateStatus.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			JSONObject t = b.find("tasks", "platformusertaskguid", in.getString("taskguid"));
			if (t == null || !t.getString("platformuserguid").equals(user.getString("platformuserguid"))) {
				return Backend.message("error");
			}
			t.put("status", in.getString("status"));
			return Backend.message("success");
		});
		b.route("conmunication/getList.action", (user, args, body) -> {
			String me = user.getString("platformuserguid");
			List<JSONObject> all = b.list("messages", m -> me.equals(m.optString("platformuserguid")) && args[0].equals(m.optString("doctorinfoguid")), "createtime");
			for (JSONObject m : all) {
				m.put("read", true);
			}
			// Pages count from the newest message; each page is shown oldest first.
			JSONArray page = Backend.page(all, args[1], args[2]);
			JSONArray out = new JSONArray();
			for (int i = page.length() - 1; i >= 0; i--) {
				out.put(page.get(i));
			}
			return out;
		});
		b.route("conmunication/add.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			if (in.optString("msgdetails").isEmpty() || b.find("doctors", "doctorinfoguid", in.optString("doctorinfoguid")) == null) {
				return Backend.message("error");
			}
			b.data.getJSONArray("messages").put(new JSONObject().put("conmunicationguid", Backend.guid())
					.put("doctorinfoguid", in.getString("doctorinfoguid")).put("platformuserguid", user.getString("platformuserguid"))
					.put("sendpersontype", in.optString("type", "3")).put("type", "0").put("msgdetails", in.getString("msgdetails"))
					.put("createtime", String.valueOf(System.currentTimeMillis())).put("read", true));
			return Backend.message("success");
		});
	}

	/** The plan tasks that doctor set for the patient, newest first, with one of the statuses. */
	private static List<JSONObject> tasks(Backend b, JSONObject user, String doctor, String statuses) throws Exception {
		List<String> wanted = Arrays.asList(statuses.split(","));
		return b.list("tasks", t -> user.optString("platformuserguid").equals(t.optString("platformuserguid"))
				&& doctor.equals(t.optString("doctorinfoguid")) && wanted.contains(t.optString("status")), "taskaddtime");
	}
}
