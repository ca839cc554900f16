/*
 * Keeps the signed-in user as a single process-wide instance, loaded lazily from LocalStorage as
 * JSON under one key and written back by save(). getInstance() triggers LoginUserHolder's static
 * block on first use, and that block reads the stored JSON into the shared instance. updateWith
 * merges a freshly fetched user into the shared one, and several setters persist on their own.
 * logout swaps in an empty instance and stores it, so isLogin and isEditor report false
 * afterwards. Other classes read the token through getInstance() and refresh it through setToken.
 */
package com.galbetor.app.account;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenbezo.commons.LocalStorage;

public class LoginUser {

	private static final String SHARED_PREF_KEY = "login_user";
	public static final String GROUP_EDITOR = "1";
	public static final String GROUP_EDITOR_2 = "2";

	private String token;
	private String id;
	private String username;
	private String email;
	private String phone;
	private int status;
	private int createdAt;
	private int updatedAt;
	private String realName;
	private String avatarPath;
	private String spaceCoverPath;
	private String province;
	private String city;
	private Integer gender;
	private String introduce;
	private String group;

	/**
	 * Lazy holder: this class and its static block run only on the first getInstance() call.
	 */
	private static class LoginUserHolder {
		private static LoginUser loginUser = new LoginUser();

		static {
			// An absent or empty entry yields an empty user whose token is null, so isLogin()
			// returns false.
			String data = LocalStorage.getInstance().getString(SHARED_PREF_KEY, "");
			if (TextUtils.isEmpty(data)) {
				loginUser = new LoginUser();
			} else {
				loginUser = gson.fromJson(data, LoginUser.class);
			}
		}
	}
	public static LoginUser getInstance() {
		return LoginUserHolder.loginUser;
	}

	/**
	 * Initialized with LoginUser's own static state before any static method such as getInstance()
	 * runs, so it is ready when LoginUserHolder's block calls fromJson.
	 */
	private static Gson gson = new Gson();

	/**
	 * String fields go through compare, so an empty incoming value keeps the stored one. The int
	 * fields and gender are always overwritten. Only some setters save on their own, so the final
	 * save() also covers realName, avatarPath, spaceCoverPath, province, city, gender, introduce
	 * and group.
	 */
	public void updateWith(LoginUser loginUser) {
		setToken(compare(loginUser.getToken(), getToken()));
		setId(compare(loginUser.getId(), getId()));
		setUsername(compare(loginUser.getUsername(), getUsername()));
		setEmail(compare(loginUser.getEmail(), getEmail()));
		setPhone(compare(loginUser.getPhone(), getPhone()));
		setStatus(loginUser.getStatus());
		setCreatedAt(loginUser.getCreatedAt());
		setUpdatedAt(loginUser.getUpdatedAt());
		setRealName(compare(loginUser.getRealName(), getRealName()));
		setAvatarPath(compare(loginUser.getAvatarPath(), getAvatarPath()));
		setSpaceCoverPath(compare(loginUser.getSpaceCoverPath(), getSpaceCoverPath()));
		setProvince(compare(loginUser.getProvince(), getProvince()));
		setCity(compare(loginUser.getCity(), getCity()));
		setGender(loginUser.getGender());
		setIntroduce(compare(loginUser.getIntroduce(), getIntroduce()));
		setGroup(compare(loginUser.getGroup(), getGroup()));

		save();
	}

	/**
	 * Returns newString unless it is empty and oldString is not. For example, ("", "bob") gives
	 * "bob", ("amy", "bob") gives "amy", and (null, "") gives null.
	 */
	private String compare(@Nullable String newString, @Nullable String oldString) {
		boolean newEmpty = TextUtils.isEmpty(newString);
		boolean oldEmpty = TextUtils.isEmpty(oldString);
		if (!newEmpty && !oldEmpty) {
			return newString;
		} else if (newEmpty && !oldEmpty) {
			return oldString;
		} else if (!newEmpty && oldEmpty) {
			return newString;
		} else {
			return newString;
		}
	}

	public String getAvatarPath() {
		// Null is mapped to "", so callers and compare never see null here.
		return avatarPath == null ? "" : avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
		save();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
		save();
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		save();
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
		save();
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSpaceCoverPath() {
		return spaceCoverPath;
	}

	public void setSpaceCoverPath(String spaceCoverPath) {
		this.spaceCoverPath = spaceCoverPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		save();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		save();
	}

	public int getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(int updatedAt) {
		this.updatedAt = updatedAt;
		save();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
		save();
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Login state is just a non-empty token. Nothing else is checked.
	 */
	public boolean isLogin() {
		return !TextUtils.isEmpty(token);
	}

	/**
	 * save() serializes getInstance(), which by then is the new empty instance, so storage is
	 * cleared. Any reference still held to the old object keeps its fields.
	 */
	public void logout() {
		LoginUserHolder.loginUser = new LoginUser();
		save();
	}

	public boolean isEditor() {
		// A null group compares false because the constant is the receiver.
		return GROUP_EDITOR.equals(group) || GROUP_EDITOR_2.equals(group);
	}

	private void load() {
		String data = LocalStorage.getInstance().getString(SHARED_PREF_KEY, "");
		if (TextUtils.isEmpty(data)) {
			LoginUserHolder.loginUser = new LoginUser();
		} else {
			LoginUserHolder.loginUser = gson.fromJson(data, LoginUser.class);
		}
	}

	private void save() {
		// Always writes the holder's current instance, not necessarily this object.
		LocalStorage.getInstance().put(SHARED_PREF_KEY, gson.toJson(getInstance(), getInstance().getClass()));
	}
}
