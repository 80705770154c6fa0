/*
 * Holds one response made of three independent parts: a property block with two list flags, an
 * object name and a total size, an error block with a numeric code, a message and request-argument
 * text, and a list of row entries. Each type here is a mutable holder. Its setters assign the
 * given value and its getters return it unchanged, with no validation, copying or required call
 * order. Until a setter runs, object and string fields read null, booleans false and ints zero, so
 * a reader must check each block for null before going into it.
 */
package cn.velvedex.bean;

import java.util.List;

public class GetRemitLogsResp {

    /**
     * Null until setProperty is called; getProperty then returns the same instance that was passed
     * in.
     */
    private PropertyEntity property;

    private ErrorEntity error;

    /**
     * Row entries. setList keeps the caller's list reference, so later changes the caller makes to
     * that list show up through getList, and null is stored as given.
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
     * List flags and size. The boolean getters take the is-prefix form, so isIs_list returns
     * is_list and isIs_next returns is_next; a fresh instance reads false, false, null and 0.
     */
    public static class PropertyEntity {
        private boolean is_list;
        private boolean is_next;
        private String obj_name;
        private int total_size;

        public void setIs_list(boolean is_list) {
            this.is_list = is_list;
        }

        public void setIs_next(boolean is_next) {
            this.is_next = is_next;
        }

        public void setObj_name(String obj_name) {
            this.obj_name = obj_name;
        }

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }

        public boolean isIs_list() {
            return is_list;
        }

        public boolean isIs_next() {
            return is_next;
        }

        public String getObj_name() {
            return obj_name;
        }

        public int getTotal_size() {
            return total_size;
        }
    }

    /**
     * Error details. A fresh instance has err_code 0 and null strings, so a code of 0 alone cannot
     * tell an unset block from one set to 0.
     */
    public static class ErrorEntity {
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

        public int getErr_code() {
            return err_code;
        }

        public String getErr_msg() {
            return err_msg;
        }

        public String getRequest_args() {
            return request_args;
        }
    }

    /**
     * One row: ten independent string slots, each null until its setter runs, plus a nested list.
     */
    public static class ListEntity {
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
        /**
         * Typed List<?>, so setList accepts a list of any element type, and elements read from
         * getList come back as Object and need a cast.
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
