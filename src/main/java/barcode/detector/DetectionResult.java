/*
 * Bundles a bit matrix, a candidate list and a row number. The empty constructor leaves them null
 * and zero.
 */
package barcode.detector;

import matrix.BitMatrix;

import java.util.ArrayList;

public final class DetectionResult {
    public Object candidates;
    public int rowNumber;
    public Cloneable bitMatrix;

    public DetectionResult(BitMatrix bitMatrix, ArrayList candidates, int rowNumber) {
        this.bitMatrix = bitMatrix;
        this.candidates = candidates;
        this.rowNumber = rowNumber;
    }

    public DetectionResult() {}
}
