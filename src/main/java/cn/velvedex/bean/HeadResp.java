/*
 * Holds a photo string and an error block; both start null, and the setters store what they get
 * without checks.
 */
package cn.velvedex.bean;

public class HeadResp {

    private String photo;

    private ErrorEntity error;

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public String getPhoto() {
        return photo;
    }

    public ErrorEntity getError() {
        return error;
    }

    /**
     * This is its own nested class, not assignable to or from the error types of other responses
     * despite identical fields; err_code reads 0 until set.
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

        public int getErr_code() {
            return err_code;
        }

        public String getErr_msg() {
            return err_msg;
        }

        public String getRequest_args() {
            return request_args;
        }
    }
}
