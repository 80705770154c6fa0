/*
 * Holds a count and two flags as a standalone class, with the same four fields as the nested
 * property types in the response classes. It is unrelated to those types, so values must be copied
 * field by field. Its boolean getters are named is_next() and is_list().
 */
package cn.velvedex.bean;

public class Property {
    private boolean is_next;
    private String obj_name;
    private int total_size;
    private boolean is_list;


    public boolean is_next() {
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

    public boolean is_list() {
        return is_list;
    }

    public void setIs_list(boolean is_list) {
        this.is_list = is_list;
    }

}
