/*
 * Carries an application error as an unchecked exception, built either from a ProphetErrorCode or,
 * through the deprecated constructors, from a raw status and message. With a code, getMessage
 * builds its text from the code's message key, filling "{}" markers from msgArgs via SLF4J's
 * MessageFormatter and appending errorDetail; UNKNOWN_ERROR instead appends the wrapped
 * throwable's message. Without a code, the superclass message is used, and getStatus falls back to
 * the stored status instead of the code's HTTP code. The wrapped throwable is kept in its own
 * field, not handed to the superclass as the cause.
 */
package com.dravetor.pdms.telamon.util.exception;

import com.dravetor.pdms.telamon.util.Constants;
import com.dravetor.pdms.telamon.util.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.util.CollectionUtils;

public class ProphetException extends RuntimeException {

    private ProphetErrorCode code;
    private List<Object> msgArgs;
    /**
     * Starts empty, but the list and list-plus-detail constructors overwrite it with null when no
     * detail is given, so readers must handle both.
     */
    private String errorDetail = "";
    private Throwable originThrowable;

    public ProphetException(ProphetErrorCode code) {
        this.code = code;
    }

    public ProphetException(ProphetErrorCode code, List<Object> args) {
        this(code, args, null);
    }

    public ProphetException(ProphetErrorCode code, String errorDetail) {
        this(code, null, errorDetail);
    }

    public ProphetException(ProphetErrorCode code, List<Object> args, String errorDetail) {
        this.code = code;
        this.msgArgs = args;
        this.errorDetail = errorDetail;
    }

    public ProphetException(ProphetErrorCode code, String errorDetail, Throwable originThrowable) {
        this.code = code;
        this.errorDetail = errorDetail;
        this.originThrowable = originThrowable;
    }

    public ProphetException(ProphetErrorCode code, Throwable originThrowable) {
        this.code = code;
        this.originThrowable = originThrowable;
    }

    @Deprecated
    public String convertResponseMsg() {
        if (code != null) {
            if (ProphetErrorCode.UNKNOWN_ERROR.equals(code)) {
                return String.format("%s: %s", code.getErrorMsgKey(), originThrowable == null ? "" : originThrowable.getMessage());
            } else if (ProphetErrorCode.DATABASE_UNIQUE_ERROR.equals(code)) {
                return String.format("%s details: %s", code.getErrorMsgKey(), this.getErrorDetail());
            } else if (CollectionUtils.isEmpty(msgArgs)) {
                return code.getErrorMsgKey();
            } else {
                FormattingTuple ft = MessageFormatter.arrayFormat(code.getErrorMsgKey(), msgArgs.toArray());
                return ft.getMessage();
            }
        } else {
            return super.getMessage();
        }
    }

    @Override
    public String getMessage() {
        if (code != null) {
            if (ProphetErrorCode.UNKNOWN_ERROR.equals(code)) {
                return String.format("%s: %s", code.getErrorMsgKey(), originThrowable == null ? "" : originThrowable.getMessage());
            } else {
                // Example: key "{} not found", args ["t1"] and detail "x" give "t1 not found: x";
                // with neither args nor detail the bare key is returned.
                String message = code.getErrorMsgKey();
                if (!CollectionUtils.isEmpty(msgArgs)) {
                    FormattingTuple ft = MessageFormatter.arrayFormat(code.getErrorMsgKey(), msgArgs.toArray());
                    message = ft.getMessage();
                }
                if (!StringUtil.isNullOrEmpty(errorDetail)) {
                    message = String.format("%s: %s", message, errorDetail);
                }
                return message;
            }
        } else {
            // Reached when code is null, as with the deprecated constructors, which pass their
            // message to the superclass.
            return super.getMessage();
        }
    }

    public String getErrorDetail() {
        // The explicit detail wins; only when it is null or empty does a wrapped throwable's
        // message stand in.
        if (StringUtil.isNullOrEmpty(errorDetail) && originThrowable != null) {
            return originThrowable.getMessage();
        } else {
            return errorDetail;
        }
    }

    /**
     * 已废弃构造方法使用的字段
     */
    private String error = "010";
    private int status = Constants.INTERNAL_SERVER_ERROR;

    @Deprecated
    public ProphetException(int status, String msg) {
        super(msg);
        this.status = status;
        // For example, status 404 gives "010404"; the code-based constructors keep the plain
        // "010".
        this.error = "010" + status;
    }

    @Deprecated
    public ProphetException(int status, String msg, Object... args) {
        this(status, String.format(msg, args));
    }

    @Deprecated
    public ProphetException(int status, Throwable throwable, String msg, Object... args) {
        this(status, throwable, String.format(msg, args));
    }

    @Deprecated
    public ProphetException(int status, Throwable throwable, String msg) {
        super(msg, throwable);
        this.status = status;
        this.error = "010" + status;
    }

    @JsonIgnore
    @Deprecated
    public int getStatus() {
        // A code's HTTP code takes precedence; the stored status stays INTERNAL_SERVER_ERROR
        // unless a deprecated constructor set it.
        if (code != null) {
            return code.getHttpCode();
        } else {
            return status;
        }
    }

    @JsonIgnore
    @Deprecated
    public String getError() {
        return error;
    }

    public ProphetErrorCode getCode() {
        return code;
    }

    public List<Object> getMsgArgs() {
        return msgArgs;
    }

    public Throwable getOriginThrowable() {
        return originThrowable;
    }

}
