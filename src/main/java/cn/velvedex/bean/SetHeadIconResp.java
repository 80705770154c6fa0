/*
 * Holds only an error block; getError returns null until setError is called, and the block's code
 * and strings read 0 and null until their own setters run.
 */
package cn.velvedex.bean;

public class SetHeadIconResp {
	private ErrorEntity error;

	public void setError(ErrorEntity error) {
		this.error = error;
	}

	public ErrorEntity getError() {
		return error;
	}

	public static class ErrorEntity {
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
}
