/*
 * Holds the company goods report reply: an error with its code and message, and one ListBean per
 * product. Every field is read-only and filled from the reply.
 */
package cn.velvedex.bean;

import java.util.List;

/**
 * Reply of the company goods report: per product its name (field 2), the quantity ordered (3) and
 * the company stock (4).
 */
public class CompanyStockResp {

    private ErrorBean error;
    /**
     * One entry per product, in the order the reply lists them.
     */
    private List<ListBean> list;

    public ErrorBean getError() {
        return error;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ErrorBean {
        private int err_code;
        private String err_msg;

        public int getErr_code() {
            return err_code;
        }

        public String getErr_msg() {
            return err_msg;
        }
    }

    /**
     * Quantity and stock are kept as the reply's strings, and none of them is parsed here.
     */
    public static class ListBean {
        private String fieldString2;
        private String fieldString3;
        private String fieldString4;

        public String getFieldString2() {
            return fieldString2;
        }

        public String getFieldString3() {
            return fieldString3;
        }

        public String getFieldString4() {
            return fieldString4;
        }
    }
}
