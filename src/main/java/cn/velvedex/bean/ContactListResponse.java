/*
 * Holds one list-style response in three parts: a PropertyEntity of metadata, an ErrorEntity with
 * a code, message and request text, and a List of ListEntity records. Every class here is a plain
 * mutable holder with one setter and one getter per field and no logic, so values come back
 * exactly as they were set. The field names copy the keys of the JSON sample in the class comment,
 * underscores included, so fields and sample keys line up one to one.
 */
package cn.velvedex.bean;

import java.util.List;

public class ContactListResponse {

    /**
     * property : {"is_next":false,"total_size":7,"obj_name":"Contact","is_list":true}
     * error : {"err_msg":"","err_code":0,"request_args":""}
     * list : [{"fieldString1":"","fieldString2":"","fieldString3":"","fieldString4":"","fieldString5":"","fieldString6":"","fieldString7":"","fieldString8":"","fieldString9":"","fieldString10":"","list":[]}]
     */

    private PropertyEntity property;
    /**
     * Null until setError runs, so a caller reading getError().getErr_code() must test for null
     * first; an ErrorEntity whose err_code was never set reads 0.
     */
    private ErrorEntity error;
    /**
     * Null until setList is called; setList keeps the caller's list reference rather than copying
     * it, so later changes to that list show through getList.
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

    /**
     * Returns the stored reference itself, which may be null or empty; nothing here ties its size
     * to PropertyEntity total_size, so the two can disagree.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Metadata block whose primitive fields start as false and 0, so an instance with no setters
     * called reads is_next false and total_size 0, the same as one that was given those values.
     */
    public static class PropertyEntity {
        /**
         * is_next : false
         * total_size : 7
         * obj_name : Contact
         * is_list : true
         */

        private boolean is_next;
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
         * The is prefix is added before the field name, giving isIs_next and isIs_list, so tools
         * that pair accessors by JavaBean naming see properties named is_next and is_list;
         * renaming a field without its accessors breaks that pairing.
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
     * Same three fields as the ErrorEntity types in the other response classes, yet a distinct
     * nested type, so an instance cannot be passed where another class's ErrorEntity is expected.
     */
    public static class ErrorEntity {
        /**
         * err_msg :
         * err_code : 0
         * request_args :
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
     * The ten fieldString fields are plain strings with numbered names, so the code gives no type
     * or meaning for their content; callers pick values by number, and filling them in a different
     * order changes what each getFieldStringN returns.
     */
    public static class ListEntity {
        /**
         * fieldString1 :
         * fieldString2 :
         * fieldString3 :
         * fieldString4 :
         * fieldString5 :
         * fieldString6 :
         * fieldString7 :
         * fieldString8 :
         * fieldString9 :
         * fieldString10 :
         * list : []
         */

        private String fieldString1; //contactid
        private String fieldString2; //客户ID
        private String fieldString3; //姓名
        private String fieldString4; //手机
        private String fieldString5; //地址
        private String fieldString6; //客户名称
        private String fieldString7; //邮箱
        private String fieldString8; //工作职责
        private String fieldString9;
        private String fieldString10;
        /**
         * Wildcard element type: getList yields a List<?> whose elements read as Object and must
         * be cast; the sample shows it as an empty array, while an unset instance holds null.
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
