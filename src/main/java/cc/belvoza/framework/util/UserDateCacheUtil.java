/*
 * Keeps login state in one private SharedPreferences file and mirrors part of it to a
 * Base64-encoded JSON file on external storage, so account names can be read back when the
 * preferences hold nothing. saveLoginUser is the main writer: it merges the account into a JSON
 * map of name to password, sets the login flags, then rebuilds the card file with the names only
 * plus a list of game ids. Reads of the account list and of passwords try the preferences first
 * and fall back to the card file through getCacheDataFromSDCard and getMapForJson. The other
 * methods are single-key getters and setters on the same file, some taking a Context and some
 * using x.app().
 */
package cc.belvoza.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import cc.belvoza.framework.JyslSDKConfig;
import org.xutils.x;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UserDateCacheUtil {

	/**
	 * Name of the preferences file that every method here opens, so all keys below share one
	 * namespace whichever Context is used.
	 */
	private static final String JYSL_USERINFO = "JYSLUserInfo";

	/**
	 * Returns the lowercase hex MD5 of the string's default-charset bytes, or "" for null or empty
	 * input.
	 */
	public static String Md5(String string) {
		try {
			if(TextUtils.isEmpty(string)){
				return "";
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(string.getBytes());
			byte[] digest = md5.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				int temp = digest[i] & 0xFF;
				String txt = Integer.toHexString(temp);
				// Pads single-digit bytes so each byte gives exactly two characters, e.g. 0x0A
				// becomes "0a" rather than "a", keeping the result 32 characters long.
				if (temp <= 0xf) {
					txt = "0" + txt;
				}
				hexString.append(txt);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Both strings are trimmed before use, so username and password must be non-null; the trimmed
	 * name becomes the map key and LastLoginName.
	 */
	public static void saveLoginUser(Context context, String username, String password,boolean isMobile) {
		username = username.trim();
		password = password.trim();
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("LastLoginName", username);
		editor.putBoolean("isMobile", isMobile);

		String mapJson = sharedPreferences.getString("AllLoginUser", null);
		Map<String, String> userMap = null;
		// Falls back to the card copy only when the key is absent, not when it is blank; names
		// recovered this way carry "" as their password, since the card stores no passwords.
		if(mapJson == null){
			mapJson = getCacheDataByKey("AllLoginUser");
		}
		if (mapJson != null && !"".equals(mapJson)) {
			userMap = UserDateCacheUtil.getMapForJson(mapJson);
		} else {
			userMap = new HashMap<String, String>();
		}

		// Drops any old entry so the new password replaces it; the name keeps a single entry in
		// the map.
		if (userMap.containsKey(username)) {
			userMap.remove(username);
		}

		userMap.put(username, password);

		JSONObject userJS = new JSONObject(userMap);

		editor.putString("AllLoginUser", userJS.toString());

		// A password login clears the third-party and guest flags and sets loginType to "3", which
		// getLoginType later returns.
		editor.putBoolean("isThird", false);
		editor.putBoolean("guestLoin", false);
		editor.putBoolean("bind", true);
		editor.putString("loginType", "3");
		// commit writes synchronously, so the preferences are updated before the card file is
		// touched below.
		editor.commit();
		String allgameids = UserDateCacheUtil.getCacheDataByKey("gameids");
		// Game ids are kept as one string joined by "∑"; e.g. a stored "101" with game id "205"
		// becomes "101∑205", and "205" is not added twice.
		if (allgameids == null || "".equals(allgameids)) {
			allgameids = JyslSDKConfig.JYSL_GAMEID;
		} else {
			if (!Arrays.asList(allgameids.split("∑")).contains(JyslSDKConfig.JYSL_GAMEID))
				allgameids += "∑" + JyslSDKConfig.JYSL_GAMEID;
		}
		
		// The card map is built from scratch, so the file ends up holding only these three keys
		// and any other keys in it are lost.
		Map<String, String> cacheMap = new HashMap<String, String>();
		cacheMap.put("LastLoginName", username);
		// The card is shared storage: its copy keeps the account names, the passwords stay private.
		Map<String, String> cardUserMap = new HashMap<String, String>();
		for (String name : userMap.keySet()) {
			cardUserMap.put(name, "");
		}
		cacheMap.put("AllLoginUser", new JSONObject(cardUserMap).toString());
		cacheMap.put("gameids", allgameids);
		JSONObject chJS = new JSONObject(cacheMap);
		String gsonStr = chJS.toString();
		String base64Str = Base64.encode(gsonStr.getBytes());
		// The file holds a single line of Base64 text, which matches getCacheDataFromSDCard
		// reading only the first line.
		saveCacheDataToSDCard(base64Str);
	}

	/**
	 * Records a third-party login under separate keys and sets isThird; unlike saveLoginUser it
	 * leaves LastLoginName, the account map and the card file untouched.
	 */
	public static void saveThirdLoginUser(int loginType, String user_id, String user_name, String loginToken, String sdkToken, String nickName) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user_id", user_id);
		editor.putString("user_name", user_name);
		editor.putString("loginType", String.valueOf(loginType));
		editor.putString("loginToken", loginToken);
		editor.putString("sdkToekn", sdkToken);
		editor.putString("nickName", nickName);
		editor.putBoolean("isThird", true);
		editor.commit();
	}

	/**
	 * Returns the whole preferences file; callers read the keys written by saveThirdLoginUser,
	 * including "sdkToekn" spelled as it stands.
	 */
	public static SharedPreferences getThirdLoginUser() {
		return x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
	}

	public static boolean isThirdLogin() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isThird", false);
	}

	public static void setThirdLoginType(boolean isThirdLogin) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isThird", isThirdLogin);
		editor.commit();
	}

	public static void setIsGuestLogin(Context context, boolean isGuestLogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("guestLoin", isGuestLogin);
		editor.commit();
	}

	public static boolean isGuestLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("guestLoin", false);
	}

	public static String getLastLoginUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("LastLoginName", "");
	}
	
	/**
	 * Defaults to true when saveLoginUser has never stored isMobile.
	 */
	public static boolean getLastLoginUserType(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isMobile",true);
	}

	/**
	 * Returns null until a "GuestLoginName" entry exists in the file.
	 */
	public static String getGuestLoginUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("GuestLoginName", null);
	}

	public static String getLoginType(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("loginType", "");
	}

	public static String getToken(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("loginToken", "");
	}

	public static String getNickName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("nickName", "");
	}

	public static Set<String> getAllLoginUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		String mapJson = sharedPreferences.getString("AllLoginUser", null);
		// A blank or whitespace-only value counts as absent and sends the lookup to the card file;
		// the result may be null when neither source has a list.
		if (mapJson != null && mapJson.trim().length() > 0) {
			Map<String, String> userMap = UserDateCacheUtil.getMapForJson(mapJson);
			return userMap.keySet();
		}else{
		 return getAllLoginUserBySDCard(context);
		}
	}
	
	public static Set<String> getAllLoginUserBySDCard(Context context){
		Map<String, String> cacheMap = getCacheDataFromSDCard();
		if(cacheMap!= null && cacheMap.containsKey("AllLoginUser")){
			String userStr = cacheMap.get("AllLoginUser");
			Map<String, String> userMap = UserDateCacheUtil.getMapForJson(userStr);
			return userMap.keySet();
		}
		return null;
	}
	
	/**
	 * Reads only the card copy; since saveLoginUser writes "" for every name there, names it saved
	 * yield "", the same as an unknown name.
	 */
	public static String getPassWordBySDCardUserName(String username){
		Map<String, String> cacheMap = getCacheDataFromSDCard();
		if(cacheMap!= null && cacheMap.containsKey("AllLoginUser")){
			String userStr = cacheMap.get("AllLoginUser");
			Map<String, String> userMap = UserDateCacheUtil.getMapForJson(userStr);
			if(userMap.containsKey(username)){
				return userMap.get(username);
			}
		} 
		return "";
	}

	/**
	 * Null or empty usernames return "" at once without reading storage.
	 */
	public static String getPasswordByUsername(Context context, String username) {

		if (username == null || "".equals(username))
			return "";

		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		String mapJson = sharedPreferences.getString("AllLoginUser", null);
		// As in saveLoginUser, the card is consulted only when the key is missing; a blank stored
		// value skips the lookup and returns "".
		if(mapJson == null){
			mapJson = getCacheDataByKey("AllLoginUser");
		}
		if (mapJson != null && mapJson.trim().length() > 0) {
			Map<String, String> userMap = UserDateCacheUtil.getMapForJson(mapJson);
			if (userMap.containsKey(username)) {
				return userMap.get(username);
			}
		} 
		return "";
	}

	public static boolean getCanAutoLogin() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("autoLogin", false);
	}

	public static void setCanAutoLogin(boolean isLogin) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("autoLogin", isLogin);
		editor.commit();
	}

	public static boolean getCanGuestLogin() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("canguestlogin", false);
	}

	public static void setCanGuestLogin(boolean can) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("canguestlogin", can);
		editor.commit();
	}

	public static void setMacId(String macId) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("macId", macId);
		editor.commit();
	}

	public static String getMacId() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("macId", "");
	}

	public static void setFirstBoot(boolean isFirstBoot) {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("firstboot", isFirstBoot);
		editor.commit();
	}

	public static boolean isFirstBoot() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("firstboot", true);
	}

	/**
	 * Stores today's date before comparing, so the first call on a given day returns true and
	 * later calls that day return false; the very first call, with no stored date, also returns
	 * true.
	 */
	public static boolean isTodayFirstBoot() {
		SharedPreferences sharedPreferences = x.app().getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		String bootDate = sharedPreferences.getString("bootDate", null);
		// The date string uses the device's default time zone, so "today" follows local midnight.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		String date = simpleDateFormat.format(new Date());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("bootDate", date);
		editor.commit();
		if(!date.equals(bootDate)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Does nothing when external storage is not mounted; failures are printed and swallowed, so
	 * callers cannot tell whether the write happened.
	 */
	public static void saveCacheDataToSDCard(String data) {
		if (!isSDCardMounted())
			return;
		File sdDir = Environment.getExternalStorageDirectory();
		sdDir = new File(sdDir.getPath() + "/jyslgame");
		if (!sdDir.exists()) {
			sdDir.mkdirs();
		}
		String host = sdDir.getPath() + "/data.txt";
		File cacheFile = new File(host);
		BufferedWriter out = null;
		try {
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}
			// FileWriter without append mode truncates the file, so each call replaces the whole
			// previous content.
			out = new BufferedWriter(new FileWriter(cacheFile));
			out.write(data);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the card file is missing or unreadable or when it lacks the key, so
	 * callers must treat null as not cached.
	 */
	public static String getCacheDataByKey(String key) {

		Map<String, String> cacheMap = getCacheDataFromSDCard();
		if (cacheMap != null && cacheMap.containsKey(key)) {
			return cacheMap.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Returns null if storage is unmounted, the directory or file is absent, or decoding or
	 * parsing fails, since every exception is caught and the method falls through to null.
	 */
	public static Map<String, String> getCacheDataFromSDCard() {
		if (!isSDCardMounted())
			return null;
		File sdDir = Environment.getExternalStorageDirectory();
		sdDir = new File(sdDir.getPath() + "/jyslgame");
		if (!sdDir.exists()) {
			return null;
		}
		String host = sdDir.getPath() + "/data.txt";
		File cacheFile = new File(host);
		if (!cacheFile.exists()) {
			return null;
		}
		BufferedReader in = null;
		try {

			in = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));

			// Only the first line is read, matching the single-line write in
			// saveCacheDataToSDCard.
			String cacheString = in.readLine();

			byte[] decode = Base64.decode(cacheString);

			return getMapForJson(new String(decode));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// 检查SD卡的状态
	public static boolean isSDCardMounted() {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts; a read-only mount or removed card returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static void setFloatViewStatus(Context context, boolean isShow) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isShow", isShow);
		editor.commit();
	}


	public static boolean getFloatViewStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isShow", false);
	}

	public static void saveFloatViewYPosition(Context context, float y) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat("FloatViewYPosition", y);
		editor.commit();
	}

	public static float getFloatViewYPosition(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(JYSL_USERINFO, Activity.MODE_PRIVATE);
		// -1 marks a position that was never saved, since no valid stored value is expected to be
		// negative.
		return sharedPreferences.getFloat("FloatViewYPosition", -1);
	}

	/**
	 * Converts a flat JSON object into a map of strings, with non-string values returned as their
	 * string form; null or unparseable input returns null instead of throwing.
	 */
	public static Map<String, String> getMapForJson(String jsonStr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);

			Iterator<String> keyIter = jsonObject.keys();
			String key;
			String value;
			Map<String, String> valueMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.getString(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
