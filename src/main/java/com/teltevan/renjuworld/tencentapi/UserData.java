package com.teltevan.renjuworld.tencentapi;

import org.json.JSONObject;

/**
 * All fields are static, so toString shows the last values set through any instance.
 */
class UserData {

    static String openId;

    static String unionId;

    static String nickname;

    static String gender;

    static String figureUrl;

    @Override
    public String toString(){
        // The nickname is the user's own text, so it is quoted as a JSON string; the other values
        // are joined in as they are.
        return "{\"qqUnionId\" :\""+unionId+"\", \"figureurl_qq_2\" :\""+figureUrl+"\", \"gender\" :\""+gender+"\", \"nickname\" :"+JSONObject.quote(nickname)+", \"openId\" :\""+openId+"\"}";
    }
}
