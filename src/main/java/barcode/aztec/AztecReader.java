/*
 * Reads an Aztec barcode from a binarized image. Detection and decoding are first tried on the
 * symbol as seen and, if that fails, on its mirror image. The successful attempt's points and
 * error counts feed a ZXing Result, which carries byte segments, error correction level, total
 * errors corrected and the symbology identifier as metadata.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.decoder.Decoder;

import barcode.aztec.detector.Detector;
import barcode.common.DecoderResult;

import java.util.ArrayList;
import java.util.EnumMap;

public final class AztecReader implements Reader
{
	@Override
	public final Result decode(BinaryBitmap image, EnumMap<DecodeHintType, Object> enumMap) throws NotFoundException, FormatException
	{
		Decoder decoder;
		DecoderResult localDecoderResult;
		ArrayList localArrayList;
		Result localResult;
		
		NotFoundException notFoundException = null;
		FormatException formatException = null;
		
		ResultPoint[] points = null;
		
		int i = 0;
		
		// Binarization happens once, outside both attempts, so an exception it throws skips the
		// mirrored retry.
		Detector localDetector = new Detector(image.getBlackMatrix());
		try 
		{
			AztecDetectorResult localAztecDetectorResult = localDetector.detect(false);
			points = localAztecDetectorResult.points;
			// Holds the detector's correction count from whichever attempt succeeds.
			i = localAztecDetectorResult.errorsCorrected;
			decoder = new Decoder();
			localDecoderResult = decoder.decode(localAztecDetectorResult);
		}
		catch (NotFoundException localNotFoundException1)
		{
			notFoundException = localNotFoundException1;
			localDecoderResult = null;
		}
		catch (FormatException localFormatException1)
		{
			formatException = localFormatException1;
			localDecoderResult = null;
		}

		// Retry detection as a mirrored symbol; the first failure takes precedence
		if(localDecoderResult == null)
		{
			try
			{
				AztecDetectorResult localAztecDetectorResult = localDetector.detect(true);
				points = localAztecDetectorResult.points;
				i = localAztecDetectorResult.errorsCorrected;
				decoder = new Decoder();
				localDecoderResult = decoder.decode(localAztecDetectorResult);
			} 
			catch (NotFoundException localNotFoundException2)
			{
				// The second attempt's own exception is thrown only when the first attempt ended
				// without one.
				if (notFoundException != null) {
					throw notFoundException;
				}
				if (formatException != null) {
					throw formatException;
				}
				throw localNotFoundException2;
			} 
			catch (FormatException localFormatException2)
			{
				if (notFoundException != null) {
					throw notFoundException;
				}
				if (formatException != null) {
					throw formatException;
				}
				throw localFormatException2;
			}
		}

		if(enumMap != null)
		{
			// When the hint is supplied, each result point is reported to the caller's callback; a
			// null hint map skips this.
			ResultPointCallback localResultPointCallback = (ResultPointCallback)enumMap.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

			if(localResultPointCallback != null)
			{
				for(int k = 0, m = points.length;k < m;k++) {
					localResultPointCallback.foundPossibleResultPoint(points[k]);
				}
			}
		}
		
		BarcodeFormat localBarcodeFormat = BarcodeFormat.AZTEC;
		
		long timestamp = System.currentTimeMillis();

		localResult = new Result(localDecoderResult.text, localDecoderResult.rawBytes, points, localBarcodeFormat, timestamp);

		localArrayList = localDecoderResult.byteSegments;
		if (localArrayList != null) {
			localResult.putMetadata(ResultMetadataType.BYTE_SEGMENTS, localArrayList);
		}

		if (localDecoderResult.ecLevel != null) {
			localResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, localDecoderResult.ecLevel);
		}
		
		// The total adds detection and decoding corrections: 2 from the detector and 3 from the
		// decoder record 5.
		i = localDecoderResult.errorsCorrected.intValue() + i;

		localResult.putMetadata(ResultMetadataType.ERRORS_CORRECTED, i);
		// The identifier is ]z followed by the decoder's modifier, so a modifier of 0 gives ]z0.
		localResult.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + localDecoderResult.symbologyModifier);

		return localResult;
	}

	/**
	 * Nothing is kept between calls, so reset has nothing to clear.
	 */
	@Override
	public final void reset(){}
}
