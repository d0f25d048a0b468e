/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineAuthenticationParams: what a login asks for (the
 * stand-in sign-in screen grants it whole, so nothing is kept).
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {

    private LineAuthenticationParams() {
    }

    public static class Builder {

        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}
