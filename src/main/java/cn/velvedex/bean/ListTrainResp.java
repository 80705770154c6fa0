/*
 * Holds a list response in three parts. The first is a property block with a name, a count and two
 * flags, the second an error block with a code, a message and a request-args string, and the third
 * a list of entries, each made of ten numbered strings plus a nested list. Values go in only
 * through the setters and come out through the getters or toString. There is no constructor logic,
 * validation or copying, so a field never set stays null, 0 or false.
 */
package cn.velvedex.bean;

import java.util.ArrayList;

/**
 * The three parts are independent, so any mix of them may be set; a reader must null-check each
 * part before calling into it.
 */
public class ListTrainResp {

    private PropertyEntity property;

    private ErrorEntity error;

    /**
     * The accessors for this field are named setArrayList and getArrayList, so under JavaBeans
     * naming the property is arrayList while the field itself is list. Code that binds by field
     * name and code that binds by accessor name therefore see different names.
     */
    private ArrayList<ArrayListEntity> list;

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    /**
     * Stores the caller's list reference itself rather than a copy of the contents, so later
     * changes made through either reference are seen by both.
     */
    public void setArrayList(ArrayList<ArrayListEntity> list) {
        this.list = list;
    }

    public PropertyEntity getProperty() {
        return property;
    }

    public ErrorEntity getError() {
        return error;
    }

    public ArrayList<ArrayListEntity> getArrayList() {
        return list;
    }

    public static class PropertyEntity {
        private String obj_name;
        /**
         * This is a plain int, so an unset count reads as 0 and cannot be told apart from a real
         * count of zero.
         */
        private int total_size;
        private boolean is_next;
        private boolean is_list;

        public void setObj_name(String obj_name) {
            this.obj_name = obj_name;
        }

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }

        public void setIs_next(boolean is_next) {
            this.is_next = is_next;
        }

        public void setIs_list(boolean is_list) {
            this.is_list = is_list;
        }

        public String getObj_name() {
            return obj_name;
        }

        public int getTotal_size() {
            return total_size;
        }

        /**
         * The field name already starts with is_, which produces the doubled isIs_ getter; an
         * unset flag reads false.
         */
        public boolean isIs_next() {
            return is_next;
        }

        public boolean isIs_list() {
            return is_list;
        }
    }

    /**
     * It has the same shape as the error blocks of the sibling response classes, but as a separate
     * nested type it cannot be assigned to or from them.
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

    public static class ArrayListEntity {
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
         * Because of the wildcard element type, readers get elements only as Object and cannot add
         * anything but null through this reference.
         */
        private ArrayList<?> list;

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

        public void setArrayList(ArrayList<?> list) {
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

        public ArrayList<?> getArrayList() {
            return list;
        }
    }

    /**
     * Concatenates the three fields, and null ones print as null; with nothing set the result is
     * ListTrainResp{property=null, error=null, list=null}. The nested classes declare no toString,
     * so the property block, the error block and each list entry print only as class name and
     * hash.
     */
    @Override
    public String toString() {
        return "ListTrainResp{" +
                "property=" + property +
                ", error=" + error +
                ", list=" + list +
                '}';
    }
}
