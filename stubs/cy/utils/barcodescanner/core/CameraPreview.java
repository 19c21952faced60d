/*
 * Stand-in for cy.utils.barcodescanner.core.CameraPreview (barcode scanner library). There is
 * no camera here: it only holds the preview callback type b_2, so a callback of that type can
 * be called.
 */
package cy.utils.barcodescanner.core;

public class CameraPreview {
    public interface b_2 {
        void run();
    }
}
