package com.evvodor.dotgame_fa.common.messages;

/**
 * Turns chat off for this game ("disableChat").
 */
public class DisableMessage extends BaseMessage {
}
