/*
 * Stand-in for the wallet core library's exception of the same name (the library is not available
 * here); the wallet client declares and throws it.
 */
package com.skcc.wallet.core.http.exception;

public class NoNetworkException extends Exception {
}
