package com.evvodor.dotgame_fa.common.messages;

/**
 * Base of every message the game sends on the socket.
 */
public class BaseMessage {
}
