/*
 * Holds a code, message, token and status in public, unchecked fields.
 */
package com.bravelio.szt.plugins.model;

public class BaseModel {
	public int code;
	public String message;
	public String token;
	public int status;
}
