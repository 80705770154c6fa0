/*
 * Holds a login reply in three parts: a property block with a name, a count and two flags, an
 * object block of fifteen numbered strings plus a nested list, and an error block with a code, a
 * message and a request-args string. Each part is set and read separately through plain setters
 * and getters, and nothing is validated, copied or derived. The class has no toString, so printing
 * an instance gives only its class name and hash.
 */
package cn.velvedex.bean;

import java.util.List;

/**
 * Description:登录
 */
public class LoginResponse {

    /**
     * This is null until setProperty is called, so readers should check it before calling its
     * getters.
     */
    private PropertyEntity property;

    /**
     * Carries the payload of the reply; it is null when unset, so check it before reading any of
     * the fifteen strings.
     */
    private ObjectEntity object;

    /**
     * This is null unless setError was called, so its presence rather than its contents is the
     * first thing a reader can test.
     */
    private ErrorEntity error;

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

    public void setObject(ObjectEntity object) {
        this.object = object;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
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

    /**
     * The field order differs from ListTrainResp.PropertyEntity, which changes nothing for access
     * through the getters, and it remains a separate type all the same.
     */
    public static class PropertyEntity {
        private boolean is_next;
        /**
         * This is a primitive int, so a count that was never set reads as 0.
         */
        private int total_size;
        private String obj_name;
        private boolean is_list;

        public void setIs_next(boolean is_next) {
            this.is_next = is_next;
        }

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }

        public void setObj_name(String obj_name) {
            this.obj_name = obj_name;
        }

        public void setIs_list(boolean is_list) {
            this.is_list = is_list;
        }

        /**
         * Returns false when the flag was never set, because boolean fields default to false.
         */
        public boolean isIs_next() {
            return is_next;
        }

        public int getTotal_size() {
            return total_size;
        }

        public String getObj_name() {
            return obj_name;
        }

        public boolean isIs_list() {
            return is_list;
        }
    }

    /**
     * Holds fifteen numbered strings, five more than the entries of the other responses, and each
     * getter returns null for a string that was never set.
     */
    public static class ObjectEntity {
        private String fieldString1;
        private String fieldString2;
        private String fieldString3;
        private String fieldString4;
        private String fieldString5;
        private String fieldString6;
        private String fieldString7;
        private String fieldString8;
        private String fieldString9;
        private String fieldString10;
        private String fieldString11;
        private String fieldString12;
        private String fieldString13;
        private String fieldString14;
        private String fieldString15;
        /**
         * Declared as List<?> rather than ArrayList, so any List implementation can be stored, and
         * elements read back only as Object.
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

        public void setFieldString11(String fieldString11) {
            this.fieldString11 = fieldString11;
        }

        public void setFieldString12(String fieldString12) {
            this.fieldString12 = fieldString12;
        }

        public void setFieldString13(String fieldString13) {
            this.fieldString13 = fieldString13;
        }

        public void setFieldString14(String fieldString14) {
            this.fieldString14 = fieldString14;
        }

        public void setFieldString15(String fieldString15) {
            this.fieldString15 = fieldString15;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * through getList.
         */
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

        public String getFieldString11() {
            return fieldString11;
        }

        public String getFieldString12() {
            return fieldString12;
        }

        public String getFieldString13() {
            return fieldString13;
        }

        public String getFieldString14() {
            return fieldString14;
        }

        public String getFieldString15() {
            return fieldString15;
        }

        public List<?> getList() {
            return list;
        }
    }

    /**
     * Its fields mirror the error blocks of the other responses, but it is its own nested type and
     * is not interchangeable with them.
     */
    public static class ErrorEntity {
        /**
         * This is a primitive int, so an absent code reads as 0, and 0 alone cannot tell a missing
         * code from one set to 0.
         */
        private int err_code;
        private String err_msg;
        private String request_args;

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public void setErr_msg(String err_msg) {
            this.err_msg = err_msg;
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

        /**
         * Returns null if setRequest_args was never called.
         */
        public String getRequest_args() {
            return request_args;
        }
    }
}
