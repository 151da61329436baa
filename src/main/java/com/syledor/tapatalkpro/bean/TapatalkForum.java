package com.syledor.tapatalkpro.bean;

/** The forum that an OkForumHttpUtils client is made for. */
public class TapatalkForum {
}
