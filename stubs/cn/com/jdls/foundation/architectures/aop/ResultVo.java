/*
 * Success flag, message and result map, set only by the constructor.
 */
package cn.com.jdls.foundation.architectures.aop;

import java.util.HashMap;

/**
 * Stand-in for the host framework's service result.
 */
public class ResultVo {
	private HashMap resultMap;
	private boolean success;
	private String message;

	public ResultVo(boolean success, String message, HashMap resultMap) {
		this.success = success;
		this.message = message;
		this.resultMap = resultMap;
	}

	public HashMap getResultMap() {
		return resultMap;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
