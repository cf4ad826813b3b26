/*
 * A single no-argument callback for reporting a tap on the canvas.
 */
package unnamed;

public interface OnCanvasTapListener {
    void onCanvasTap();
}
