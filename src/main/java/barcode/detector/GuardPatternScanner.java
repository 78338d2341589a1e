/*
 * Finds a bar pattern in the rows of a BitMatrix by matching run lengths. findGuardPattern counts
 * alternating runs of matrix.d values along one row. It slides a window of pattern.length runs
 * until computeVariance scores the window below 0.42. findVertices calls it row by row to find the
 * top row of a match, then follows the match downward and returns four points for the top and
 * bottom extents. The caller's counters array is reused across calls and cleared at the start of
 * each one.
 */
package barcode.detector;

import com.google.zxing.ResultPoint;

import matrix.BitMatrix;

import java.util.Arrays;

public final class GuardPatternScanner {
    public static final int[] LEFT_ROW_INDICATOR_ORDER = {0, 4, 1, 5};
    public static final int[] RIGHT_ROW_INDICATOR_ORDER = {6, 2, 7, 3};
    public static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};
    public static final int[] ROTATION_ANGLES = {0, 180, 270, 90};

    public static int[] findGuardPattern(BitMatrix matrix, int column, int row, int width, int[] pattern, int[] counters) {
        int x = column;
        Arrays.fill(counters, 0, counters.length, 0);
        int steps = 0;
        // Step back over at most three set pixels before the start column.
        while (matrix.d(x, row) && x > 0 && steps < 3) {
            steps++;
            x--;
        }
        int length = pattern.length;
        // isWhite false means the current run counts columns where matrix.d is true. So the first
        // counter holds a true run, and it stays zero when the start column is false.
        boolean isWhite = false;
        int patternStart = x;
        int counterPosition = 0;
        while (true) {
            if (x >= width) {
                break;
            }
            // A value that differs from isWhite extends the current run; an equal value ends it
            // and opens the next run.
            if (matrix.d(x, row) != isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                // All counters are full when a run ends here. Either the window matches and
                // returns with x, the first column of the next run, as its exclusive end, or the
                // window slides on.
                if (counterPosition == length - 1) {
                    if (computeVariance(counters, pattern) < 0.42f) {
                        return new int[]{patternStart, x};
                    }
                    // Example with an 8-entry pattern: patternStart moves past runs 0 and 1, runs
                    // 2–7 shift down to 0–5, and slots 6 and 7 are zeroed. counterPosition then
                    // drops to 6, and that slot restarts at this pixel. Dropping two runs keeps
                    // slot 0 on a true run.
                    patternStart += counters[0] + counters[1];
                    int shift = counterPosition - 1;
                    System.arraycopy(counters, 2, counters, 0, shift);
                    counters[shift] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            x++;
        }
        // Reaching width before the last counter has started means there were too few runs to
        // match.
        if (counterPosition != length - 1) {
            return null;
        }
        if (computeVariance(counters, pattern) < 0.42f) {
            // x equals width here, so x - 1 is the last column scanned.
            return new int[]{patternStart, x - 1};
        }
        return null;
    }

    /**
     * result[0] and result[1] hold the start and end columns on the top matching row; result[2]
     * and result[3] hold them on the bottom row. When no row matches, the array stays all null.
     */
    public static ResultPoint[] findVertices(BitMatrix matrix, int height, int width, int startRow, int startColumn, int minRows, int[] pattern) {
        int[] location;
        ResultPoint[] result = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        while (true) {
            if (startRow >= height) {
                location = null;
                break;
            }
            location = findGuardPattern(matrix, startColumn, startRow, width, pattern, counters);
            if (location != null) {
                // Move up while the pattern is still found on the row above.
                while (startRow > 0) {
                    int previousRow = startRow - 1;
                    int[] previousLocation = findGuardPattern(matrix, startColumn, previousRow, width, pattern, counters);
                    if (previousLocation == null) {
                        break;
                    }
                    location = previousLocation;
                    startRow = previousRow;
                }
                result[0] = new ResultPoint(location[0], startRow);
                result[1] = new ResultPoint(location[1], startRow);
                break;
            }
            // Rows are probed five apart. The upward climb above then recovers the true top row of
            // the match.
            startRow += 5;
        }
        int stopRow = startRow + 1;
        if (location != null) {
            int[] lastLocation = {(int) result[0].a, (int) result[1].a};
            int skippedRows = 0;
            while (stopRow < height) {
                int[] current = findGuardPattern(matrix, lastLocation[0], stopRow, width, pattern, counters);
                // A row counts as a continuation only when both ends lie within 5 columns of the
                // last accepted row. Each search starts at the last accepted start column.
                if (current == null || Math.abs(lastLocation[0] - current[0]) >= 5 || Math.abs(lastLocation[1] - current[1]) >= 5) {
                    // Up to 25 misses in a row are tolerated, so small gaps do not cut the pattern
                    // short. One more miss ends the tracking.
                    if (skippedRows > 25) {
                        break;
                    }
                    skippedRows++;
                } else {
                    lastLocation = current;
                    skippedRows = 0;
                }
                stopRow++;
            }
            // Backs off the trailing misses and the final increment. Example: matches through row
            // 40, then misses at rows 41 to 66, so the loop breaks at 67 with 26 skipped rows; 67
            // minus 27 gives 40. If the loop ends at height instead, it backs off the same way.
            stopRow -= skippedRows + 1;
            result[2] = new ResultPoint(lastLocation[0], stopRow);
            result[3] = new ResultPoint(lastLocation[1], stopRow);
        }
        // With no match, the span is exactly 1 and the points are already null. A match spanning
        // fewer than minRows rows has all four points cleared.
        if (stopRow - startRow < minRows) {
            Arrays.fill(result, null);
        }
        return result;
    }

    // Average deviation of the counters from the scaled pattern; infinity when one bar deviates too far.
    public static float computeVariance(int[] counters, int[] pattern) {
        int length = counters.length;
        int index = 0;
        int total = 0;
        int patternTotal = 0;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternTotal += pattern[i];
        }
        // Fewer pixels than pattern units would mean a module narrower than one pixel, so the
        // window is rejected outright.
        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        }
        float totalWidth = total;
        // Example: counters summing to 34 against a pattern total of 17 give a module width of 2.
        // A bar of weight 8 then expects 16 pixels, and any bar off by more than 1.6 pixels
        // rejects the window.
        float moduleWidth = totalWidth / patternTotal;
        float maxDeviation = 0.8f * moduleWidth;
        float deviationSum = 0.0f;
        for (; index < length; index++) {
            int counter = counters[index];
            float expected = pattern[index] * moduleWidth;
            float actual = counter;
            float deviation;
            if (actual > expected) {
                deviation = actual - expected;
            } else {
                deviation = expected - actual;
            }
            if (deviation > maxDeviation) {
                return Float.POSITIVE_INFINITY;
            }
            deviationSum += deviation;
        }
        // Dividing by the total width keeps the score independent of scale; findGuardPattern
        // accepts scores below 0.42.
        return deviationSum / totalWidth;
    }
}
