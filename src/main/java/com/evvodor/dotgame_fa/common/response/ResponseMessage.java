/*
 * Base of the reply types in this package and the parser that turns a JSON reply into one of them.
 * The static getMessage(String) reads the "message" tag and hands the same object to
 * AppUtils.fromJson with the matching subclass, while the instance getMessage() returns the tag
 * from a built object. Implementing Serializable lets subclasses such as FcmMessage travel in an
 * Intent extra.
 */
package com.evvodor.dotgame_fa.common.response;

import java.io.Serializable;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.AppUtils;

public class ResponseMessage implements Serializable {

    /**
     * Holds the reply tag; the text passed to fromJson still contains the "message" key, so the
     * built object can carry the same tag.
     */
    protected String message;

    public ResponseMessage() {

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Parses text and dispatches on "message", passing the full object text to fromJson for the
     * matching subclass. Matching is exact and case-sensitive, so spellings such as "cancle" and
     * "cancleBeforYou" must match the sender character for character. An unknown value returns
     * null. Invalid JSON or a missing "message" key throws JSONException.
     */
    public static ResponseMessage getMessage(String text) throws JSONException, JsonProcessingException {

        // Each branch re-serializes this object with toString, so fromJson receives the same keys
        // and values, possibly in another order or spacing than the original text.
        JSONObject json= new JSONObject(text);
        String message=json.getString("message");

        if (message==null)
            return null;

        // Example: {"message":"dots","roomId":"r1"} matches no earlier branch and is handed whole
        // to fromJson with DotResultMessage.class. A new reply type needs both a subclass and a
        // branch here.
        if (message.equals("login")) {
            return AppUtils.fromJson(json.toString(), LoginMessage.class);

        }
        else if (message.equals("chat")) {
            return AppUtils.fromJson(json.toString(), ReciveChatMessage.class);
        } else if (message.equals("gameEnd")) {

            return AppUtils.fromJson(json.toString(), GameEndResponse.class);

        } else if (message.equals("notuser")) {

            return AppUtils.fromJson(json.toString(), NoUserOnline.class);
        } else if (message.equals("joindot")) {

            return AppUtils.fromJson(json.toString(), DotJoinResponse.class);
        }

        else if (message.equals("dots")) {

            return AppUtils.fromJson(json.toString(), DotResultMessage.class);
        } else if (message.equals("alertEnd")) {

            return AppUtils.fromJson(json.toString(), AlertEndResponse.class);
        }
        else if (message.equals("block")) {

            return AppUtils.fromJson(json.toString(), BlockMessage.class);
        }
         else if (message.equals("cancle")) {

            return AppUtils.fromJson(json.toString(), CancleGameMessage.class);
        }
         else if (message.equals("timeOutFindPlayer")) {

            return AppUtils.fromJson(json.toString(), TimeOutFindPlayerResponse.class);
        }

        else if (message.equals("cancleBeforYou")) {

            return AppUtils.fromJson(json.toString(), CancleBeforYouMessage.class);
        }
         else if (message.equals("unSupport")) {

            return AppUtils.fromJson(json.toString(), UnSupportedMessage.class);
        }
         else if (message.equals("disableChat")) {

            return AppUtils.fromJson(json.toString(), DisableChatResponse.class);
        }
        else if (message.equals("noCoins")) {

            return AppUtils.fromJson(json.toString(), NoCoinsMessage.class);
        }
        else if (message.equals("oppCoinsAlert")) {

            return AppUtils.fromJson(json.toString(), OppCoinsAlertResponse.class);
        }

        return null;
    }


}
