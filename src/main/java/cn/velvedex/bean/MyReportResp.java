/*
 * Holds one response made of three parts: a single ObjectEntity, an ErrorEntity and a list of
 * ListEntity rows. Each part is set and read through plain accessors that do no checks and no
 * logic. ObjectEntity and ListEntity have the same ten string slots plus an untyped nested list,
 * so the single-record part and the row part share one shape while staying distinct types. Every
 * part starts null until its setter runs (err_code starts at 0), so callers must check for null
 * before reading into a part.
 */
package cn.velvedex.bean;

import java.util.List;

public class MyReportResp {

    /**
     * Single-record part. It is null until setObject is called, and it is independent of list:
     * setting one never fills the other.
     */
    private ObjectEntity object;
    private ErrorEntity error;
    /**
     * Rows of the response. The setter keeps the caller's list reference rather than a copy, so
     * later changes made through that reference show up through getList.
     */
    private List<ListEntity> list;

    public void setObject(ObjectEntity object) {
        this.object = object;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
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

    /**
     * No constructor is declared, so only the implicit no-arg one exists and every slot starts
     * null.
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
        /**
         * Declared as List<?>, so readers get elements only as Object and can add nothing but null
         * through it; its element type is not fixed here.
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
     * err_code is a primitive int, so an instance whose code was never set reads 0 rather than
     * null. request_args is held as a single string.
     */
    public static class ErrorEntity {

        /**
         * The underscored names carry into the accessor names (getErr_msg, setErr_code), so
         * bean-style property lookup sees err_msg, err_code and request_args exactly as spelled.
         */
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
     * This row type has the same members as ObjectEntity but is a separate class. An ObjectEntity
     * cannot be put into list, and values must be copied field by field to move between the two
     * types.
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
