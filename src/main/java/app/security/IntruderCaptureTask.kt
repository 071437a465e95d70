/*
 * A Runnable that calls IntruderCamera.takePicture, so a capture can be posted to a handler or
 * executor.
 */
package app.security

class IntruderCaptureTask(val camera: IntruderCamera) : Runnable {
    override fun run() {
        camera.takePicture()
    }
}
