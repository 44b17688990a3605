/*
 * Pairs a display name with an Android package name for each of six messaging apps, as public
 * static fields any class can read; the fields are not final, so code can reassign them at
 * runtime.
 */
package com.chat.kreatebot;

public class AppConstants {
    public static String TELEGRAM_NAME = "Telegram";
    public static String TELEGRAM_PACKAGE = "org.telegram.messenger";

    public static String WHATSAPP_NAME = "Whatsapp";
    public static String WHATSAPP_PACKAGE = "com.whatsapp";

    public static String MESSENGER_NAME = "Messenger";
    public static String MESSENGER_PACKAGE = "com.facebook.orca";

    public static String WHATSAPP_BIZ_NAME = "Whatsapp Biz";
    public static String WHATSAPP_BIZ_PACKAGE = "com.whatsapp.w4b";

    public static String HANGOUTS_NAME = "Hangouts";
    public static String HANGOUTS_PACKAGE = "com.google.android.talk";

    public static String INSTAGRAM_NAME = "Instagram";
    public static String INSTAGRAM_PACKAGE = "com.instagram.android";
}
