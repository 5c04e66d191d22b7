package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.CallResult;
import com.seltetor.models.MemberInfo;

/**
 * Member accounts: login, registration, validation and logout, by session token.
 */
public class MembersAPI extends BaseAPI {

	public MembersAPI(Context context) {
		super(context);
	}

	/** POST members/login {UserName, Password} -> MemberInfo with its tokens and expiry; 401 when wrong. */
	public void memberLogin(String userName, String password, DefaultHttpCallback callback) {
		post("members/login", body("UserName", userName, "Password", password), MemberInfo.class, callback);
	}

	/** POST members/register {FirstName, LastName, Email, Password} -> MemberInfo, logged in; 409 when the e-mail is taken. */
	public void memberRegister(String firstName, String lastName, String email, String password, DefaultHttpCallback callback) {
		post("members/register", body("FirstName", firstName, "LastName", lastName, "Email", email, "Password", password),
				MemberInfo.class, callback);
	}

	/** POST members/logout {Token} -> CallResult; 401 for an unknown token. */
	public void logout(String token, HttpCallback callback) {
		post("members/logout", body("Token", token), CallResult.class, callback);
	}

	/**
	 * POST members/validate {Token, MemberAuthToken, MemberReference} -> MemberInfo when the
	 * session is valid and belongs to that member; 401 otherwise.
	 */
	public void memberValidate(String token, String memberAuthToken, String memberReference, HttpCallback callback) {
		post("members/validate", body("Token", token, "MemberAuthToken", memberAuthToken, "MemberReference", memberReference),
				MemberInfo.class, callback);
	}

	/**
	 * POST members/validate-login {Token, RefreshToken, MemberAuthToken, MemberReference, UserName}
	 * -> MemberInfo of a valid session (its expiry extended when refreshToken); 401 otherwise.
	 * The optional values, when given, must match the session.
	 */
	public void memberValidateLogin(String token, boolean refreshToken, String memberAuthToken, String memberReference,
			String userName, HttpCallback callback) {
		post("members/validate-login", body("Token", token, "RefreshToken", refreshToken, "MemberAuthToken", memberAuthToken,
				"MemberReference", memberReference, "UserName", userName), MemberInfo.class, callback);
	}
}
