/*
 * Process-wide registry holding each forum's ForumStatus under its integer id, backed by a
 * ConcurrentHashMap so worker threads can read it while others register.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The forums' ForumStatus, by forum id. */
public final class ForumStatusManager {

	private static final ForumStatusManager instance = new ForumStatusManager();

	private final Map<Integer, ForumStatus> forumStatuses = new ConcurrentHashMap<>();

	public static ForumStatusManager getInstance() {
		return instance;
	}

	/**
	 * Returns null for an id never registered.
	 */
	public ForumStatus getForumStatus(int fid) {
		return forumStatuses.get(fid);
	}

	public void putForumStatus(int fid, ForumStatus status) {
		forumStatuses.put(fid, status);
	}
}
