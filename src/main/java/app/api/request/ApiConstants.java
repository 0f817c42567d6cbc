/*
 * Holds the shared string keys, decoded once when the nested class loads, and the integer result
 * codes that response handling compares against.
 */
package app.api.request;

import app.core.common.StringDecoder;

/**
 * 异步请求的常量定义
 */
public class ApiConstants {

    /**
     * 字符串常量
     */
    public static final class StringKeys {
        public static final String sessionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String eventKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String errorKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String dataKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 结果码
     */
    public static final class ResultCodes {
        /**
         * Both SUCCESS and SUCCESS_ALT count as success, and RELOGIN also resets login state.
         * FAILURE is also the code the handler assigns itself when a body cannot be parsed.
         */
        public static final int SUCCESS_ALT = 999;
        public static final int SUCCESS = 0;
        public static final int RELOGIN = 1010;
        public static final int FAILURE = -2;
        public static final int PARSE_ERROR = -1;
    }
}
