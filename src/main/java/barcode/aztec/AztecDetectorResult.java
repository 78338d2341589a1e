/*
 * Immutable result of locating an Aztec symbol. It carries the sampled bit grid, its result
 * points, the compact flag, the layer and data block counts, and how many errors detection
 * corrected, which AztecReader adds to the decoder's count.
 */
package barcode.aztec;

import com.google.zxing.ResultPoint;

import barcode.common.BitMatrix;

public final class AztecDetectorResult
{
	public final BitMatrix bits;
	public final ResultPoint[] points;
    public final int nbDatablocks;
    public final int nbLayers;
    public final boolean compact;
    public final int errorsCorrected;
    
    public AztecDetectorResult(BitMatrix bits, ResultPoint[] points, boolean compact, int nbDataBlocks, int nbLayers, int errorsCorrected) {
        this.compact = compact;
        this.nbDatablocks = nbDataBlocks;
        this.nbLayers = nbLayers;
        this.bits = bits;
        this.points = points;
        this.errorsCorrected = errorsCorrected;
	}
}
