/*
 * Process-wide mutable statics: the current login reply, which starts as an empty LoginModel, and
 * a sibling flag that starts false.
 */
package com.welnonex.royalkids.utils;

import com.welnonex.royalkids.model.LoginModel;

/** What the running app holds about the login: the user's reply and whether they have siblings. */
public class Constants {

    public static LoginModel loginModel = new LoginModel();

    public static boolean haveSibling = false;
}
