// Stand-in for the Dana analytics SDK's InvalidDataException (no registry serves that SDK):
// thrown by DanaDataAPI.track for an event it cannot take.
package com.dana.analytics.android.sdk.exceptions;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
