package com.dratelio.util;

/**
 * App-wide flags. IsRead is cleared when a push notification arrives.
 */
public class AppConstants {

    public static boolean IsRead;
}
