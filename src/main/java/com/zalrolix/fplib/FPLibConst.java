package com.zalrolix.fplib;

public class FPLibConst {
    /**
     * Byte limits: 10 MiB is 10,485,760 bytes and 50 MiB is 52,428,800 bytes.
     */
    public static final long MAX_PHOTO_SIZE = 10 * 1024 * 1024;
    public static final long FP_MAX_PHOTO_SIZE = 50 * 1024 * 1024;

    public static final int REQUEST_CODE_EASIER_EDITING = 1001;
}
