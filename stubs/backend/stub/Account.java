/*
 * Part of the backend stand-in (see Backend.java): version, login, verification codes,
 * registration, password reset and the user's own record.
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
		b.route("util/getCode.do", (user, args, body) -> {
			String code = String.valueOf(100000 + b.random.nextInt(900000));
			b.codes.put(args[0], code);
			return Backend.message("success");
		});
		b.route("user/isExist.do", (user, args, body) -> Backend.message(String.valueOf(b.find("users", "mobile", args[0]) != null)));
		b.route("user/regist.do", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			String mobile = in.getString("mobile");
			if (!in.getString("code").equals(b.codes.get(mobile))) {
				return Backend.message("验证码错误");
			}
			if (b.find("users", "mobile", mobile) != null) {
				return Backend.message("该手机号已注册");
			}
			int n = b.data.getJSONArray("users").length() + 1;
			JSONObject u = new JSONObject().put("platformuserguid", Backend.guid()).put("platformusercode", String.format("P%04d", n))
					.put("platformuserpsw", in.getString("password")).put("name", "").put("sex", "2").put("mobile", mobile)
					.put("paperid", "").put("birthday", "").put("address", "").put("checkinhospital", "").put("email", "")
					.put("createtime", String.valueOf(System.currentTimeMillis())).put("status", "1").put("personpic", "");
			b.data.getJSONArray("users").put(u);
			return Backend.message("success");
		});
		b.route("user/findOutPsw.do", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			JSONObject u = b.find("users", "mobile", in.getString("phone"));
			if (u == null || !in.getString("code").equals(b.codes.get(in.getString("phone")))) {
				return Backend.message("验证码错误");
			}
			u.put("platformuserpsw", in.getString("newpsw"));
			return Backend.message("success");
		});
	}
}
