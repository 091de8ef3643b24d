package com.evvodor.dotgame_fa.common.messages;

/**
 * Leaves the game ("forceClose").
 */
public class ForceCloseMessage extends BaseMessage {
}
