package cn.com.jdls.foundation.compiler;

/**
 * Stand-in for the host framework's error for an expression that doesn't parse.
 */
public class SyntaxException extends Exception {
	public SyntaxException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
