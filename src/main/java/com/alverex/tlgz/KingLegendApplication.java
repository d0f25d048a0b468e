package com.alverex.tlgz;

import android.app.Application;

/**
 * The game's own Application, made by name by UpdateLauncher once the hot-update patches are
 * loaded; HTApplication forwards its start to it. The SDK starts from MainActivity, so it has
 * nothing of its own to set up.
 */
public class KingLegendApplication extends Application {
}
