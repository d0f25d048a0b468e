/*
 * Holds a reference to the UpdateManager it is bound to, as an UpdateMarker.
 */
package app.update;

import app.update.marker.UpdateMarker;

class OwnerBoundListener implements UpdateMarker {
    final UpdateManager owner;

    OwnerBoundListener(UpdateManager uManager) {
        owner = uManager;
    }
}
