/*
 * Holds the display data for one image folder, and the integer bucket id alone decides whether two
 * entries are equal.
 */
package com.garvebex.huishopping.ui.browser;

public class BucketEntry {
	private int bucketId;
	public String bucketName = null;// 文件夹名
	public String bucketUrl = null;// 所使用缩略图的URL
	public boolean isSelect = false;// 点击标识(是否是点击的图片文件夹)
	public String url = null;// 图片文件夹的路径
	private int size = 0;

	public BucketEntry(int bucketId, String bucketName, String url) {
		this.bucketId = bucketId;
		this.bucketName = ensureNotNull(bucketName);
		this.bucketUrl = "file://" + url;
		this.url = url;
	}
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int hashCode() {
		return this.bucketId;
	}

	/**
	 * Only bucketId is compared, the same as in hashCode, so a hash set keeps one entry per id
	 * even when names differ.
	 */
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object instanceof BucketEntry) {
			BucketEntry another = (BucketEntry) object;
			result = (this.bucketId == another.bucketId);
		}
		return result;
	}

	public static String ensureNotNull(String s) {
		return (s == null) ? "" : s;
	}
}
