/*
 * Base for an upload source that keeps a file size and suffix in atomic holders, which subclasses
 * fill lazily and cache. A size of 0 means "not read yet", and setSize keeps that rule by
 * accepting only positive values.
 */
package com.renvozo.puff;

import android.os.Parcelable;

import app.log2.PuffLogger;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class PuffResource implements Parcelable {
	/**
	 *文件大小，若为0则说明尚未读取文件大小
	 */
	public final AtomicLong size = new AtomicLong(0);
	/**
	 * 文件后缀名
	 */
	public final AtomicReference<String> suffix = new AtomicReference<String>(null);

	public PuffResource() {
	}

	/**
	 * 获取资源的大小
	 */
	public abstract long getSize();

	/**
	 * 设置文件大小，只接受大于0的值
	 */
	public final void setSize(long filesize) {
		// Zero and negative values are only logged and leave any earlier size in place, so
		// setSize(-1) after a cached 2048 keeps 2048.
		if (filesize > 0) {
			PuffLogger.info("setResourceSize filesize = " + filesize);
			size.set(filesize);
		} else {
			if (filesize == 0) {
				PuffLogger.warn("setResourceSize received zero filesize, ignoring");
			} else {
				PuffLogger.warn("setResourceSize received negative filesize: " + filesize + ", ignoring");
			}
		}

	}

	/**
	 * 获取资源文件后缀名，如：jpg、png、mp4
	 */
	public abstract String getSuffix();

	/**
	 * 获取文件位置即path或uri
	 */
	public abstract String getLocation();

	/**
	 * 获取上传文件的文件名
	 */
	public abstract String getFileName();

	/**
	 * 判断文件是否准备完毕
	 */
	public abstract boolean isReady();

	public boolean isUri() {
		return this instanceof PuffResourceUri;
	}
}
