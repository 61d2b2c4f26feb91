package com.alnoro.wrenda.commonlibrary.model;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public enum DEVICE_TYPE {
    PHONE, TABLET;

    /**
     * TABLET when the screen is tablet sized, else PHONE.
     */
    public static DEVICE_TYPE getDeviceType() {
        return DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) ? TABLET : PHONE;
    }
}
