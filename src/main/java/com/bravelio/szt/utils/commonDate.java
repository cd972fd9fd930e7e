package com.bravelio.szt.utils;

import com.bravelio.szt.plugins.swp.TelephoneUtil;

/**
 * SIM卡的ICCID、IMSI：即 TelephoneUtil 的 getIccid、getIMSI
 */
public class commonDate extends TelephoneUtil {
}
