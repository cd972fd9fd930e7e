/*
 * Checked exception for algorithm failures: the no-argument form carries a fixed message, and the
 * others take a message and an optional cause.
 */
package com.mellebex.tools.security;

public class CrbAlgorithmException extends Exception {

	private static final long serialVersionUID = 1L;

	public CrbAlgorithmException() {

		super("Algorithm Error.");
	}

	public CrbAlgorithmException(String info) {

		super(info);
	}

	public CrbAlgorithmException(String info, Throwable t) {

		super(info, t);
	}
}
