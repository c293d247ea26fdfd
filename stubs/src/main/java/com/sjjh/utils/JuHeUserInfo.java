package com.sjjh.utils;

/** Stand-in for the JuHe channel SDK's signed-in user, as a login hands it over. */
public class JuHeUserInfo {
    private final String channelId;
    private final String channelName;
    private final String channelUserId;
    private final String juheUserId;
    private final String juheUserName;
    private final String juheToken;

    public JuHeUserInfo(String channelId, String channelName, String channelUserId,
                        String juheUserId, String juheUserName, String juheToken) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelUserId = channelUserId;
        this.juheUserId = juheUserId;
        this.juheUserName = juheUserName;
        this.juheToken = juheToken;
    }

    public String getChannel_id() { return channelId; }
    public String getChannel_name() { return channelName; }
    public String getChannel_userid() { return channelUserId; }
    public String getCode() { return "1"; }
    public String getMsg() { return "login success"; }
    public String getJuhe_nickname() { return juheUserName; }
    public String getJuhe_userid() { return juheUserId; }
    public String getJuhe_username() { return juheUserName; }
    public String getJuhe_token() { return juheToken; }
}
