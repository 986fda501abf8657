package org.cysato.spring.web;

/**
 * Stand-in for the maker's helper library, which no registry serves: a JSON answer {"code":…,"msg":…}.
 */
public class Result {

    private final int code;

    private final String msg;

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
