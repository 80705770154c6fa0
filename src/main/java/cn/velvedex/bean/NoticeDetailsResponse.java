/*
 * Holds a response made of a single ObjectEntity, a PropertyEntity and an ErrorEntity, set and
 * read through plain accessors with no checks. It has the same three parts as NoticeDetail, except
 * that its ObjectEntity has no nested list. Everything it carries is therefore the ten string
 * slots plus the property and error values. Each part is null until its setter runs.
 */
package cn.velvedex.bean;

public class NoticeDetailsResponse {

    /**
     * Holds the same reference that was passed to setObject. No copy is made, so later changes
     * made through the caller's reference show here.
     */
    private ObjectEntity object;
    private PropertyEntity property;
    private ErrorEntity error;

    public ObjectEntity getObject() {
        return object;
    }

    public void setObject(ObjectEntity object) {
        this.object = object;
    }

    public PropertyEntity getProperty() {
        return property;
    }

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    /**
     * Only ten string slots and no list, unlike NoticeDetail.ObjectBean, so a nested collection
     * cannot be held here without adding a field.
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

    /**
     * An unset instance reads false, 0, null and false. total_size is an int and so cannot go
     * above 2147483647.
     */
    public static class PropertyEntity {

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
     * err_code is a primitive int, so it reads 0 until setErr_code runs, while err_msg and
     * request_args read null.
     */
    public static class ErrorEntity {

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
