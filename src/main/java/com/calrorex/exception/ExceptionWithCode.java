/*
 * Base for checked exceptions that carry an integer code limited to a set the subclass defines,
 * plus an optional extended code that is not checked. Every constructor passes the code through
 * initCode. It asks the subclass for its legal codes and throws IllegalStateException when the
 * list is null or lacks the code, so an illegal code fails at construction instead of producing an
 * exception.
 */
package com.calrorex.exception;

public abstract class ExceptionWithCode extends Exception {

    private int code;
    private int extCode;

    public ExceptionWithCode(int code) {
        initCode(code);
    }

    private void initCode(int code) {
        int[] legalCodes = legalCodes();
        if (legalCodes == null) {
            throw new IllegalStateException("Illegal " + getClass().getSimpleName() +
                    " class definition. legalCodes method returns null.");
        }

        for (int legalCode : legalCodes) {
            if (legalCode == code) {
                this.code = code;
                return;
            }
        }

        throw new IllegalStateException("Illegal code argument. code= " + code +
                ". See " + getClass().getName() + ".CODE_* constants.");
    }

    /**
     * Called from the base constructor before subclass fields are initialized, so it must return a
     * constant array and not read instance state. An empty array rejects every code.
     */
    protected abstract int[] legalCodes();

    public ExceptionWithCode(int code, String message) {
        super(message);
        initCode(code);
    }

    public ExceptionWithCode(int code, String message, Throwable cause) {
        super(message, cause);
        initCode(code);
    }

    public ExceptionWithCode(int code, Throwable cause) {
        super(cause);
        initCode(code);
    }

    public ExceptionWithCode(int code, int extCode) {
        initCode(code);
        // Set after validation; constructors without extCode leave it at zero.
        this.extCode = extCode;
    }

    public ExceptionWithCode(int code, int extCode, String message) {
        super(message);
        initCode(code);
        this.extCode = extCode;
    }

    public ExceptionWithCode(int code, int extCode, String message, Throwable cause) {
        super(message, cause);
        initCode(code);
        this.extCode = extCode;
    }

    public ExceptionWithCode(int code, int extCode, Throwable cause) {
        super(cause);
        initCode(code);
        this.extCode = extCode;
    }

    public int getCode() {
        return code;
    }

    public int getExtCode() {
        return extCode;
    }

    public boolean codeEquals(int code) {
        return this.code == code;
    }

    public boolean extCodeEquals(int extCode) {
        return this.extCode == extCode;
    }

    @Override
    public String toString() {
        return super.toString() + " (code: " + code + ")";
    }
}
