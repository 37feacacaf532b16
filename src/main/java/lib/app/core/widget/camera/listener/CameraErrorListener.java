package lib.app.core.widget.camera.listener;

/**
 * Errors of the camera view.
 */
public interface CameraErrorListener {
    /** The camera could not be opened or could not take the picture. */
    void onError();

    /** Recording sound was refused. */
    void onAudioPermissionError();
}
