package com.syledor.tapatalkpro.bean;

/** The signed-in user; sign-in is not part of this code, so nobody is signed in. */
public final class UserAccount {

	private static final UserAccount instance = new UserAccount();

	private int userId;
	private String username;

	public static UserAccount getInstance() {
		return instance;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}
}
