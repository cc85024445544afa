/*
 * Part of the backend stand-in (see Backend.java): the patient's check reports with their pictures
 * (listed, shown by category, deleted, added with photos that the picture host then serves).
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;

class Records {
	static void register(final Backend b) {
		b.route("medicalRecordsCheck/getList.action", (user, args, body) -> Backend.array(
				b.list("checks", c -> user.optString("platformuserguid").equals(c.optString("platformuserguid")), "checkdate")));
		b.route("medicalRecordsCheck/getDetailList.action", (user, args, body) -> {
			JSONObject check = mine(b, user, args[0]);
			JSONArray out = new JSONArray();
			JSONArray pictures = check == null ? new JSONArray() : check.getJSONArray("pictures");
			for (int i = 0; i < pictures.length(); i++) {
				JSONObject p = new JSONObject(pictures.getJSONObject(i).toString());
				p.put("basedata", b.find("categories", "basedataguid", p.getString("category")));
				p.put("title", check.getString("title"));
				out.put(p);
			}
			return out;
		});
		b.route("medicalRecordsCheck/delete.action", (user, args, body) -> {
			JSONObject check = mine(b, user, new JSONObject(body).optString("guid"));
			if (check == null) {
				return Backend.message("error");
			}
			check.put("platformuserguid", "");
			return Backend.message("success");
		});
		b.route("medicalRecordsCheck/add.action", (user, args, body) -> {
			JSONArray in = new JSONArray(body);
			JSONObject head = in.getJSONObject(0);
			String guid = Backend.guid();
			JSONArray pictures = new JSONArray();
			for (int i = 1; i < in.length(); i++) {
				JSONObject p = in.getJSONObject(i);
				String path = "upload/check/" + guid + "-" + i + ".png";
				b.files.put(path, Base64.getMimeDecoder().decode(p.getString("photo")));
				pictures.put(new JSONObject().put("guid", guid + "-" + i).put("category", p.getString("basedataguid"))
						.put("filepath", path).put("memo", p.optString("momo")));
			}
			long date = new SimpleDateFormat("yyyy-M-d").parse(head.getString("time")).getTime();
			b.data.getJSONArray("checks").put(new JSONObject().put("medicalrecordscheckguid", guid)
					.put("platformuserguid", user.getString("platformuserguid")).put("tumour", head.optString("tumorID"))
					.put("title", head.optString("title")).put("checkdate", String.valueOf(date)).put("pictures", pictures));
			return Backend.message("success");
		});
	}

	private static JSONObject mine(Backend b, JSONObject user, String guid) {
		JSONObject c = b.find("checks", "medicalrecordscheckguid", guid);
		return c != null && user.optString("platformuserguid").equals(c.optString("platformuserguid")) ? c : null;
	}
}
