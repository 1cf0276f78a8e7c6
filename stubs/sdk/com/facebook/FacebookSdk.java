// Stand-in for the Facebook SDK's entry point: it only keeps the application id it is given.
package com.facebook;

public final class FacebookSdk {

    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }
}
