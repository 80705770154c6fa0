/*
 * Holds a response made of a property block (two flags, an object name, a total size), an error
 * block (code, message, request-argument text) and a list of rows. Each getter here sits beside
 * its setter, and each row carries only ten strings and no nested list. All classes just assign
 * and return fields, so unset references read null, flags false and counts 0.
 */
package cn.velvedex.bean;

import java.util.List;

public class HomeNotice {

    /**
     * Null until setProperty runs; the instance passed in is kept and returned, not copied.
     */
    private PropertyBean property;

    /**
     * Null when no error block was set. Check it before reading its code, since a getter call on
     * null throws NullPointerException.
     */
    private ErrorBean error;

    /**
     * Shared with the caller: setList stores the given reference, so adding to or clearing that
     * list later changes what getList returns.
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
     * isIs_list and isIs_next are the is-prefix getters for is_list and is_next; a fresh instance
     * reads false, false, null and 0.
     */
    public static class PropertyBean {
        private boolean is_list;
        private boolean is_next;
        private String obj_name;
        private int total_size;

        public boolean isIs_list() {
            return is_list;
        }

        public void setIs_list(boolean is_list) {
            this.is_list = is_list;
        }

        public boolean isIs_next() {
            return is_next;
        }

        public void setIs_next(boolean is_next) {
            this.is_next = is_next;
        }

        public String getObj_name() {
            return obj_name;
        }

        public void setObj_name(String obj_name) {
            this.obj_name = obj_name;
        }

        public int getTotal_size() {
            return total_size;
        }

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }
    }

    /**
     * A fresh instance has err_code 0 and a null message and arguments, so err_code 0 alone does
     * not show whether a code was set.
     */
    public static class ErrorBean {
        private int err_code;
        private String err_msg;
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
     * A row of ten independent string slots, each null until set. There is no list field here, so
     * rows cannot nest further at this level.
     */
    public static class ListBean {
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

        public String getFieldString1() {
            return fieldString1;
        }

        public void setFieldString1(String fieldString1) {
            this.fieldString1 = fieldString1;
        }

        public String getFieldString2() {
            return fieldString2;
        }

        public void setFieldString2(String fieldString2) {
            this.fieldString2 = fieldString2;
        }

        public String getFieldString3() {
            return fieldString3;
        }

        public void setFieldString3(String fieldString3) {
            this.fieldString3 = fieldString3;
        }

        public String getFieldString4() {
            return fieldString4;
        }

        public void setFieldString4(String fieldString4) {
            this.fieldString4 = fieldString4;
        }

        public String getFieldString5() {
            return fieldString5;
        }

        public void setFieldString5(String fieldString5) {
            this.fieldString5 = fieldString5;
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

        public String getFieldString8() {
            return fieldString8;
        }

        public void setFieldString8(String fieldString8) {
            this.fieldString8 = fieldString8;
        }

        public String getFieldString9() {
            return fieldString9;
        }

        public void setFieldString9(String fieldString9) {
            this.fieldString9 = fieldString9;
        }

        public String getFieldString10() {
            return fieldString10;
        }

        public void setFieldString10(String fieldString10) {
            this.fieldString10 = fieldString10;
        }
    }
}
