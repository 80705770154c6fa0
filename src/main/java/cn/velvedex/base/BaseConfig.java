/*
 * Two constant cache directory paths, each beginning and ending with a slash.
 */
package cn.velvedex.base;

public class BaseConfig {

	/**
	 * 图片缓存路径
	 */
	public static final String APP_UIL_IMG_DIR = "/velvedex/image_cache/";
	/**
	 * 头像图片缓存路径
	 */
	public static final String APP_UIL_IMG_HEAD_DIR = "/velvedex/image_head_cache/";
}
