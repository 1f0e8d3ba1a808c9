package com.teltevan.renjuworld.tencentapi;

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
        // Values are joined in as they are, so a quote in the nickname yields invalid JSON.
        return "{\"qqUnionId\" :\""+unionId+"\", \"figureurl_qq_2\" :\""+figureUrl+"\", \"gender\" :\""+gender+"\", \"nickname\" :\""+nickname+"\", \"openId\" :\""+openId+"\"}";
    }
}
