package com.zalrolix.imagelib.imageloader;

public class FPImageSize {

	private static final String SEPARATOR = "x";
	private static final int TO_STRING_MAX_LENGHT = 9;
	
	private final int width;
	private final int height;

	public FPImageSize(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

    /**
     * @param width maximum allowed width
     * @param height maximum allowed height
     * @param rotation rotation of the image in degrees. This is needed to get the image dimension
     *                 in invariant orientation
     */
    public FPImageSize(int width, int height, int rotation) {
        // Any rotation that is not a multiple of 180 swaps the sides, so 400x300 at 90 degrees
        // becomes 300x400.
        if (rotation % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
    }

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Integer division truncates, so 1001x750 with sampleSize 2 gives 500x375. A sampleSize of 0
	 * throws.
	 */
	public FPImageSize scaleDown(int sampleSize) {
		return new FPImageSize(width / sampleSize, height / sampleSize);
	}

	public FPImageSize scale(float scale) {
		// Each product is truncated toward zero.
		return new FPImageSize((int) (width * scale), (int) (height * scale));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(TO_STRING_MAX_LENGHT);
		sb.append(width).append(SEPARATOR).append(height);
		return sb.toString();
	}
}
