package com.facebook;

/**
 * Stand-in for the Facebook SDK's profile (sign-in, not to be had here): the account signed in on
 * the device, which a run or test sets.
 */
public class Profile {
    private static Profile current;

    final String id;
    final String name;
    final String pictureUrl;
    final String email;

    public Profile(String id, String name, String pictureUrl, String email) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Only sets a static field; the SDK also caches the profile and notifies profile trackers.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
