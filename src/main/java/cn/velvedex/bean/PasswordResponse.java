/*
 * Holds a response made only of an error part: an ErrorEntity with an int code that reads 0 when
 * unset, plus message and request-argument strings that read null. getError() itself returns null
 * until setError is called, so callers must check it before reading the code.
 */
package cn.velvedex.bean;

public class PasswordResponse {
    private ErrorEntity error;

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public ErrorEntity getError() {
        return error;
    }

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
}
