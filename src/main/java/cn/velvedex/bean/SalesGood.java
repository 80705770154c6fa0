/*
 * Mutable holder for a response split into a property block, an error block and a list of rows,
 * all plain fields with paired getters and setters and no logic. Setters store the references they
 * receive as they are, so the list and nested objects stay shared with the caller. Anything not
 * set keeps the Java default: null for objects and strings, 0 for ints, false for booleans.
 */
package cn.velvedex.bean;

import java.util.List;

public class SalesGood {
	private PropertyBean property;
	private ErrorBean error;
	/**
	 * Null until setList is called, so readers have to tell a missing list apart from an empty
	 * one.
	 */
	private List<ListBean> list;

	public PropertyBean getProperty() {
		return property;
	}

	public void setProperty(PropertyBean property) {
		this.property = property;
	}

	public ErrorBean getError() {
		return error;
	}

	public void setError(ErrorBean error) {
		this.error = error;
	}

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	/**
	 * Has the same four fields as the property blocks of the other response holders here, declared
	 * in another order; the order has no effect on any accessor.
	 */
	public static class PropertyBean {
		/**
		 * Defaults to false, so an unset value reads the same as an explicit false.
		 */
		private boolean is_next;
		private int total_size;
		private String obj_name;
		private boolean is_list;

		/**
		 * The boolean getters put the is prefix on the full field name, giving isIs_next and
		 * isIs_list rather than getIs_next.
		 */
		public boolean isIs_next() {
			return is_next;
		}

		public void setIs_next(boolean is_next) {
			this.is_next = is_next;
		}

		public int getTotal_size() {
			return total_size;
		}

		public void setTotal_size(int total_size) {
			this.total_size = total_size;
		}

		public String getObj_name() {
			return obj_name;
		}

		public void setObj_name(String obj_name) {
			this.obj_name = obj_name;
		}

		public boolean isIs_list() {
			return is_list;
		}

		public void setIs_list(boolean is_list) {
			this.is_list = is_list;
		}
	}

	/**
	 * A passive error record: err_code reads 0 and both strings read null when their setters were
	 * never called.
	 */
	public static class ErrorBean {
		private String err_msg;
		private int err_code;
		private String request_args;

		public String getErr_msg() {
			return err_msg;
		}

		public void setErr_msg(String err_msg) {
			this.err_msg = err_msg;
		}

		public int getErr_code() {
			return err_code;
		}

		public void setErr_code(int err_code) {
			this.err_code = err_code;
		}

		public String getRequest_args() {
			return request_args;
		}

		public void setRequest_args(String request_args) {
			this.request_args = request_args;
		}
	}

	/**
	 * Sixteen string columns, more than the ten in the other row types here, plus an untyped
	 * nested list and a focus flag.
	 */
	public static class ListBean {
		private String fieldString3;
		private String fieldString2;
		private String fieldString5;
		private String fieldString4;
		private String fieldString7;
		private String fieldString6;
		private String fieldString1;
		private String fieldString9;
		private String fieldString8;
		private String fieldString16;
		private String fieldString15;
		private String fieldString14;
		private String fieldString13;
		private String fieldString12;
		private String fieldString11;
		private String fieldString10;
		/**
		 * Declared with a wildcard, so elements can only be read as Object, and setList checks no
		 * element type.
		 */
		private List<?> list;
		/**
		 * Not derived from any other field; it holds only what the last setFocus call stored, and
		 * false by default.
		 */
		private boolean focus;

		public String getFieldString3() {
			return fieldString3;
		}

		public void setFieldString3(String fieldString3) {
			this.fieldString3 = fieldString3;
		}

		public String getFieldString2() {
			return fieldString2;
		}

		public void setFieldString2(String fieldString2) {
			this.fieldString2 = fieldString2;
		}

		public String getFieldString5() {
			return fieldString5;
		}

		public void setFieldString5(String fieldString5) {
			this.fieldString5 = fieldString5;
		}

		public String getFieldString4() {
			return fieldString4;
		}

		public void setFieldString4(String fieldString4) {
			this.fieldString4 = fieldString4;
		}

		public String getFieldString7() {
			return fieldString7;
		}

		public void setFieldString7(String fieldString7) {
			this.fieldString7 = fieldString7;
		}

		public String getFieldString6() {
			return fieldString6;
		}

		public void setFieldString6(String fieldString6) {
			this.fieldString6 = fieldString6;
		}

		public String getFieldString1() {
			return fieldString1;
		}

		public void setFieldString1(String fieldString1) {
			this.fieldString1 = fieldString1;
		}

		public String getFieldString9() {
			return fieldString9;
		}

		public void setFieldString9(String fieldString9) {
			this.fieldString9 = fieldString9;
		}

		public String getFieldString8() {
			return fieldString8;
		}

		public void setFieldString8(String fieldString8) {
			this.fieldString8 = fieldString8;
		}

		public String getFieldString16() {
			return fieldString16;
		}

		public void setFieldString16(String fieldString16) {
			this.fieldString16 = fieldString16;
		}

		public String getFieldString15() {
			return fieldString15;
		}

		public void setFieldString15(String fieldString15) {
			this.fieldString15 = fieldString15;
		}

		public String getFieldString14() {
			return fieldString14;
		}

		public void setFieldString14(String fieldString14) {
			this.fieldString14 = fieldString14;
		}

		public String getFieldString13() {
			return fieldString13;
		}

		public void setFieldString13(String fieldString13) {
			this.fieldString13 = fieldString13;
		}

		public String getFieldString12() {
			return fieldString12;
		}

		public void setFieldString12(String fieldString12) {
			this.fieldString12 = fieldString12;
		}

		public String getFieldString11() {
			return fieldString11;
		}

		public void setFieldString11(String fieldString11) {
			this.fieldString11 = fieldString11;
		}

		public String getFieldString10() {
			return fieldString10;
		}

		public void setFieldString10(String fieldString10) {
			this.fieldString10 = fieldString10;
		}

		public List<?> getList() {
			return list;
		}

		public void setList(List<?> list) {
			this.list = list;
		}

		public boolean isFocus() {
			return focus;
		}

		public void setFocus(boolean focus) {
			this.focus = focus;
		}
	}
}
