/*
 * Part of the backend stand-in (see Backend.java): the doctor search with its filters (tumour types,
 * provinces, cities, hospitals), a doctor's page, following doctors and the scores patients gave.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class Doctors {
	static void register(final Backend b) {
		b.route("doctor/queryDoctorList.action", (user, args, body) -> {
			List<JSONObject> found = b.list("doctors", d -> {
				JSONObject h = b.find("hospitals", "hospitalguid", d.optString("hospitalguid"));
				JSONObject c = b.find("citys", "basedataguid", h.optString("city"));
				JSONObject p = b.find("provinces", "datacode", c.optString("province"));
				return (none(args[0]) || d.optString("doctorname").contains(args[0])) && (none(args[1]) || args[1].equals(d.optString("tumour")))
						&& (none(args[2]) || args[2].equals(p.optString("basedataguid"))) && (none(args[3]) || args[3].equals(c.optString("basedataguid")))
						&& (none(args[4]) || args[4].equals(h.optString("hospitalguid"))) && (none(args[5]) || args[5].equals(d.optString("usertype")));
			}, null);
			JSONArray out = Backend.page(found, args[6], args[7]);
			for (int i = 0; i < out.length(); i++) {
				out.put(i, b.doctor(out.getJSONObject(i).getString("doctorinfoguid")));
			}
			return out;
		});
		b.route("basedata/getTumouList.action", (user, args, body) -> b.data.getJSONArray("tumours"));
		b.route("basedata/getProvinces.action", (user, args, body) -> b.data.getJSONArray("provinces"));
		b.route("basedata/getCitys.action", (user, args, body) -> Backend.array(b.list("citys", c -> args[0].equals(c.optString("province")), null)));
		b.route("basedata/getHospitalList.action", (user, args, body) -> Backend.array(b.list("hospitals", h -> args[0].equals(h.optString("city")), null)));
		b.route("basedata/getListByParentDataCode.action", (user, args, body) -> Backend.array(b.list("categories", c -> args[0].equals(c.optString("parent")), null)));
		b.route("doctor/getModel.action", (user, args, body) -> {
			JSONObject d = b.doctor(args[0]);
			return d.put("doctorOpenService", b.find("doctors", "doctorinfoguid", args[0]).getJSONArray("services"));
		});
		b.route("userAttention/getModel.action", (user, args, body) -> Backend.message(follows(b, user, args[0]) == null ? "no" : "yes"));
		b.route("userAttention/update.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			String doctor = in.getString("doctorguid");
			if (b.find("doctors", "doctorinfoguid", doctor) == null) {
				return Backend.message("error");
			}
			JSONObject follow = follows(b, user, doctor);
			if ("1".equals(in.getString("status")) && follow == null) {
				b.data.getJSONArray("attentions").put(new JSONObject().put("platformuserguid", user.getString("platformuserguid")).put("doctorguid", doctor));
			} else if ("0".equals(in.getString("status")) && follow != null) {
				follow.put("platformuserguid", "");
			}
			return Backend.message("success");
		});
		b.route("userAttention/getList.action", (user, args, body) -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : b.list("attentions", a -> user.optString("platformuserguid").equals(a.optString("platformuserguid")), null)) {
				out.put(new JSONObject().put("doctorguid", a.getString("doctorguid")).put("doctorInfo", b.doctor(a.getString("doctorguid"))));
			}
			return out;
		});
		b.route("orderscore/getList.action", (user, args, body) -> Backend.page(
				b.list("scores", s -> args[0].equals(s.optString("doctorinfoguid")), "createtime"), args[1], args[2]));
	}

	static boolean none(String segment) {
		return segment.isEmpty() || "null".equals(segment);
	}

	private static JSONObject follows(Backend b, JSONObject user, String doctor) throws Exception {
		List<JSONObject> f = b.list("attentions", a -> user.optString("platformuserguid").equals(a.optString("platformuserguid"))
				&& doctor.equals(a.optString("doctorguid")), null);
		return f.isEmpty() ? null : f.get(0);
	}
}
