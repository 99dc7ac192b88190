/*
 * Logout reply that declares no fields of its own, so it carries only what the base account
 * response maps.
 */
package com.obtenia.miogo.network.response;

import java.io.Serializable;

public class LogoutResponse extends BaseAccountResponse implements Serializable {
}
