package com.norrilix.tg.chatdemo;

/**
 * storage the constants in app
 * 
 */
public class Constant {
    // new friends username
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    // 聊天室
    public static final String MSG = "item_msg";

    // group username
    public static final String GROUP_USERNAME = "item_groups";

    // new discussion group username
    public static final String NEW_DISCUSSION = "item_discussions";
    /**
     * Group-type codes; compare with equals.
     */
    public static final String PUBLIC_GROUP = "qun";
    public static final String PRIVATE_GROUP = "discuss";
    
    // message type extension attr,is voice call
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Default chat peer; CommonUtils.addfriend uses the same literal, so change both together.
     */
    public static final String toChatUsername = "demo_service_001";
    public static final String huanxinname = "demo_login";
    public static final String password = "YOUR_PASSWORD";
}
