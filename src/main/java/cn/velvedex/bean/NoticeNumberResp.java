/*
 * Holds a mutable three-part response: a PropertyBean with a count and two flags, an ObjectBean
 * with sixteen string slots and an untyped list, and an ErrorBean with a code, a message and
 * request arguments. Callers fill it through the setters in any order and read it back through the
 * getters. Nothing is validated, copied or derived along the way. Until a setter runs, each part
 * reads null, ints read 0 and booleans read false. Readers therefore have to null-check
 * getProperty(), getObject() and getError() before reaching into them.
 */
package cn.velvedex.bean;

import java.util.List;

public class NoticeNumberResp {

    /**
     * The three parts are independent fields: setting one never touches the others, so one
     * instance can hold an error and a payload at the same time.
     */
    private PropertyBean property;
    private ObjectBean object;
    private ErrorBean error;

    public PropertyBean getProperty() {
        return property;
    }

    public void setProperty(PropertyBean property) {
        this.property = property;
    }

    /**
     * Returns the stored ObjectBean itself, so any change a caller makes to it also shows up in
     * this response.
     */
    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    /**
     * Count and paging flags for the payload. total_size is stored as given and is never compared
     * with the length of ObjectBean's list, so the two may disagree. An unset is_next or is_list
     * reads false, which looks the same as an explicit false.
     */
    public static class PropertyBean {
        private int total_size;
        private boolean is_list;
        private String obj_name;
        private boolean is_next;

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
     * Payload with sixteen string slots, fieldString1 to fieldString16, plus one list. The fields
     * are declared out of numeric order, but each getter and setter is bound to its field by name,
     * so the order changes nothing.
     */
    public static class ObjectBean {
        private String fieldString13;
        private String fieldString4;
        private String fieldString1;
        private String fieldString10;
        private String fieldString11;
        private String fieldString8;
        private String fieldString15;
        private String fieldString14;
        private String fieldString3;
        private String fieldString12;
        private String fieldString2;
        private String fieldString5;
        private String fieldString16;
        private String fieldString9;
        private String fieldString6;
        private String fieldString7;

        /**
         * Declared as List<?>, so readers get elements only as Object and can add nothing but
         * null. Which element type it really holds depends on the caller of setList.
         */
        private List<?> list;

        public String getFieldString13() {
            return fieldString13;
        }

        public void setFieldString13(String fieldString13) {
            this.fieldString13 = fieldString13;
        }

        public String getFieldString4() {
            return fieldString4;
        }

        public void setFieldString4(String fieldString4) {
            this.fieldString4 = fieldString4;
        }

        public String getFieldString1() {
            return fieldString1;
        }

        public void setFieldString1(String fieldString1) {
            this.fieldString1 = fieldString1;
        }

        public String getFieldString10() {
            return fieldString10;
        }

        public void setFieldString10(String fieldString10) {
            this.fieldString10 = fieldString10;
        }

        public String getFieldString11() {
            return fieldString11;
        }

        public void setFieldString11(String fieldString11) {
            this.fieldString11 = fieldString11;
        }

        public String getFieldString8() {
            return fieldString8;
        }

        public void setFieldString8(String fieldString8) {
            this.fieldString8 = fieldString8;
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

        public String getFieldString3() {
            return fieldString3;
        }

        public void setFieldString3(String fieldString3) {
            this.fieldString3 = fieldString3;
        }

        public String getFieldString12() {
            return fieldString12;
        }

        public void setFieldString12(String fieldString12) {
            this.fieldString12 = fieldString12;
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

        public String getFieldString16() {
            return fieldString16;
        }

        public void setFieldString16(String fieldString16) {
            this.fieldString16 = fieldString16;
        }

        public String getFieldString9() {
            return fieldString9;
        }

        public void setFieldString9(String fieldString9) {
            this.fieldString9 = fieldString9;
        }

        public String getFieldString6() {
            return fieldString6;
        }

        public void setFieldString6(String fieldString6) {
            this.fieldString6 = fieldString6;
        }

        public String getFieldString7() {
            return fieldString7;
        }

        public void setFieldString7(String fieldString7) {
            this.fieldString7 = fieldString7;
        }

        /**
         * Returns the same list reference that setList received, not a copy, so a mutation made
         * through either handle is seen through the other.
         */
        public List<?> getList() {
            return list;
        }

        public void setList(List<?> list) {
            this.list = list;
        }
    }

    /**
     * Error part. err_code is a primitive int, so an absent code reads 0 and cannot be told apart
     * from an explicit 0. err_msg and request_args stay null until set.
     */
    public static class ErrorBean {
        private String request_args;
        private int err_code;
        private String err_msg;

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
}
