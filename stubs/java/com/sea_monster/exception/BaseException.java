// Stands in for the network library's com.sea_monster.exception.BaseException: the failure ApiCallback reports.
package com.sea_monster.exception;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;
}
