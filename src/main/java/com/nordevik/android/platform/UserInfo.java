/*
 * Keeps the signed-in player's account and role as static fields, so the whole process shares one
 * copy, written from Unity's messages and the SDK's login reply and read when reporting a role or
 * paying. Text fields start as "" and numbers as 0.
 */
package com.nordevik.android.platform;

/**
 * Role and account state of the signed-in player, filled by doAction, SetData and the login reply
 * and read by the role reports and pay.
 */
public class UserInfo {
    public static String m_RoleName = "";
    public static String m_RoleUid = "";
    public static String m_ServerName = "";
    public static String m_GuildName = "";
    public static String joinGuildTime = "";
    public static String roleGold = "";
    public static String m_UserID = "";
    public static String m_UserName = "";
    public static String m_Token = "";

    public static int m_Level = 0;
    public static int m_RLevel = 0;
    public static int m_VIPLevel = 0;
    public static int fightPower = 0;
    public static int ybSum = 0;
    public static int m_ServerId = 0;

    /**
     * Restores exactly the declared defaults, so any field added above needs a line here too, or
     * its value would survive the reset.
     */
    public static void ClearData() {
        m_RoleName = "";
        m_RoleUid = "";
        m_ServerName = "";
        m_GuildName = "";
        joinGuildTime = "";
        roleGold = "";
        m_UserID = "";
        m_UserName = "";
        m_Token = "";
        m_Level = 0;
        m_RLevel = 0;
        m_VIPLevel = 0;
        fightPower = 0;
        ybSum = 0;
        m_ServerId = 0;
    }
}
