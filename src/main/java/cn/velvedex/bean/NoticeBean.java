/*
 * Declares an empty holder type with no fields or methods.
 */
package cn.velvedex.bean;

public class NoticeBean {
}
