/*
 * Field-less reply that carries only the inherited message tag.
 */
package com.evvodor.dotgame_fa.common.response;

public class AuthorizationMessage extends ResponseMessage {

	public AuthorizationMessage() {

	}

}
