/*
 * Mutable connection settings for one forum, registered by id in ForumStatusManager. The tests
 * show the image downloader sending url as Referer and cookie only to the forum's host, and
 * turning contentType and requestZip into Content-Type and Content-Encoding headers.
 */
package com.syledor.tapatalkpro.bean;

public class ForumStatus {

	private String url;
	private String cookie;
	private boolean contentType;
	private boolean requestZip;
	private boolean login;
	/**
	 * Starts true; the tests show it set false after a 4xx answer while login is true.
	 */
	private boolean supportAvatar = true;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public boolean isContentType() {
		return contentType;
	}

	public void setContentType(boolean contentType) {
		this.contentType = contentType;
	}

	public boolean isRequestZip() {
		return requestZip;
	}

	public void setRequestZip(boolean requestZip) {
		this.requestZip = requestZip;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isSupportAvatar() {
		return supportAvatar;
	}

	public void setSupportAvatar(boolean supportAvatar) {
		this.supportAvatar = supportAvatar;
	}
}
