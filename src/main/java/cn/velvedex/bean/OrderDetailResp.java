/*
 * Holds a response that carries both a single ObjectEntity and a list of ListEntity rows,
 * alongside PropertyEntity count flags and an ErrorEntity. ObjectEntity and ListEntity have the
 * same ten string slots and untyped nested list, but they are separate types. A row therefore
 * cannot be stored as the object, or the reverse, without copying each field. Every part is set
 * and read on its own through plain setters and getters, none is derived from another, and unset
 * parts read null, 0 or false.
 */
package cn.velvedex.bean;

import java.util.List;

public class OrderDetailResp {
    /**
     * The four parts are independent fields. Filling object does not fill list, or the reverse, so
     * a reader must null-check whichever part it expects.
     */
    private PropertyEntity property;
    private ObjectEntity object;
    private ErrorEntity error;
    /**
     * Rows here are ListEntity, not ObjectEntity, even though the two classes expose identical
     * accessors.
     */
    private List<ListEntity> list;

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
     * Returns the list that was set rather than a copy, so changes made through the returned
     * reference affect this response.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /**
     * total_size is kept as given and is not compared with list or with object. Both booleans read
     * false unless set.
     */
    public static class PropertyEntity {
        private int total_size;
        private boolean is_list;
        private String obj_name;
        private boolean is_next;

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
     * A single record with ten string slots, fieldString1 to fieldString10, plus a list of its
     * own. The fields are declared in an irregular order, but each accessor is bound to its field
     * by name.
     */
    public static class ObjectEntity {
        private String fieldString4;
        private String fieldString1;
        private String fieldString10;
        private String fieldString8;
        private String fieldString3;
        private String fieldString2;
        private String fieldString5;
        private String fieldString9;
        private String fieldString6;
        private String fieldString7;
        /**
         * Declared as List<?>, so elements are read as Object and only null can be added. What the
         * list holds depends entirely on the caller of setList.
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

        /**
         * Hands out the stored list reference, which is null until setList is called.
         */
        public List<?> getList() {
            return list;
        }
    }

    /**
     * err_code is a primitive int, so an unset code and an explicit 0 both read 0. The two strings
     * stay null until set.
     */
    public static class ErrorEntity {
        private int err_code;
        private String request_args;
        private String err_msg;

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
     * Row type with the same ten string slots and nested list as ObjectEntity, but it is a
     * distinct class, so instances of one cannot be assigned to the other.
     */
    public static class ListEntity {
        private String fieldString6;
        private String fieldString5;
        private String fieldString8;
        private String fieldString7;
        private String fieldString10;
        private String fieldString9;
        private String fieldString2;
        private String fieldString1;
        private String fieldString4;
        private String fieldString3;
        /**
         * Each row carries its own nested list, independent of the outer list of rows that
         * contains it.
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

        /**
         * Returns the row's own list reference directly, so edits made through it are seen by
         * everything that holds this row.
         */
        public List<?> getList() {
            return list;
        }
    }
}
