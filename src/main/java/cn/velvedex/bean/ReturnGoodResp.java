/*
 * Mutable holder for a response in three parts: a paging block (PropertyEntity), an error block
 * (ErrorEntity) and a list of rows (ListEntity). No method checks or transforms anything. Each
 * setter stores the reference it is given, and each getter returns that same reference, so a list
 * passed in stays shared with whoever passed it. The three top-level parts are null until set, so
 * readers have to null-check before reaching into them.
 */
package cn.velvedex.bean;

import java.util.List;

public class ReturnGoodResp {
	private PropertyEntity property;
	private ErrorEntity error;
	/**
	 * Holds the caller's list itself, not a copy, and is null until setList runs, so an empty list
	 * and an absent one are different states here.
	 */
	private List<ListEntity> list;

	public void setProperty(PropertyEntity property) {
		this.property = property;
	}

	public void setError(ErrorEntity error) {
		this.error = error;
	}

	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	public PropertyEntity getProperty() {
		return property;
	}

	public ErrorEntity getError() {
		return error;
	}

	public List<ListEntity> getList() {
		return list;
	}

	/**
	 * Its int and boolean fields start at 0 and false when never set, so an unset total_size reads
	 * the same as a real total of zero.
	 */
	public static class PropertyEntity {
		private int total_size;
		private boolean is_list;
		private String obj_name;
		private boolean is_next;

		public void setTotal_size(int total_size) {
			this.total_size = total_size;
		}

		public void setIs_list(boolean is_list) {
			this.is_list = is_list;
		}

		public void setObj_name(String obj_name) {
			this.obj_name = obj_name;
		}

		public void setIs_next(boolean is_next) {
			this.is_next = is_next;
		}

		public int getTotal_size() {
			return total_size;
		}

		public boolean isIs_list() {
			return is_list;
		}

		public String getObj_name() {
			return obj_name;
		}

		public boolean isIs_next() {
			return is_next;
		}
	}

	/**
	 * err_code starts at 0, and err_msg and request_args start at null, until their setters run;
	 * nothing here decides which code means success.
	 */
	public static class ErrorEntity {
		private String err_msg;
		private int err_code;
		private String request_args;

		public void setErr_msg(String err_msg) {
			this.err_msg = err_msg;
		}

		public void setErr_code(int err_code) {
			this.err_code = err_code;
		}

		public void setRequest_args(String request_args) {
			this.request_args = request_args;
		}

		public String getErr_msg() {
			return err_msg;
		}

		public int getErr_code() {
			return err_code;
		}

		public String getRequest_args() {
			return request_args;
		}
	}

	/**
	 * Ten string columns and an untyped nested list, plus two extra text values that only this row
	 * type carries.
	 */
	public static class ListEntity {
		private String fieldString1;
		private String fieldString9;
		private String fieldString4;
		private String fieldString3;
		private String fieldString2;
		private String fieldString6;
		private String fieldString5;
		private String fieldString8;
		private String fieldString7;
		private String fieldString10;
		/**
		 * Wildcard type: elements come back as Object, and setList accepts a list of any element
		 * type.
		 */
		private List<?> list;
		/**
		 * Starts as the string "0" instead of null, so a row whose setReturngoodnumber was never
		 * called still yields number-like text; passing null to the setter replaces that default
		 * with null.
		 */
		private String returngoodnumber="0";
		/**
		 * Has no initializer, so unlike returngoodnumber it reads null until set.
		 */
		private String remainingstock;

		public void setFieldString1(String fieldString1) {
			this.fieldString1 = fieldString1;
		}

		public void setFieldString2(String fieldString2) {
			this.fieldString2 = fieldString2;
		}

		public void setFieldString3(String fieldString3) {
			this.fieldString3 = fieldString3;
		}

		public void setFieldString4(String fieldString4) {
			this.fieldString4 = fieldString4;
		}

		public void setFieldString5(String fieldString5) {
			this.fieldString5 = fieldString5;
		}

		public void setFieldString6(String fieldString6) {
			this.fieldString6 = fieldString6;
		}

		public void setFieldString7(String fieldString7) {
			this.fieldString7 = fieldString7;
		}

		public void setFieldString8(String fieldString8) {
			this.fieldString8 = fieldString8;
		}

		public void setFieldString9(String fieldString9) {
			this.fieldString9 = fieldString9;
		}

		public void setFieldString10(String fieldString10) {
			this.fieldString10 = fieldString10;
		}

		public void setList(List<?> list) {
			this.list = list;
		}

		public String getFieldString1() {
			return fieldString1;
		}

		public String getFieldString2() {
			return fieldString2;
		}

		public String getFieldString3() {
			return fieldString3;
		}

		public String getFieldString4() {
			return fieldString4;
		}

		public String getFieldString5() {
			return fieldString5;
		}

		public String getFieldString6() {
			return fieldString6;
		}

		public String getFieldString7() {
			return fieldString7;
		}

		public String getFieldString8() {
			return fieldString8;
		}

		public String getFieldString9() {
			return fieldString9;
		}

		public String getFieldString10() {
			return fieldString10;
		}

		public List<?> getList() {
			return list;
		}

		public String getRemainingstock() {
			return remainingstock;
		}

		public void setRemainingstock(String remainingstock) {
			this.remainingstock = remainingstock;
		}

		public String getReturngoodnumber() {
			return returngoodnumber;
		}

		public void setReturngoodnumber(String returngoodnumber) {
			this.returngoodnumber = returngoodnumber;
		}
	}
}
