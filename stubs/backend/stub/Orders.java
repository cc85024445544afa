/*
 * Part of the backend stand-in (see Backend.java): booking (slots, service prices, the four order
 * kinds), an order's detail, paying, cancelling, refunding, confirming and rating.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

class Orders {
	static void register(final Backend b) {
		b.route("templet/getList.action", (user, args, body) -> {
			JSONArray out = new JSONArray();
			JSONArray slots = b.find("doctors", "doctorinfoguid", args[0]).getJSONArray("slots");
			for (int i = 0; i < slots.length(); i++) {
				if (!slots.getJSONObject(i).optBoolean("taken")) {
					out.put(slots.getJSONObject(i));
				}
			}
			return out;
		});
		b.route("doctor/getServiceList.action", (user, args, body) -> Backend.array(services(b, args[0], args[1])));
		b.route("order/plus.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			JSONObject slot = slot(b, in.getString("doctorinfoguid"), in.optString("treatmentguid"));
			if (slot == null || slot.optBoolean("taken")) {
				return Backend.message("该时段已约满");
			}
			slot.put("taken", true);
			JSONObject o = created(b, user, in, "1", services(b, in.getString("doctorinfoguid"), "1").get(0));
			o.put("slot", slot.getString("doctortreatmentid"));
			return Backend.message("success").put("orderguid", o.getString("orderguid"));
		});
		b.route("order/phone.action", (user, args, body) -> order(b, user, body, "2"));
		b.route("order/specil.action", (user, args, body) -> order(b, user, body, "3"));
		b.route("order/sign.action", (user, args, body) -> order(b, user, body, "4"));
		b.route("order/getModel.action", (user, args, body) -> {
			JSONObject o = mine(b, user, args[0]);
			if (o == null) {
				return Backend.message("error");
			}
			JSONObject out = new JSONObject(o.toString());
			out.put("doctorinfo", b.doctor(o.getString("doctorinfoguid")));
			out.put("platformuser", user);
			if (o.has("slot")) {
				out.put("platformuserregistration", new JSONObject().put("doctortreatment", slot(b, o.getString("doctorinfoguid"), o.getString("slot"))));
			}
			if ("3".equals(o.getString("ordertype"))) {
				out.put("platformuseronsiteconsultation", new JSONObject().put("consultationaddress", o.optString("consultationaddress"))
						.put("consultationtime", o.optString("consultationtime")));
			}
			JSONObject score = b.find("scores", "orderguid", o.getString("orderguid"));
			if (score != null) {
				out.put("orderScoreInfo", score);
			}
			return out;
		});
		b.route("order/payOrder.action", (user, args, body) -> {
			JSONObject o = mine(b, user, new JSONObject(body).getString("orderguid"));
			if (o == null || !"1".equals(o.getString("paystatus"))) {
				return Backend.message("订单状态错误");
			}
			o.put("paystatus", "2");
			if (o.has("signcontract")) {
				int months = new int[] { 0, 3, 6, 12 }[Integer.parseInt(o.getString("childtype"))];
				java.util.Calendar end = java.util.Calendar.getInstance();
				end.add(java.util.Calendar.MONTH, months);
				o.getJSONObject("signcontract").put("status", "2").put("enddate", String.valueOf(end.getTimeInMillis()));
			}
			return Backend.message("支付成功");
		});
		b.route("order/chargeBack.action", (user, args, body) -> {
			JSONObject o = mine(b, user, new JSONObject(body).getString("orderguid"));
			String status = o == null ? "" : o.getString("paystatus");
			if (!"1".equals(status) && !"2".equals(status)) {
				return Backend.message("订单状态错误");
			}
			o.put("paystatus", "1".equals(status) ? "4" : "5");
			if (o.has("slot")) {
				slot(b, o.getString("doctorinfoguid"), o.getString("slot")).put("taken", false);
			}
			return Backend.message("success");
		});
		b.route("order/confirmOrder.action", (user, args, body) -> {
			JSONObject o = mine(b, user, new JSONObject(body).getString("orderguid"));
			if (o == null || !"2".equals(o.getString("paystatus"))) {
				return Backend.message("订单状态错误");
			}
			o.put("paystatus", "3");
			return Backend.message("success");
		});
		b.route("orderscore/add.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			JSONObject o = mine(b, user, in.getString("orderguid"));
			int score = (int) Math.round(in.getDouble("score"));
			if (o == null || !"3".equals(o.getString("paystatus")) || !"0".equals(o.getString("count")) || score < 1 || score > 5
					|| in.optString("discontent").isEmpty()) {
				return Backend.message("error");
			}
			o.put("count", "1");
			b.data.getJSONArray("scores").put(new JSONObject().put("guid", Backend.guid()).put("orderguid", o.getString("orderguid"))
					.put("doctorinfoguid", o.getString("doctorinfoguid")).put("userName", user.getString("name"))
					.put("resultscore", String.valueOf(score)).put("resultcontent", in.getString("discontent"))
					.put("createtime", String.valueOf(System.currentTimeMillis())));
			return Backend.message("success");
		});
	}

	static java.util.List<JSONObject> services(Backend b, String doctor, String type) throws Exception {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		JSONArray all = b.find("doctors", "doctorinfoguid", doctor).getJSONArray("services");
		for (int i = 0; i < all.length(); i++) {
			if (type.equals(all.getJSONObject(i).getString("doctorservicetype"))) {
				out.add(all.getJSONObject(i));
			}
		}
		return out;
	}

	/** The doctor's booking slot with that id, or null. */
	static JSONObject slot(Backend b, String doctor, String id) throws Exception {
		JSONArray slots = b.find("doctors", "doctorinfoguid", doctor).getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			if (slots.getJSONObject(i).getString("doctortreatmentid").equals(id)) {
				return slots.getJSONObject(i);
			}
		}
		return null;
	}

	/** The patient's own order with that guid, or null. */
	static JSONObject mine(Backend b, JSONObject user, String guid) throws Exception {
		JSONObject o = b.find("orders", "orderguid", guid);
		return o != null && o.getString("platformuserguid").equals(user.getString("platformuserguid")) ? o : null;
	}

	/** A phone, onsite or VIP order for the opened service that the body names. */
	private static JSONObject order(Backend b, JSONObject user, String body, String type) throws Exception {
		JSONObject in = new JSONObject(body);
		JSONObject service = null;
		for (JSONObject s : services(b, in.getString("doctorinfoguid"), type)) {
			if (s.getString("doctoropenserviceguid").equals(in.optString("serviceguid"))) {
				service = s;
			}
		}
		if (service == null || ("4".equals(type) && b.find("doctors", "doctorinfoguid", in.optString("professorguid")) == null)) {
			return Backend.message("error");
		}
		JSONObject o = created(b, user, in, type, service);
		if ("4".equals(type)) {
			o.put("childtype", service.getString("doctorservicechildtype"));
			o.put("signcontract", new JSONObject().put("signcontractguid", Backend.guid()).put("status", "1").put("enddate", "")
					.put("createtime", o.getString("createtime")).put("professor", in.getString("professorguid")));
		} else if ("3".equals(type)) {
			o.put("consultationaddress", "").put("consultationtime", "");
		}
		return Backend.message("success").put("orderguid", o.getString("orderguid"));
	}

	/** Stores a new unpaid order of the patient and returns it. */
	private static JSONObject created(Backend b, JSONObject user, JSONObject in, String type, JSONObject service) throws Exception {
		long now = System.currentTimeMillis();
		JSONObject o = new JSONObject().put("orderguid", Backend.guid()).put("ordercode", "FL" + now).put("ordertype", type).put("paystatus", "1")
				.put("platformuserguid", user.getString("platformuserguid")).put("doctorinfoguid", in.getString("doctorinfoguid"))
				.put("ordermoney", service.getString("doctorserviceprice")).put("createtime", String.valueOf(now)).put("count", "0");
		b.data.getJSONArray("orders").put(o);
		return o;
	}
}
