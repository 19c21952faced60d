/*
 * Outcome of one HTTP call: the status code (-1 until a response arrives), the body text and the
 * error message of a failed call.
 */
package com.rendara.data;

public class HttpResult {
    private int code = -1;
    private String result;
    private String errMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
