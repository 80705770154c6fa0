/*
 * Holds a bill reply as a list of entries, one object block and an error block; unlike the other
 * responses it has no property block. Entries and the object block share one shape, ten numbered
 * strings plus a nested list of unknown element type. They are declared as two nested classes, so
 * values cannot move between them without copying field by field. All state is set and read
 * through plain setters and getters, with no validation or copying.
 */
package cn.velvedex.bean;

import java.util.List;

/**
 * A getter returns null for any part that was never set, so check each part before use.
 */
public class MyBillResp {

    /**
     * Holds whatever list reference setList received, shared with the caller.
     */
    private List<ListEntity> list;

    private ObjectEntity object;

    private ErrorEntity error;

    /**
     * Keeps the caller's list itself, so adding to or removing from it afterwards changes what
     * getList returns.
     */
    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setObject(ObjectEntity object) {
        this.object = object;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public ObjectEntity getObject() {
        return object;
    }

    public ErrorEntity getError() {
        return error;
    }

    /**
     * An entry's own nested list lets it hold further items, typed only as List<?>.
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
         * Because of the wildcard element type, the items come back as Object and the list cannot
         * be added to through this reference except with null.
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

        /**
         * Stores the given reference unchanged, and null is accepted.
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

        public List<?> getList() {
            return list;
        }
    }

    /**
     * It has the same ten strings and nested list as ListEntity, but being a distinct class it is
     * not interchangeable with ListEntity even though every member matches.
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
     * A separate nested type, so it cannot be assigned to or from the error blocks of other
     * responses.
     */
    public static class ErrorEntity {
        /**
         * This is a primitive int, so an unset code reads as 0.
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

        /**
         * Returns 0 when no code was set.
         */
        public int getErr_code() {
            return err_code;
        }

        public String getRequest_args() {
            return request_args;
        }
    }
}
