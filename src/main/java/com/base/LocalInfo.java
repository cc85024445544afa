/*
 * Saves a user profile and a name/password pair, each as one "##"-delimited line in its own file
 * in the app's private files directory, and parses them back into maps. saveUserInfo writes
 * fourteen fields in a fixed order, and getSavedUserInfo reads them back by array index, so the
 * two must change together. savepwd and getpwd pair the same way for the credentials file. Errors
 * are swallowed: saves return false, and readers return null when the file cannot be read.
 */
package com.base;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalInfo {
	/**
	 * 保存本地用户信息
	 * @param context
	 * @param o 返回的uinfo 的jsonobj
	 * @return true 保存成功 false 保存失败
	 */
	public static boolean saveUserInfo(Context context,JSONObject o){
		// Stays false unless every getString and the write succeed. getString throws on a missing
		// key, which stops the save before the file is opened and leaves any earlier file
		// untouched.
		boolean result=false;
		FileOutputStream fos;
		try {
			File file=new File(context.getFilesDir(), "info.txt");
			StringBuffer InfoBuffer=new StringBuffer();
			// The guid is written as given. The fields after it pass through isNull, so empty or
			// "null" values become empty segments.
			InfoBuffer.append(o.getString("platformuserguid")+"##");
			InfoBuffer.append(isNull(o.getString("platformusercode"))+"##");
			InfoBuffer.append(isNull(o.getString("platformuserpsw"))+"##");
			InfoBuffer.append(isNull(o.getString("name"))+"##");
			InfoBuffer.append(isNull(o.getString("sex"))+"##");
			InfoBuffer.append(isNull(o.getString("mobile"))+"##");
			InfoBuffer.append(isNull(o.getString("paperid"))+"##");
			InfoBuffer.append(isNull(o.getString("birthday"))+"##");
			InfoBuffer.append(isNull(o.getString("address"))+"##");
			InfoBuffer.append(isNull(o.getString("checkinhospital"))+"##");
			InfoBuffer.append(isNull(o.getString("email"))+"##");
			InfoBuffer.append(isNull(o.getString("createtime"))+"##");
			InfoBuffer.append(isNull(o.getString("status"))+"##");
			// There is no trailing separator, so a full record has fourteen fields joined by
			// thirteen "##".
			InfoBuffer.append(isNull(o.getString("personpic")));
			// Opening truncates the file, so each save replaces the previous record.
			fos = new FileOutputStream(file);
			try {
				fos.write(InfoBuffer.toString().getBytes());
			} finally {
				fos.close();
			}
			result=true;
		} catch (Exception e) {
		}
		return result;
	}
	
	public static final Map<String, Object> getSavedUserInfo(Context context){
		FileInputStream fis;
		Map<String, Object> map=null;
		File file=new File(context.getFilesDir(), "info.txt");
		try {
			fis = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String readLine = br.readLine();
			fis.close();
			// Limit -1 keeps trailing empty fields: "a##b####" gives four elements instead of two.
			// Without it, an empty personpic or status would shrink the array and break the
			// indexes below.
			String[] result=readLine.split("##", -1);
			map = new HashMap<String, Object>();
			map.put("platformuserguid", result[0]);
			map.put("platformusercode", result[1]);
			map.put("platformuserpsw", result[2]);
			map.put("name", result[3]);
			map.put("sex", result[4]);
			map.put("mobile", result[5]);
			map.put("paperid", result[6]);
			map.put("birthday", result[7]);
			map.put("address", result[8]);
			map.put("checkinhospital", result[9]);
			map.put("email", result[10]);
			map.put("createtime", result[11]);
			map.put("status", result[12]);
			// A line with only thirteen fields leaves personpic as an empty string instead of
			// failing the read.
			try{
				map.put("personpic", result[13]);
			}catch(Exception e){
				map.put("personpic", "");
			}
			System.out.println(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
			return map;
	}
	public static void clearUserInfo(Context context){
		File file=new File(context.getFilesDir(), "info.txt");
		file.delete();
	}
	/**
	 * 记录密码
	 * @param context
	 * @param name 用户名
	 * @param psw 密码
	 * @return
	 */
	public static boolean savepwd(Context context,String name,String psw){
		boolean result=false;
		FileOutputStream fos;
		try {
			File file=new File(context.getFilesDir(), "userpwd.txt");
			fos = new FileOutputStream(file);
			StringBuffer InfoBuffer=new StringBuffer();
			// The name must not contain "##", because getpwd splits on it and takes the first two
			// parts.
			InfoBuffer.append(name+"##");
			InfoBuffer.append(psw);
			try {
				fos.write(InfoBuffer.toString().getBytes());
			} finally {
				fos.close();
			}
			result=true;
		} catch (Exception e) {
		}
		return result;
	}
	public static Map<String, String> getpwd(Context context){
		Map<String, String> result=null;
		FileInputStream fis;
		try {
			File file=new File(context.getFilesDir(), "userpwd.txt");
			fis = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String readLine = br.readLine();
			fis.close();
			// Without a limit, trailing empty strings are dropped: "bob##" splits to one element.
			// An empty password therefore makes res[1] throw, and the method returns null.
			String[] res = readLine.split("##");
			result=new HashMap<String, String>();
			result.put("name", res[0]);
			result.put("pwd", res[1]);
		} catch (Exception e) {
			result=null;
		}
		return result;
	}
	public static void clearUserpsw(Context context){
		File file=new File(context.getFilesDir(), "userpwd.txt");
		file.delete();
	}
	/**
	 * Treats null, "" and the literal text "null" alike and returns "" for all three.
	 */
	public static String isNull(String str) {
		return ((str == null) || ("".equals(str)) || ("null".equals(str))) ? "" : str;
	}
}
