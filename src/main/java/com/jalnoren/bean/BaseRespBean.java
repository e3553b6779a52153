package com.jalnoren.bean;

import com.ralbetec.jalnoren.bbnetwork.BBResponse;

/** A company API's answer that carries no data: success, or resultMessage tells why not. */
public class BaseRespBean extends BBResponse<Object> {
}
