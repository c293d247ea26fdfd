package com.sjjh.utils;

/** Stand-in for the JuHe channel SDK's constants: the types of game data a game reports. */
public class JuHeConstants {
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    public static final String JUHE_DATA_ROLE_LOGIN = "roleLogin";
    public static final String JUHE_DATA_ROLE_LEVELUP = "roleLevelUp";
    public static final String JUHE_DATA_JOIN_GUILD = "joinGuild";
}
