/*
 * Part of the backend stand-in (see Backend.java): version, login and the user's own record.
 */
package stub;

import org.json.JSONObject;

class Account {
	static void register(final Backend b) {
		b.route("util/getVersion.do", (user, args, body) -> new JSONObject().put("code", b.data.getString("version")));
		b.route("login/userLogin.do", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			JSONObject u = b.find("users", "mobile", in.optString("account"));
			if (u == null || !u.getString("platformuserpsw").equals(in.optString("pwd"))) {
				return Backend.message("error");
			}
			return new Backend.Login(u.getString("platformuserguid"));
		});
		b.route("user/getUser.action", (user, args, body) -> user);
	}
}
