/*
 * Holds fixed app credentials, a callback URL, a permission scope and a set of request parameter
 * names as interface constants, so any class can read them without an instance.
 */
package com.cyvolio.neoidphoto;

public interface ConstantS  {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String REDIRECT_URL = "http://www.photo-app.example/android/callback";
    /**
     * One comma-separated string with no spaces, joined at compile time.
     */
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog";
    public static final String CLIENT_ID = "client_id";
    public static final String RESPONSE_TYPE = "response_type";
    public static final String DISPLAY = "display";
    public static final String USER_REDIRECT_URL = "redirect_uri";
    public static final String USER_SCOPE = "scope";
    public static final String PACKAGE_NAME = "packagename";
    public static final String KEY_HASH = "key_hash";
    
    
}
