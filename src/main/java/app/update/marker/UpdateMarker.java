package app.update.marker;

/**
 * 补丁包标记
 */

public interface UpdateMarker {
}
