/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.Scope (LINE Login for Android, served by no registry here):
 * the permission scopes a login asks for.
 */
package com.linecorp.linesdk;

public class Scope {

    public static final Scope PROFILE = new Scope();

    private Scope() {
    }
}
