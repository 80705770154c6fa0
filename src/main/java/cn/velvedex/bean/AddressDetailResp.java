/*
 * Models a response that carries one object rather than a list: a property block with two flags, a
 * total and a name; an object block with ten string fields and a nested list; and an error block
 * with a code, a message and request arguments. Every member is a plain getter or setter that
 * stores or returns the reference it is given, without checks or copies. Neither this class nor
 * its nested classes implement Serializable, so Java serialization of an instance fails with
 * NotSerializableException.
 */
package cn.velvedex.bean;

import java.util.List;

public class AddressDetailResp {

    /**
     * Each of the three top-level fields starts as null, so a getter returns null until the
     * matching setter runs.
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

    public static class PropertyBean {

        /**
         * The primitives default to false and 0, so an unset property block reads as is_next false
         * and total_size 0 rather than null.
         */
        private boolean is_next;
        private int total_size;
        private String obj_name;
        private boolean is_list;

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
     * No constructor is declared, so the implicit no-argument one creates an object with all ten
     * strings and the list set to null.
     */
    public static class ObjectBean {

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
         * Typed as List<?>, so getList gives elements only as Object and nothing but null can be
         * added through it; callers cast elements to the type they expect.
         */
        private List<?> list;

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

        public List<?> getList() {
            return list;
        }

        public void setList(List<?> list) {
            this.list = list;
        }
    }

    /**
     * err_code is an int, so an unset error block reports code 0 with a null message, and code 0
     * alone cannot tell an unset block from one that was set to 0.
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
}
