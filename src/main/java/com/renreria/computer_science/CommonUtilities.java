package com.renreria.computer_science;

/**
 * Values shared by the screens that call the REST service.
 */
public class CommonUtilities {

    // The subject id of this app at the REST service: its featured topics and contributions.
    public static final String APP_ID = "1";

}
