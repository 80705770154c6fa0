/*
 * Mutable holder for a response with five parts: a property block, a single object record, an
 * error block, a main list and a second list named plist. ObjectEntity, ListEntity and PlistEntity
 * carry the same ten string columns and an untyped nested list. They are still separate types, so
 * none can be assigned to another. Every setter stores the reference it is given, and every getter
 * returns it unchanged; nothing is computed, checked or copied. Parts that are never set stay
 * null.
 */
package cn.velvedex.bean;

import java.util.List;

public class SeeSaleResp {
	private PropertyEntity property;
	/**
	 * A single record rather than a list; null until setObject runs.
	 */
	private ObjectEntity object;
	private ErrorEntity error;
	/**
	 * Both lists hold the caller's reference directly and are null until set, each independently
	 * of the other.
	 */
	private List<ListEntity> list;
	/**
	 * Typed with PlistEntity, so its rows are a different class from the rows in list even though
	 * their fields match.
	 */
	private List<PlistEntity> plist;

	public void setProperty(PropertyEntity property) {
		this.property = property;
	}

	public void setObject(ObjectEntity object) {
		this.object = object;
	}

	public void setError(ErrorEntity error) {
		this.error = error;
	}

	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	public void setPlist(List<PlistEntity> plist) {
		this.plist = plist;
	}

	public PropertyEntity getProperty() {
		return property;
	}

	public ObjectEntity getObject() {
		return object;
	}

	public ErrorEntity getError() {
		return error;
	}

	public List<ListEntity> getList() {
		return list;
	}

	public List<PlistEntity> getPlist() {
		return plist;
	}

	/**
	 * total_size reads 0 and the two flags read false when never set, so these defaults cannot be
	 * told apart from an explicit zero or false.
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
	 * Fields are declared in a mixed order (1, 9, 4, 3, ...) while the accessors run 1 to 10;
	 * callers depend only on the accessor names.
	 */
	public static class ObjectEntity {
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
		 * Wildcard element type: getList yields elements as Object, and setList takes a list of
		 * any element type.
		 */
		private List<?> list;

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
	}

	/**
	 * err_code defaults to 0 and the two strings to null; this class does not itself mark any code
	 * as an error.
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
	 * Same shape as ObjectEntity, but a separate nested class, so converting a row from one to the
	 * other means copying it field by field.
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
		 * Holds whatever list reference setList received, null included.
		 */
		private List<?> list;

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
	}

	/**
	 * A third copy of the same ten-column record shape, used only as the element type of plist.
	 */
	public static class PlistEntity {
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
		 * Like the other nested lists here, it is untyped and is not copied on set.
		 */
		private List<?> list;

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
	}
}
