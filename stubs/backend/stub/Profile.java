/*
 * Part of the backend stand-in (see Backend.java): the patient's own profile, mobile, password and
 * photo (stored and then served by the picture host).
 */
package stub;

import org.json.JSONObject;

import java.util.Base64;

class Profile {
	static void register(final Backend b) {
		b.route("user/updateUser.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			if (!user.getString("platformuserguid").equals(in.optString("platformuserguid"))) {
				return Backend.message("error");
			}
			for (String field : new String[] { "name", "sex", "paperid", "birthday", "address", "checkinhospital", "email" }) {
				user.put(field, in.optString(field));
			}
			return Backend.message("success");
		});
		b.route("user/updatePhone.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			String mobile = in.optString("mobile");
			if (!user.getString("platformuserpsw").equals(in.optString("passWord"))) {
				return Backend.message("密码错误");
			}
			if (!in.optString("code").equals(b.codes.get(mobile))) {
				return Backend.message("验证码错误");
			}
			if (b.find("users", "mobile", mobile) != null) {
				return Backend.message("该手机号已注册");
			}
			user.put("mobile", mobile);
			return Backend.message("success");
		});
		b.route("user/updatePassWord.action", (user, args, body) -> {
			JSONObject in = new JSONObject(body);
			if (!user.getString("platformuserpsw").equals(in.optString("oldpsw"))) {
				return Backend.message("原密码错误");
			}
			user.put("platformuserpsw", in.getString("newpsw"));
			return Backend.message("修改成功");
		});
		b.route("user/updatePersonPic.action", (user, args, body) -> {
			byte[] png = Base64.getMimeDecoder().decode(new JSONObject(body).getString("photo"));
			String path = "upload/user/" + user.getString("platformuserguid") + "-" + System.currentTimeMillis() + ".png";
			b.files.put(path, png);
			user.put("personpic", path);
			return Backend.message("修改成功").put("model", user);
		});
	}
}
