package cn.velvedex.bean;

/**
 * Reply envelope for replies whose object or list is typed by the caller, e.g. ApiResponse<User>
 * for an object, ApiResponse<List<Withdrawcash>> for a list.
 */
public class ApiResponse<T> {

    private Error error;
    private T object;
    private T list;

    public Error getError() {
        return error;
    }

    public T getObject() {
        return object;
    }

    public T getList() {
        return list;
    }

    public static class Error {
        private int err_code;
        private String err_msg;

        public int getErr_code() {
            return err_code;
        }

        public String getErr_msg() {
            return err_msg;
        }
    }
}
